/*
 * Fourth wizard step, showing family and gotra fields for the profile handed on by the previous
 * step. Next sends an update with no validation, whatever the mode. On success the returned
 * profile moves on to the partner preference step, and on failure an error dialog appears.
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
import com.garrotec.merayog.models.Profile;
import com.garrotec.merayog.views.adapters.EditProfileFamilyDetailsAdapter;

import java.util.List;
import java.util.Map;

public class EditProfileFamilyDetailsFragment extends EditProfileBaseFragment
		implements FetchDataListener {

	private EditProfileFamilyDetailsAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.edit_profile_details_fragment,
				container, false);
		profileListView = (ListView) view
				.findViewById(R.id.profileBasicDetailsList);
		mAdapter = new EditProfileFamilyDetailsAdapter(getActivity());
		getActivity().getActionBar().setTitle("Family & Gotra Details");
		// The profile comes from setProfile, called by loadFragment before the view is built.
		mAdapter.setProfile(profile);
		setStepButton(view);
		highlightButton(stepFourButton);
		// This marking needs the fields that setStepButton filled on the line above.
		changeIndicatorColorToRed(stepFourIndicatorView);
		profileListView.setAdapter(mAdapter);
		// Lets field rows take focus, so updateProfile can find and clear the focused one.
		profileListView.setDescendantFocusability(ListView.FOCUS_AFTER_DESCENDANTS);
		
		nextUpdateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// updateProfile runs in both modes, and it takes the id of the held profile.
				updateProfile(mAdapter.getProfile(),
						EditProfileFamilyDetailsFragment.this);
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
		// The response's first element becomes the profile handed to the next step, so the list
		// must not be empty.
		setProfile((Profile) data.get(0));
		// loadFragment also passes the mode, so the last step knows which button label to show.
		loadFragment(new EditProfilePartnerPreferenceFragment());
	}

	@Override
	public void onFetchFailure(String msg) {
		((EditProfileActivity) getActivity()).getDialog().dismiss();
		// A null or empty message is shown as the default error for the mode.
		showErrorMessage(msg);
	}

	@Override
	public void onCompleteNetworkInteraction(Map<String, ?> networkResponse) {
	}

}
