/*
 * Fetches a Google OAuth token and account id off the main thread for one account, then hands the
 * resulting User to the login activity. doInBackground builds the User. onPostExecute runs on the
 * UI thread, stores the User on the activity and starts the login API request, but only when a
 * User was obtained. Any failure yields null, so nothing is passed on.
 */
package com.garrotec.merayog.lib;

import android.os.AsyncTask;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.garrotec.merayog.activities.LoginActivity;
import com.garrotec.merayog.models.User;

import java.io.IOException;

public class GoogleAccessTokenTask extends AsyncTask<Void, Void, User> {

    private LoginActivity mActivity;

    private String mScope;

    private String mAccountName;

    public GoogleAccessTokenTask(LoginActivity activity, String accountName) {
        mActivity = activity;
        // The scope string asks Google for the email and profile permissions.
        mScope = "oauth2:email profile";
        mAccountName = accountName;
    }

    @Override
    protected User doInBackground(Void... params) {
        try {
            User user = fetchGoogleUser();
            if(user != null)
                return user;
        } catch (IOException e) {
        }
        return null;
    }

    private User fetchGoogleUser() throws IOException {
        User user;
        try {
            String token = GoogleAuthUtil.getToken(mActivity, mAccountName, mScope);
            String accountId = GoogleAuthUtil.getAccountId(mActivity.getBaseContext(), mAccountName);
            user = new User("google", token, accountId);
            return user;
        } catch (UserRecoverableAuthException userRecoverableException) {
            // When the user must grant consent, the recovery intent is launched with request code
            // 0. This run then returns null, and the activity handles the outcome.
            mActivity.startActivityForResult(userRecoverableException.getIntent(), 0);
        } catch (GoogleAuthException fatalException) {
        }
        return null;
    }

    @Override
    protected void onPostExecute(User user) {
        if (user != null) {
            mActivity.setGoogleUser(user);
            mActivity.googleLoginApiRequest();
        }
    }
}
