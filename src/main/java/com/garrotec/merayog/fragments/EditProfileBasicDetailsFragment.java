/*
 * First wizard step, and the only one that can create a profile. It picks the profile to show,
 * validates the form on Next, then sends an update or a create depending on the mode. On success
 * it keeps the profile from the response and opens the image upload step. On failure it shows an
 * error dialog.
 */
package com.garrotec.merayog.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garrotec.merayog.R;
import com.garrotec.merayog.activities.EditProfileActivity;
import com.garrotec.merayog.lib.FormValidation;
import com.garrotec.merayog.models.FetchDataListener;
import com.garrotec.merayog.models.Profile;
import com.garrotec.merayog.services.GlobalDataService;
import com.garrotec.merayog.views.adapters.EditProfileBasicDetailsAdapter;

import java.util.List;
import java.util.Map;

public class EditProfileBasicDetailsFragment extends EditProfileBaseFragment
		implements FetchDataListener {

	/**
	 * Owns the profile being edited; the Next handler reads it back from here.
	 */
	private EditProfileBasicDetailsAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.edit_profile_details_fragment,
				container, false);
		profileListView = (ListView) view
				.findViewById(R.id.profileBasicDetailsList);

		mAdapter = new EditProfileBasicDetailsAdapter(getActivity());
		setStepButton(view);
		highlightButton(stepOneButton);
		changeIndicatorColorToRed(stepOneIndicatorView);

		// Lets the list rows' input fields take focus ahead of the list itself.
		profileListView.setDescendantFocusability(ListView.FOCUS_AFTER_DESCENDANTS);

		// In edit mode with a global profile, the profile as last saved is edited: the one a later
		// step handed on, else the global one. Otherwise a blank profile is filled with the
		// current user's email, and the held profile stays as setProfile left it.
		if ((GlobalDataService.getInstance().currentProfileForEdit != null)
				&& isForEdit) {
			if (this.profile == null) {
				this.profile = GlobalDataService.getInstance().currentProfileForEdit;
			}
			mAdapter.setProfile(this.profile);
		} else {
			Profile profile = new Profile();
			profile.setEmail(GlobalDataService.getInstance().getCurrentUser()
					.getEmail());
			mAdapter.setProfile(profile);
		}

		profileListView.setAdapter(mAdapter);
		// The title is fixed text here, not a string resource.
		getActivity().getActionBar().setTitle("Personal Details");
	
		nextUpdateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The held profile is replaced by the adapter's profile even when validation then
				// fails.
				profile = mAdapter.getProfile();
				// When validation fails, nothing is sent and no dialog opens.
				if (FormValidation.isProfileBasicDetailsFormValid(
						profileListView, getActivity(), profile)) {

					if (isForEdit) {
						updateProfile(profile,
								EditProfileBasicDetailsFragment.this);
					} else {
						createProfile(profile,
								EditProfileBasicDetailsFragment.this);

					}

				}

			}
		});

		return view;
	}

	/**
	 * Not used; the progress dialog is shown before the request instead.
	 */
	@Override
	public void onFetchStart() {
	}

	@Override
	public void onFetchComplete(List<?> data) {
		((EditProfileActivity) getActivity()).getDialog().dismiss();
		// The first element of the response is taken as the saved Profile, so the list must be
		// non-empty; loadFragment passes it on to the next step.
		setProfile((Profile) data.get(0));
		loadFragment(new EditProfileImageUploadFragment());
	}

	@Override
	public void onFetchFailure(String msg) {
		((EditProfileActivity) getActivity()).getDialog().dismiss();
		// showErrorMessage replaces an empty message with the default for the mode.
		showErrorMessage(msg);
	}

	@Override
	public void onCompleteNetworkInteraction(Map<String, ?> networkResponse) {
	}

}
