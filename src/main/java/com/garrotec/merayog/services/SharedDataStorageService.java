/*
 * Saves the current user and account to the private "UserAccountInfo" preferences and loads them
 * back, with GlobalDataService as the in-memory side. The user is stored with Gson using
 * lower-case underscore field names and is restored into GlobalDataService. The account is written
 * from its toParams output and read back by Gson, but it is returned without being put into
 * memory. isLoggedIn falls back to the saved user when memory has none.
 */
package com.garrotec.merayog.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garrotec.merayog.models.Account;
import com.garrotec.merayog.models.User;

import org.json.JSONObject;

public class SharedDataStorageService {
    private static SharedDataStorageService mInstance = null;

    public static synchronized SharedDataStorageService getInstance() {
        if (mInstance == null)
            mInstance = new SharedDataStorageService();
        return mInstance;
    }

    public void removeSerializedCurrentAccount(Context context) {
        // Removes only the account entry; the saved user stays.
        SharedPreferences sharedPreferences = context.getSharedPreferences("UserAccountInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove("currentAccount");
        editor.apply();
    }

    public Account deSerializeCurrentAccount(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("UserAccountInfo", Context.MODE_PRIVATE);
        // A missing key yields the "null" default, which the endsWith check below turns into a
        // null result.
        String accJson = sharedPreferences.getString("currentAccount", "null");
        Gson gson = new GsonBuilder().setFieldNamingPolicy(
                FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        return accJson.endsWith("null") ? null : gson.fromJson(accJson, Account.class);
    }

    public void serializeCurrentAccount(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("UserAccountInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Needs currentAccount to be non-null, otherwise this throws NullPointerException. apply
        // writes to disk asynchronously.
        editor.putString("currentAccount", new JSONObject(GlobalDataService.getInstance().currentAccount.toParams()).toString());
        editor.apply();
    }

    public void serializeCurrentUser(Context context) {
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        SharedPreferences sharedPreferences = context.getSharedPreferences("UserAccountInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // A null current user is written as the text "null", which reads back as null.
        editor.putString("currentUser", gson.toJson(GlobalDataService.getInstance().getCurrentUser()));
        editor.apply();
    }

    public User deSerializeCurrentUser(Context context) {
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        SharedPreferences sharedPreferences = context.getSharedPreferences("UserAccountInfo", Context.MODE_PRIVATE);
        String userJson = sharedPreferences.getString("currentUser", null);
        // Replaces the in-memory user only when something is stored; otherwise it returns whatever
        // is already in memory, which may be null.
        if (userJson != null) GlobalDataService.getInstance().setCurrentUser(gson.fromJson(userJson, User.class));
        return GlobalDataService.getInstance().getCurrentUser();
    }

    public boolean isLoggedIn(Context context) {
        // The user in memory, or else the one loaded from preferences, needs a non-empty
        // authentication token.
        if (GlobalDataService.getInstance().getCurrentUser() == null) {
            User user = deSerializeCurrentUser(context);
            if (user == null)
                return false;

        }
        // Reached only with a non-null user, since the branch above returns false when loading
        // found none.
        return !TextUtils.isEmpty(GlobalDataService.getInstance().getCurrentUser().getAuthenticationToken());
    }
}
