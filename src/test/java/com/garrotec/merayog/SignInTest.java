/*
 * Covers sign-in through a Google account on the device and through Facebook, each ending with
 * LoginActivity finishing into MainActivity. The Google test first clicks with no account present
 * and gets the connection-failure dialog. It then adds an account, a token and user data to
 * Robolectric's AccountManager shadow and signs in. After logging out, it checks that the finished
 * first login screen does not sign in again while the new one can. The Facebook test answers the
 * started activity-for-result with a token and a user id.
 */
package com.garrotec.merayog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.garrotec.merayog.activities.LoginActivity;
import com.garrotec.merayog.activities.MainActivity;
import com.garrotec.merayog.services.GlobalDataService;
import com.garrotec.merayog.services.SharedDataStorageService;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** J6 and J7: sign-in with the Google account on the device, and with Facebook. */
public class SignInTest extends AppHarness {

    @Test
    public void signsInWithTheGoogleAccountOnTheDevice() {
        LoginActivity login = openLogin(0);
        login.findViewById(R.id.googleLoginButton).performClick();
        waitFor("the connection failure", () -> latestDialogText().contains("Could not connect to your Google account."));

        // The account is added only now, so the same button that failed above finds it on the
        // second click; the token is registered under the scope "oauth2:email profile".
        Account google = new Account("asha@gmail.com", "com.google");
        shadowOf(AccountManager.get(app())).addAccount(google);
        AccountManager.get(app()).setAuthToken(google, "oauth2:email profile", "google-token");
        AccountManager.get(app()).setUserData(google, "accountId", "google-uid-1");
        assertEquals("Log in with Google", texts(login.findViewById(R.id.googleLoginButton)).get(0));
        login.findViewById(R.id.googleLoginButton).performClick();
        waitFor("the login", login::isFinishing);
        MainActivity main = (MainActivity) follow(login);
        assertTrue(GlobalDataService.getInstance().getCurrentUser().getAuthenticationToken().length() > 0);

        // Logout reconnects the shared client; the finished login screen must not sign in again
        shadowOf((ListView) main.findViewById(R.id.drawerList)).performItemClick(6);
        LoginActivity again = (LoginActivity) follow(main);
        // A fixed 300 ms wall-clock wait gives the old screen time for a late sign-in to show up
        // before the next checks.
        long until = System.currentTimeMillis() + 300;
        waitFor("a moment", () -> System.currentTimeMillis() > until);
        assertFalse(SharedDataStorageService.getInstance().isLoggedIn(app()));
        // The old login screen must not have started anything after logout.
        assertTrue(shadowOf(login).getNextStartedActivity() == null);
        again.findViewById(R.id.googleLoginButton).performClick();
        waitFor("the second login", again::isFinishing);
    }

    @Test
    public void signsInWithFacebook() {
        LoginActivity login = openLogin(0);
        login.findViewById(R.id.facebookLoginButton).performClick();
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        // The result extras carry the token and user id; ApiServer.login refuses a provider
        // sign-in that lacks uid or user_access_token.
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("access_token", "fb-token").putExtra("user_id", "fb-user-1"));
        waitFor("the login", login::isFinishing);
        assertTrue(follow(login) instanceof MainActivity);
    }
}
