/*
 * Shared base for the five step fragments of the profile wizard, in create mode and in edit mode.
 * It holds the profile and the mode flag, and loadFragment hands both to the next step before
 * swapping it into the frame. setStepButton wires the five tabs and indicators to one click
 * listener, which picks a step by the view's integer tag. updateProfile and createProfile show a
 * progress dialog, store it on the activity and send the request. The subclass's listener
 * callbacks dismiss that dialog.
 */
package com.garrotec.merayog.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.garrotec.merayog.R;
import com.garrotec.merayog.activities.EditProfileActivity;
import com.garrotec.merayog.apiRequests.CreateProfileRequest;
import com.garrotec.merayog.apiRequests.EditProfileRequest;
import com.garrotec.merayog.lib.MerayogAlertDialog;
import com.garrotec.merayog.models.FetchDataListener;
import com.garrotec.merayog.models.Profile;

import org.json.JSONException;

public class EditProfileBaseFragment extends Fragment {
	/**
	 * When false, the step tabs ignore clicks and the next button gets the create label;
	 * loadFragment copies it to every step.
	 */
	protected boolean isForEdit;
	/**
	 * Profile passed from step to step; updateProfile copies its id into the edited profile, so it
	 * must be non-null by then.
	 */
	protected Profile profile;
	/**
	 * Each subclass must set this before updateProfile runs, since updateProfile looks for the
	 * focused field inside it.
	 */
	protected ListView profileListView;
	protected Button nextUpdateButton;
	protected Button stepOneButton;
	protected Button stepTwoButton;
	protected Button stepThreeButton;
	protected Button stepFourButton;
	protected Button stepFiveButton;

	protected View stepOneIndicatorView;
	protected View stepTwoIndicatorView;
	protected View stepThreeIndicatorView;
	protected View stepFourIndicatorView;
	protected View stepFiveIndicatorView;

