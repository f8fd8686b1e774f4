/*
 * Holds a user's identity and credentials for either an email sign-up or a provider sign-in.
 * toParams chooses which of these to send by whether provider is empty.
 */
package com.garrotec.merayog.models;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class User {

    private long id, accountId;
    private String firstName, lastName, email, authenticationToken, provider, uId, userAccessToken, password;

    public User(long id, String firstName, String lastName, String email, String authenticationToken) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.authenticationToken = authenticationToken;
    }

    public User(String email) {
        this.email = email;
    }

    public User() {
    }

    /**
     * The first argument is stored as provider, so toParams takes the provider branch whenever it
     * is non-empty.
     */
    public User(String user, String accessToken, String uid) {
        provider = user;
        userAccessToken = accessToken;
        uId = uid;
    }

    public long getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getAuthenticationToken() {
        return authenticationToken;
    }

    public void setAuthenticationToken(String authenticationToken) {
        this.authenticationToken = authenticationToken;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public long getAccountId() {
        return accountId;
    }

    public String getProvider() {
        return provider;
    }

    public JSONObject toParams() throws JSONException {
        JSONObject user = new JSONObject();
        // Only one set of keys is emitted, and id and accountId are never included. JSONObject.put
        // with a null value leaves the key out, so new User("a@b") followed by setPassword("x")
        // yields only email and password.
        if (!TextUtils.isEmpty(provider)) {
            user.put("user_access_token", userAccessToken);
            user.put("provider", provider);
            user.put("uid", uId);
        } else {
            user.put("first_name", firstName);
            user.put("last_name", lastName);
            user.put("email", email);
            user.put("password", password);
        }
        return user;
    }
}
