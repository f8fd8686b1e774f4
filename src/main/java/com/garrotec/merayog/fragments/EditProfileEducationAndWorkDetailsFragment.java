/*
 * Third wizard step, showing education and work fields for the profile handed on by the previous
 * step. Next sends an update with no validation, whatever the mode. On success the returned
 * profile moves on to the family step, and on failure an error dialog appears.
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
import com.garrotec.merayog.views.adapters.EditProfileEducationAndWorkDetailsAdapter;

import java.util.List;
import java.util.Map;

public class EditProfileEducationAndWorkDetailsFragment extends
		EditProfileBaseFragment implements FetchDataListener {

	private EditProfileEducationAndWorkDetailsAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.edit_profile_details_fragment,
				container, false);
		profileListView = (ListView) view
				.findViewById(R.id.profileBasicDetailsList);
		mAdapter = new EditProfileEducationAndWorkDetailsAdapter(getActivity());
		getActivity().getActionBar().setTitle("Education & Work Details");
		// The profile comes from setProfile, which loadFragment calls before the view is built; if
		// it was never set, the adapter gets null.
		mAdapter.setProfile(profile);
		// The step's tab and indicator are only marked after setStepButton has filled those
		// fields.
		setStepButton(view);
		highlightButton(stepThreeButton);
		changeIndicatorColorToRed(stepThreeIndicatorView);
		profileListView.setAdapter(mAdapter);
		// Lets field rows take focus, so updateProfile can find the focused one and clear it.
		profileListView.setDescendantFocusability(ListView.FOCUS_AFTER_DESCENDANTS);

		nextUpdateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// updateProfile runs in both modes, so it needs the held profile's id from an
				// earlier step.
				updateProfile(mAdapter.getProfile(),
						EditProfileEducationAndWorkDetailsFragment.this);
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
		// The first element of the response must be the saved Profile; it goes on to the next
		// step.
		setProfile((Profile) data.get(0));
		loadFragment(new EditProfileFamilyDetailsFragment());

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
