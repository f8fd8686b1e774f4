/*
 * Stand-in for Google Play services' GoogleAuthUtil. It answers from the Google account held in
 * Android's AccountManager: the auth token stored for the scope, and the account's "accountId" user
 * data. A missing account or value gives GoogleAuthException.
 */
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {
    private static final String ACCOUNT_TYPE = "com.google";

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        return answer(AccountManager.get(context).peekAuthToken(new Account(accountName, ACCOUNT_TYPE), scope));
    }

    public static String getAccountId(Context context, String accountName)
            throws IOException, GoogleAuthException {
        return answer(AccountManager.get(context).getUserData(new Account(accountName, ACCOUNT_TYPE), "accountId"));
    }

    private static String answer(String value) throws GoogleAuthException {
        if (value == null) {
            throw new GoogleAuthException("No Google account data on this device");
        }
        return value;
    }
}
