/*
 * Last wizard step, showing partner preference fields for the profile handed on by the previous
 * step. In create mode the Next button reads as create-and-finish. Next sends an update with no
 * validation. On success the activity closes, and on failure an error dialog appears.
 */
package com.garrotec.merayog.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garrotec.merayog.R;
import com.garrotec.merayog.activities.EditProfileActivity;
import com.garrotec.merayog.models.FetchDataListener;
import com.garrotec.merayog.views.adapters.EditProfilePartnerPreferenceAdapter;

import java.util.List;
import java.util.Map;

public class EditProfilePartnerPreferenceFragment extends
		EditProfileBaseFragment implements FetchDataListener {

	private EditProfilePartnerPreferenceAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.edit_profile_details_fragment,
				container, false);
		profileListView = (ListView) view
				.findViewById(R.id.profileBasicDetailsList);
		mAdapter = new EditProfilePartnerPreferenceAdapter(getActivity());
		getActivity().getActionBar().setTitle("Partner Preference");
		// The profile comes from setProfile, called by loadFragment before this view is created.
		mAdapter.setProfile(profile);
		setStepButton(view);
		highlightButton(stepFiveButton);
		changeIndicatorColorToRed(stepFiveIndicatorView);
		
		if(!isForEdit){
			// This must follow setStepButton, which sets the createAndNext label; setting it here
			// overrides that label.
			nextUpdateButton.setText(getResources().getString(R.string.createAndFinish));
		}
		
		profileListView.setAdapter(mAdapter);
		// Lets field rows take focus, so updateProfile can clear the focused one before sending.
		profileListView.setDescendantFocusability(ListView.FOCUS_AFTER_DESCENDANTS);
		
		nextUpdateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// updateProfile runs in both modes and copies the held profile's id.
				updateProfile(mAdapter.getProfile(),
						EditProfilePartnerPreferenceFragment.this);
			}
		});
		return view;
	}

	@Override
	public void onFetchStart() {
	}

	@Override
	public void onFetchComplete(List<?> data) {
		((EditProfileActivity) getActivity()).getDialog().dismiss();
		// The response data is not read here; closing the activity ends the wizard.
		getActivity().finish();
	}

	@Override
	public void onFetchFailure(String msg) {
		((EditProfileActivity) getActivity()).getDialog().dismiss();
		// An empty message falls back to the default error for the mode.
		showErrorMessage(msg);
	}

	@Override
	public void onCompleteNetworkInteraction(Map<String, ?> networkResponse) {
	}

}
