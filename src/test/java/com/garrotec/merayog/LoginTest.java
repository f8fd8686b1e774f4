/*
 * Drives LoginActivity under Robolectric through email login, joining, the forgotten-password form
 * and logout, with members created through the AppHarness base class before each screen opens.
 * Each test types into fields and clicks buttons, then waits on a dialog text, a view or the
 * activity finishing, because server answers arrive after the click returns. When a screen
 * finishes, follow gives the screen it led to. The tests also read the user kept by
 * GlobalDataService and SharedDataStorageService to check what login and logout leave behind.
 */
package com.garrotec.merayog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.garrotec.merayog.activities.LoginActivity;
import com.garrotec.merayog.activities.MainActivity;
import com.garrotec.merayog.services.GlobalDataService;
import com.garrotec.merayog.services.SharedDataStorageService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J3, J4, J5, J20: log in, join, forgot password, log out. */
public class LoginTest extends AppHarness {

    @Test
    public void logsInWithEmailAndPassword() throws Exception {
        member(2, "Asha", "asha@example.com", "secret");
        LoginActivity login = openLogin(1);
        assertEquals("Agarwal Samaj Delhi", login.getTitle().toString());

        // "asha@" has no domain, so the expected result is an error set on the email field itself,
        // not a dialog.
        type(login, R.id.emailTextField, "asha@");
        login.findViewById(R.id.loginButton).performClick();
        assertEquals("Please enter a valid email", ((EditText) login.findViewById(R.id.emailTextField)).getError().toString());

        type(login, R.id.emailTextField, "asha@example.com");
        type(login, R.id.passwordTextField, "wrong");
        login.findViewById(R.id.loginButton).performClick();
        // The text checked here differs from the "Invalid email or password" that ApiServer.login
        // puts in error_message, so the assertion pins the app's own wording for a refusal.
        waitFor("the refusal", () -> latestDialogText().contains("Please enter correct email and password"));
        // After a refusal the login screen must stay open for another try.
        assertFalse(login.isFinishing());

        MainActivity main = logIn(login, "asha@example.com", "secret");
        assertEquals("Brides", main.getActionBar().getTitle().toString());
        // Login must also persist a non-empty token, not only hold the user in memory.
        assertTrue(SharedDataStorageService.getInstance().deSerializeCurrentUser(app()).getAuthenticationToken().length() > 0);
    }

    @Test
    public void joinsAndIsLoggedIn() throws Exception {
        // This member exists beforehand so that the first join below meets the duplicate-email
        // rule ApiServer.join applies within a community.
        member(1, "Asha", "taken@example.com", "secret");
        LoginActivity login = openLogin(0);
        login.findViewById(R.id.joinButton).performClick();
        // Running the queued main-thread work lets the join form opened by the click exist before
        // its fields are looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        type(login, R.id.firstName, "Ravi");
        type(login, R.id.lastName, "Gupta");
        type(login, R.id.newUserEmail, "taken@example.com");
        type(login, R.id.newUserPassword, "pw");
        login.findViewById(R.id.newUserJoin).performClick();
        waitFor("the server's message", () -> latestDialogText().contains("Email has already been taken"));

        // Only the email changes; the names and password typed for the refused attempt are reused.
        type(login, R.id.newUserEmail, "ravi@example.com");
        login.findViewById(R.id.newUserJoin).performClick();
        waitFor("the join", login::isFinishing);
        assertTrue(follow(login) instanceof MainActivity);
        // The joined user is the one GlobalDataService now holds as current.
        assertEquals("Ravi", GlobalDataService.getInstance().getCurrentUser().getFirstName());
        // the new member can log in again with the password given
        assertEquals("Ravi", apiCall("POST", "sessions", 1, null, "{\"email\":\"ravi@example.com\",\"password\":\"pw\"}")
                .getJSONObject("user").getString("first_name"));
    }

    @Test
    public void forgotPasswordTellsAnUnknownEmailAndGoesBackForAKnownOne() throws Exception {
        member(1, "Asha", "asha@example.com", "secret");
        LoginActivity login = openLogin(0);
        login.findViewById(R.id.forgetPassword).performClick();
        // The same idle as in the join test, so the forgot-password form is present before typing.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        type(login, R.id.forgotPasswordEmail, "nobody@example.com");
        login.findViewById(R.id.sendResetPassword).performClick();
        waitFor("the unknown email", () -> latestDialogText().contains("No member has this email."));
        // An unknown email keeps the forgot-password form on screen.
        assertTrue(login.findViewById(R.id.forgotPasswordEmail) != null);

        type(login, R.id.forgotPasswordEmail, "asha@example.com");
        login.findViewById(R.id.sendResetPassword).performClick();
        // A known email leads back to the login form, detected by the login button reappearing
        // among the activity's views.
        waitFor("the way back to login", () -> login.findViewById(R.id.loginButton) != null);
    }

    @Test
    public void logsOutToTheSameCommunitysLogin() throws Exception {
        member(1, "Asha", "asha@example.com", "secret");
        MainActivity main = logIn(openLogin(0), "asha@example.com", "secret");
        ListView drawer = (ListView) main.findViewById(R.id.drawerList);
        // Item 6 is the Logout entry, as StartRoutingTest asserts for the drawer's seven items.
        shadowOf(drawer).performItemClick(6);
        assertTrue(main.isFinishing());
        Activity login = follow(main);
        assertTrue(login instanceof LoginActivity);
        assertEquals("Agarwal Samaj Jaipur", login.getTitle().toString());
        // Logout clears the in-memory user as well as closing MainActivity.
        assertTrue(GlobalDataService.getInstance().getCurrentUser() == null);
        // A fresh launch also lands on login, so nothing left in storage still counts as logged
        // in.
        assertTrue(follow(start()) instanceof LoginActivity);
    }
}
