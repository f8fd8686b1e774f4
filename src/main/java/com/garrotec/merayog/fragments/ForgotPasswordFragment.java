/*
 * Lets the user request a password reset by email. The button handler validates the email field,
 * puts it in a JSON body and passes it to ForgotPasswordRequest with this fragment as the
 * listener. The request then drives the FetchDataListener callbacks. onFetchStart opens a progress
 * dialog and keeps it in a field so that onFetchComplete or onFetchFailure can dismiss it. Success
 * pops this screen off the back stack, and failure shows the message in an alert.
 */
package com.garrotec.merayog.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.garrotec.merayog.R;
import com.garrotec.merayog.apiRequests.ForgotPasswordRequest;
import com.garrotec.merayog.lib.FormValidation;
import com.garrotec.merayog.lib.MerayogAlertDialog;
import com.garrotec.merayog.models.FetchDataListener;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordFragment extends Fragment implements FetchDataListener{

    View view;
    ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.forgot_password_fragment, container, false);

        final EditText emailField = (EditText) view.findViewById(R.id.forgotPasswordEmail);
        // Inside the anonymous click listener, "this" refers to the OnClickListener, so the
        // fragment is captured here to serve as the request's callback target.
        final FetchDataListener fragment = this;
        Button sendResetPassword = (Button) view.findViewById(R.id.sendResetPassword);
        sendResetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An invalid email sends nothing; the result of FormValidation alone decides
                // whether a request is made.
                boolean isFormValid = FormValidation.isEmailFieldValid(getActivity(), emailField);
                if (isFormValid){
                    JSONObject params = new JSONObject();
                    try{
                        // getText() returns the field's Editable, which is placed in the JSON as
                        // it is. A JSONException is only printed to the log, so no dialog opens
                        // and the user sees nothing.
                        params.put("email", emailField.getText());
                        ForgotPasswordRequest forgotPassword = new ForgotPasswordRequest();
                        forgotPassword.request(getActivity(), params, fragment);

                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void onCompleteNetworkInteraction(Map<String, ?> networkResponse) {

    }

    @Override
    public void onFetchStart() {
        progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.loading));
    }

    @Override
    public void onFetchComplete(List<?> data) {
        if (progressDialog != null){
            progressDialog.dismiss();
        }
        // Success goes back to whatever screen pushed this one, which is the login form when it
        // was opened from LoginFragment.
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onFetchFailure(String msg) {
        if (progressDialog != null){
            progressDialog.dismiss();
        }
        MerayogAlertDialog.dialog(getActivity(), msg);
    }
}
