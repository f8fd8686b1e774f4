/*
 * Builds the sign-up screen inside LoginActivity, which it casts from getActivity(). It relies on
 * that activity for the progress dialog, the network callback, Google and Facebook sign-in, and
 * the Facebook callback manager. Email sign-up validates the whole form, then builds a User from
 * the four fields plus the current account id held by GlobalDataService. It sends a JoinRequest
 * whose result goes to the activity, not to this fragment. The back-to-login button only pops this
 * fragment off the back stack.
 */
package com.garrotec.merayog.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.garrotec.merayog.apiRequests.JoinRequest;
import com.garrotec.merayog.lib.FormValidation;
import com.garrotec.merayog.models.User;
import com.garrotec.merayog.services.GlobalDataService;

import org.json.JSONException;

public class JoinFragment extends Fragment {

    private EditText passwordField;
    private EditText firstNameField;
    private EditText lastNameField;
    private EditText emailField;
    private LoginActivity callingActivity;
    SharedPreferences preference;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.join_fragment, container, false);
        firstNameField = (EditText) view.findViewById(R.id.firstName);
        lastNameField = (EditText) view.findViewById(R.id.lastName);
        emailField = (EditText) view.findViewById(R.id.newUserEmail);
        passwordField = (EditText) view.findViewById(R.id.newUserPassword);
        Button newUserLoginButton = (Button) view.findViewById(R.id.newUserLogin);

        // This cast throws ClassCastException under any host other than LoginActivity, and every
        // later call through callingActivity depends on it.
        callingActivity = (LoginActivity) getActivity();

        newUserLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Popping restores the fragment that pushed this one, which is the login form when
                // opened from LoginFragment.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        Button joinButton = (Button) view.findViewById(R.id.newUserJoin);
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The validator reads the fields from the inflated view, so it checks the same
                // inputs that userJoinRequest later reads.
                boolean isFormValid  = FormValidation.isJoinFormValid(view, getActivity());
                if(isFormValid) {
                 userJoinRequest();
                }
            }
        });


        //google signin
        SignInButton googleJoinButton = (SignInButton) view.findViewById(R.id.googleJoinButton);
        // Customize sign-in button.
        TextView googleButtonTextView = (TextView) googleJoinButton.getChildAt(0);
        // The cast above depends on the Google button's first child being a TextView that holds
        // its label; that label is replaced with the join wording.
        googleButtonTextView.setText(getString(R.string.joinWithGoogle));
        googleJoinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view is passed straight to the activity, which runs the Google sign-in.
                callingActivity.connectGoogleAccount(v);
            }
        });

        //facebook signin
        LoginButton facebookJoinButton = (LoginButton)view.findViewById(R.id.facebookJoinButton);
        // Hands the Facebook button and this fragment to the activity. Results then arrive in
        // onActivityResult below, which forwards them to the activity's callback manager.
        callingActivity.loginWithFacebook(facebookJoinButton, this);

        return view;
    }


    private void userJoinRequest() {

        // The dialog is stored on the activity, because the activity, not this fragment, is the
        // listener passed to the request below.
        callingActivity.setDialog(ProgressDialog.show(getActivity(), "", "Loading..."));
        // Only the first name, last name and email come from the form; the 0L and the trailing
        // empty string are fixed values.
        User user = new User(0L, firstNameField.getText().toString(), lastNameField.getText().toString(), emailField.getText().toString(), "");
        user.setPassword(passwordField.getText().toString());
        // GlobalDataService's currentAccount must already be set, or this line throws a
        // NullPointerException.
        user.setAccountId(GlobalDataService.getInstance().currentAccount.getId());
        JoinRequest apiRequest = new JoinRequest();
        try {
            // A JSONException is only printed to the log.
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
