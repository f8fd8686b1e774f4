package com.garrotec.merayog.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.garrotec.merayog.R;
import com.garrotec.merayog.fragments.EditProfileBasicDetailsFragment;

/**
 * Hosts the five profile steps in profileCreateOrEditFrame, starting at the basic details. It keeps
 * the steps' progress dialog so their request callbacks can dismiss it.
 */
public class EditProfileActivity extends Activity {

    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        if (savedInstanceState == null) {
            EditProfileBasicDetailsFragment fragment = new EditProfileBasicDetailsFragment();
            fragment.setIsForEdit(getIntent().getBooleanExtra("isEditProfile", false));
            getFragmentManager().beginTransaction().replace(R.id.profileCreateOrEditFrame, fragment).commit();
        }
    }

    public ProgressDialog getDialog() {
        return dialog;
    }

    public void setDialog(ProgressDialog dialog) {
        this.dialog = dialog;
    }
}
