/*
 * Validates Android form input and marks failing fields with localized messages through setError,
 * returning false when a check fails. The login and join checks find their email and password
 * fields by resource id, run the shared email check, then require a non-empty password. They stop
 * at the first failure. The profile check reads values from a Profile rather than from the fields,
 * uses tagged views only to show errors, and runs every check, so several fields can be flagged in
 * one call.
 */
package com.garrotec.merayog.lib;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import com.garrotec.merayog.R;
import com.garrotec.merayog.models.Profile;

public class FormValidation {

    /**
     * If the email fails, the password is not examined, so a call leaves at most one field with an
     * error.
     */
    public static Boolean isLoginFormValid(View v, Context context){
        EditText emailEditText = (EditText)v.findViewById(R.id.emailTextField);
        EditText passwordEditText = (EditText) v.findViewById(R.id.passwordTextField);
        if(!isEmailFieldValid(context, emailEditText)){
            return false;
        }else if(TextUtils.isEmpty(passwordEditText.getText())) {
            passwordEditText.setError(context.getString(R.string.passwordRequired));
            return false;
        }
        return true;
    }

    /**
     * Same sequence as the login check, applied to the sign-up form's own field ids.
     */
    public static Boolean isJoinFormValid(View v, Context context){
        EditText emailEditText = (EditText)v.findViewById(R.id.newUserEmail);
        EditText passwordEditText = (EditText) v.findViewById(R.id.newUserPassword);
        if(!isEmailFieldValid(context, emailEditText)){
            return false;
        }else if(TextUtils.isEmpty(passwordEditText.getText())) {
            passwordEditText.setError(context.getString(R.string.passwordRequired));
            return false;
        }
        return true;
    }


    /**
     * Empty text gets the required message. Non-empty text that does not fully match Android's
     * built-in email pattern gets the format message. Because matches() needs the whole text to
     * fit, surrounding spaces make it fail.
     */
    public static Boolean isEmailFieldValid(Context context, EditText emailEditText){
        if (TextUtils.isEmpty(emailEditText.getText())) {
            emailEditText.setError(context.getString(R.string.emailRequired));
            return false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(emailEditText.getText()).matches()) {
            emailEditText.setError(context.getString(R.string.emailFormatError));
            return false;
        }
        return true;
    }

    public static Boolean isProfileBasicDetailsFormValid(View parentLayout, Context context, Profile profile){
        Boolean isFormValid = true;
        // The fields are found by the integer tags 0, 3 and 4 on child views, and a missing tag
        // gives null. For name and date of birth, a null field only suppresses the error display;
        // the form still fails.
        EditText nameField = (EditText) parentLayout.findViewWithTag(0);
        EditText mobileNoField = (EditText) parentLayout.findViewWithTag(3);
        EditText dobField = (EditText) parentLayout.findViewWithTag(4);

        // Check if profile is valid
        if(profile == null){
            return false;
        }

        // Check name field
        if(TextUtils.isEmpty(profile.getName())) {
            if(nameField != null){
                nameField.setError(context.getString(R.string.nameRequired));
            }
            isFormValid = false;
        }

        // Check mobile no
        if (mobileNoField != null){
            if(TextUtils.isEmpty(profile.getMobileNo())) {
                mobileNoField.setError(context.getString(R.string.mobileNoRequired));
                isFormValid = false;
            } else if(profile.getMobileNo().length() < 10 || profile.getMobileNo().length() > 15){
                mobileNoField.setError(context.getString(R.string.mobileNoNotValid));
                isFormValid = false;
            }
        }

        // Check date of birth
        if (TextUtils.isEmpty(profile.getDateOfBirth())){
            if(dobField!=null) {
                dobField.setError(context.getString(R.string.dateOfBirthRequired));
            }
            isFormValid = false;
        }

        return isFormValid;
    }

}