	/* Step tabs and indicators switch between steps only while editing */
	protected View.OnClickListener onclickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (isForEdit) {
				// The tag must be an Integer; setStepButton gives tabs and indicators the values 1
				// to 5, so tab 3 and indicator 3 both open the education step.
				int tag = (Integer) v.getTag();
				switch (tag) {
				case 1:
					loadFragment(new EditProfileBasicDetailsFragment());
					break;
				case 2:
					loadFragment(new EditProfileImageUploadFragment());
					break;
				case 3:
					loadFragment(new EditProfileEducationAndWorkDetailsFragment());
					break;
				case 4:
					loadFragment(new EditProfileFamilyDetailsFragment());
					break;
				case 5:
					loadFragment(new EditProfilePartnerPreferenceFragment());
					break;
				// Any other tag value changes nothing.
				default:
					break;
				}
			}
		}
	};
	/**
	 * Size in sp; highlightButton applies it to the current step's tab.
	 */
	private final int FONT_SIZE = 10;

	public void setIsForEdit(boolean isForEdit) {
		this.isForEdit = isForEdit;
	}

	public Profile getProfile() {
		return profile;
	}

	public void setProfile(Profile profile) {
		this.profile = profile;
	}

	/* Load Fragment */
	public void loadFragment(EditProfileBaseFragment fragment) {
		// The new step replaces whatever is in profileCreateOrEditFrame, and the back stack entry
		// lets Back return to the previous step.
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// Both are set before the commit because the new fragment's onCreateView reads them when
		// it builds its adapter.
		fragment.setProfile(profile);
		fragment.setIsForEdit(isForEdit);
		fragmentTransaction.replace(R.id.profileCreateOrEditFrame, fragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

	/* Update */
	public void updateProfile(Profile editedProfile, FetchDataListener listener) {
		// The field still focused commits its text through its focus listener first.
		View focused = profileListView.findFocus();
		if (focused != null) {
			focused.clearFocus();
		}

		((EditProfileActivity) getActivity())
				.setDialog(ProgressDialog.show(getActivity(), "", "Updating..."));
		// The dialog stored on the activity just above stays open until the listener's
		// onFetchComplete or onFetchFailure dismisses it.
		EditProfileRequest apiEditProfileRequest = new EditProfileRequest();

		try {
			editedProfile.setId(profile.getId());
			apiEditProfileRequest.request(getActivity(), editedProfile,
					listener);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/* Create */
	public void createProfile(Profile editedProfile, FetchDataListener listener) {

		((EditProfileActivity) getActivity())
				.setDialog(ProgressDialog.show(getActivity(), "", "Updating..."));
		// Unlike updateProfile, no focus is cleared and no id is copied, so the request carries
		// only what the form holds.
		CreateProfileRequest apiCreateProfileRequest = new CreateProfileRequest();

		try {
			apiCreateProfileRequest.request(getActivity(), editedProfile,
					listener);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Must run after the layout is inflated and before highlightButton or
	 * changeIndicatorColorToRed, because it fills the fields they receive.
	 */
	public void setStepButton(View view) {
		stepOneButton = (Button) view.findViewById(R.id.tab1);
		stepTwoButton = (Button) view.findViewById(R.id.tab2);
		stepThreeButton = (Button) view.findViewById(R.id.tab3);
		stepFourButton = (Button) view.findViewById(R.id.tab4);
		stepFiveButton = (Button) view.findViewById(R.id.tab5);
		nextUpdateButton = (Button) view.findViewById(R.id.nextButton);
		
		stepOneButton.setTag(1);
		stepTwoButton.setTag(2);
		stepThreeButton.setTag(3);
		stepFourButton.setTag(4);
		stepFiveButton.setTag(5);

		stepOneButton.setOnClickListener(onclickListener);
		stepTwoButton.setOnClickListener(onclickListener);
		stepThreeButton.setOnClickListener(onclickListener);
		stepFourButton.setOnClickListener(onclickListener);
		stepFiveButton.setOnClickListener(onclickListener);
		
		stepOneIndicatorView = view
				.findViewById(R.id.indicator_view1);
		stepTwoIndicatorView = view
				.findViewById(R.id.indicator_view2);
		stepThreeIndicatorView = view
				.findViewById(R.id.indicator_view3);
		stepFourIndicatorView = view
				.findViewById(R.id.indicator_view4);
		stepFiveIndicatorView = view 
				.findViewById(R.id.indicator_view5);
		
		stepOneIndicatorView.setTag(1);
		stepTwoIndicatorView.setTag(2);
		stepThreeIndicatorView.setTag(3);
		stepFourIndicatorView.setTag(4);
		stepFiveIndicatorView.setTag(5);
		
		stepOneIndicatorView.setOnClickListener(onclickListener);
		stepTwoIndicatorView.setOnClickListener(onclickListener);
		stepThreeIndicatorView.setOnClickListener(onclickListener);
		stepFourIndicatorView.setOnClickListener(onclickListener);
		stepFiveIndicatorView.setOnClickListener(onclickListener);
		
		// In edit mode the label from the layout stays.
		if (!isForEdit) {
			nextUpdateButton.setText(getResources().getString(R.string.createAndNext));
		}
		
	}
	
	/* Show Error Message */
	public void showErrorMessage(String error) {
		// A null or empty message is replaced by the update error or the create error, chosen by
		// the mode.
		if (TextUtils.isEmpty(error)) {
			if(isForEdit) {
				error = getResources().getString(R.string.profileNotUpdatedError);
			} else {
				error = getResources().getString(R.string.profileNotCreatedError);
			}
		}
		MerayogAlertDialog.dialog(getActivity(), error);
	}
	
	/**
	 * Marks the current step's tab with bold black text at FONT_SIZE sp.
	 */
	public void highlightButton(Button button) {
		button.setTypeface(null, Typeface.BOLD);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, FONT_SIZE);
		button.setTextColor(Color.BLACK);
    }
	
	/**
	 * Marks the current step's indicator with the red drawable.
	 */
	public void changeIndicatorColorToRed(View view) {
		view.setBackgroundResource(R.drawable.edit_indicator_red);
	}
}
