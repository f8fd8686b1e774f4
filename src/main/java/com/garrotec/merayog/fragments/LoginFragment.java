/*
 * Builds the email login screen inside LoginActivity, titled with the current account's name, and
 * routes each way of signing in through that activity. Email login validates the form and sends a
 * LoginRequest whose callback is the activity. The Google and Facebook buttons are wired to the
 * activity's own sign-in code. The join and forgot-password links replace the content of
 * loginJoinFrame with JoinFragment or ForgotPasswordFragment and add that swap to the back stack,
 * so those screens return here by popping. Activity results are forwarded to the activity's
 * Facebook callback manager.
 */
package com.garrotec.merayog.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.SignInButton;
import com.garrotec.merayog.R;
import com.garrotec.merayog.activities.LoginActivity;
import com.garrotec.merayog.apiRequests.LoginRequest;
import com.garrotec.merayog.lib.FormValidation;
import com.garrotec.merayog.models.User;
import com.garrotec.merayog.services.GlobalDataService;

import org.json.JSONException;

public class LoginFragment extends Fragment {

    private EditText passwordField;
    private EditText emailField;
    private LoginActivity callingActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.login_fragment, container, false);

        emailField = (EditText) view.findViewById(R.id.emailTextField);
        passwordField = (EditText) view.findViewById(R.id.passwordTextField);
        // This cast throws ClassCastException under any other host, and the title, the sign-in
        // buttons and the login request below all need LoginActivity.
        callingActivity = (LoginActivity) getActivity();
        emailField.requestFocus();
        // GlobalDataService's currentAccount must be set before this view is created, or building
        // the title throws.
        callingActivity.setTitle(GlobalDataService.getInstance().currentAccount.getName());
        //login button
        Button loginButton = (Button) view.findViewById(R.id.loginButton);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless the email and password on this view pass validation.
                boolean isFormValid = FormValidation.isLoginFormValid(view, getActivity());
                if (isFormValid) {
                    userLoginRequest();
                }
            }
        });

        //join button
        Button userJoinButton = (Button) view.findViewById(R.id.joinButton);
        userJoinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = getFragmentManager();
                Fragment joinFragment = new JoinFragment();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.loginJoinFrame, joinFragment);
                // Recording the replace on the back stack lets JoinFragment's popBackStack, or the
                // Back key, restore this login form; without it, the form would be discarded
                // rather than restored.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        //google signin
        SignInButton googleLoginButton = (SignInButton) view.findViewById(R.id.googleLoginButton);
        // Customize sign-in button.
        TextView googleButtonTextView = (TextView) googleLoginButton.getChildAt(0);
        // The cast above depends on the Google button's first child being its label TextView; the
        // text is set to the login wording.
        googleButtonTextView.setText(getString(R.string.loginWithGoogle));
        googleLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callingActivity.connectGoogleAccount(v);
            }
        });

        //facebook signin
        LoginButton facebookLoginButton = (LoginButton)view.findViewById(R.id.facebookLoginButton);
        // The Facebook button is wired by the activity with this fragment, and the result comes
        // back through onActivityResult below.
        callingActivity.loginWithFacebook(facebookLoginButton, this);

        //forgot password
        TextView forgotPassword = (TextView) view.findViewById(R.id.forgetPassword);
        // The resource is passed through String.format with no arguments and then parsed as HTML,
        // so any markup in it shows as styled text.
        forgotPassword.setText(Html.fromHtml(String.format(getString(R.string.forgotPassword))));
        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                // Same back-stack pattern as the join link; ForgotPasswordFragment pops itself on
                // success and returns here.
                fragmentTransaction.replace(R.id.loginJoinFrame, new ForgotPasswordFragment());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        return view;
    }

    private void userLoginRequest() {
        // The dialog is kept on the activity, because the activity is the request's listener and
        // receives the outcome.
        callingActivity.setDialog(ProgressDialog.show(getActivity(), "", "Loading..."));
        // Only the email is filled in from the form, and the password is set on the next line; the
        // other constructor values are fixed.
        User user = new User(0L, "", "", emailField.getText().toString(), "");
        user.setPassword(passwordField.getText().toString());
        LoginRequest apiRequest = new LoginRequest();

        try {
            // The application context is passed to the request, while the result goes to
            // callingActivity.
            apiRequest.request(getActivity().getApplicationContext(), user, callingActivity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the default handling, every result is also passed to the activity's callback
        // manager, whatever its request code.
        callingActivity.getmCallbackManager().onActivityResult(requestCode, resultCode, data);
    }

}
