/*
 * Stand-in for the Facebook SDK's LoginButton. A tap starts Facebook's login screen (the intent
 * action LOGIN_ACTION) for a result from the fragment it was tied to; the fragment hands the result
 * to the CallbackManager, where the callback registered here receives it.
 */
package com.facebook.login.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

public class LoginButton extends Button {
    public static final String LOGIN_ACTION = "com.facebook.LOGIN";
    public static final int REQUEST_CODE = 0xface;
    private Fragment fragment;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Log in with Facebook");
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.startActivityForResult(new Intent(LOGIN_ACTION), REQUEST_CODE);
            }
        });
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, callback);
    }
}
