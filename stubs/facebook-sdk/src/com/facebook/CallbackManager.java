/*
 * Stand-in for the Facebook SDK's CallbackManager. It turns the result of the login screen that a
 * LoginButton started into a callback: RESULT_OK with the extras "access_token" and "user_id" gives
 * onSuccess, RESULT_OK without them onError, anything else onCancel.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

import java.util.HashMap;
import java.util.Map;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    void registerCallback(int requestCode, FacebookCallback<LoginResult> callback);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                private final Map<Integer, FacebookCallback<LoginResult>> callbacks = new HashMap<>();

                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    FacebookCallback<LoginResult> callback = callbacks.get(requestCode);
                    if (callback == null) {
                        return false;
                    }
                    if (resultCode != Activity.RESULT_OK) {
                        callback.onCancel();
                    } else if (data == null || data.getStringExtra("access_token") == null) {
                        callback.onError(new FacebookException("Facebook sent no access token"));
                    } else {
                        callback.onSuccess(new LoginResult(new AccessToken(
                                data.getStringExtra("access_token"), data.getStringExtra("user_id"))));
                    }
                    return true;
                }

                @Override
                public void registerCallback(int requestCode, FacebookCallback<LoginResult> callback) {
                    callbacks.put(requestCode, callback);
                }
            };
        }
    }
}
