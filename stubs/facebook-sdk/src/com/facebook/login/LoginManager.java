/*
 * Stand-in for the Facebook SDK's LoginManager: logging out has no Facebook session to end here.
 */
package com.facebook.login;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void logOut() {
    }
}
