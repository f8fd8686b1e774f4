/*
 * Stand-in for Google Play services' SignInButton: a clickable frame whose first child is the
 * TextView that holds its label.
 */
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SignInButton extends FrameLayout {

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView label = new TextView(context);
        label.setText("Sign in with Google");
        label.setPadding(24, 24, 24, 24);
        addView(label);
        setBackgroundColor(0xffdb4437);
        setClickable(true);
    }
}
