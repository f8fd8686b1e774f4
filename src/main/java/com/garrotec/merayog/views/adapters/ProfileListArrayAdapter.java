/*
 * Renders a list of Profile summaries, one cell per profile, and reuses cells through a ViewHolder
 * kept in the view's tag. Each bind fills name, age, height, education, caste or gotra, city and
 * image from the profile at that position. When the owning ProfileListFragment reports the user's
 * own profiles, each cell also gets hide and unhide controls. Hiding first asks for a reason in a
 * single-choice dialog, stores it on the Profile and then sends ProfileHideRequest; unhiding sends
 * ProfileUnhideRequest at once. Both requests get the fragment as their callback target.
 */
package com.garrotec.merayog.views.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.garrotec.merayog.R;
import com.garrotec.merayog.apiRequests.ProfileHideRequest;
import com.garrotec.merayog.apiRequests.ProfileUnhideRequest;
import com.garrotec.merayog.fragments.ProfileListFragment;
import com.garrotec.merayog.models.HidingReason;
import com.garrotec.merayog.models.Profile;
import com.garrotec.merayog.services.GlobalDataService;
import com.garrotec.merayog.services.ImageLoaderService;

public class ProfileListArrayAdapter extends ArrayAdapter<Profile> {
	
	/**
	 * Supplies the isMyProfile mode and is the callback target passed to the hide and unhide
	 * requests.
	 */
	ProfileListFragment profileListFragment;

	public ProfileListArrayAdapter(Context context, ProfileListFragment profileListFragment) {
		// Items start empty and are added through ArrayAdapter's own methods; getView below
		// inflates this same layout itself.
		super(context, R.layout.profile_basic_info_cell);
		this.profileListFragment = profileListFragment;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.getContext()).inflate(R.layout.profile_basic_info_cell, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.candidateImageView = (NetworkImageView) convertView.findViewById(R.id.candidateImageView);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.nameTextView);
			viewHolder.ageText = (TextView) convertView.findViewById(R.id.ageTextView);
			viewHolder.heightText = (TextView) convertView.findViewById(R.id.heightTextView);
			viewHolder.educationText = (TextView) convertView.findViewById(R.id.educationTextView);
			viewHolder.locationText = (TextView) convertView.findViewById(R.id.locationTextView);
			viewHolder.gotraText = (TextView) convertView.findViewById(R.id.gotraTextView);
			viewHolder.hideButton = (ImageView) convertView.findViewById(R.id.hide);
			viewHolder.unhideButton = (ImageView) convertView.findViewById(R.id.unhide);
			viewHolder.hiddenFlag = (TextView) convertView.findViewById(R.id.hiddenFlag);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final Profile profile = getItem(position);
		if (profile != null) {
			viewHolder.nameText.setText(profile.getName());
			viewHolder.ageText.setText(profile.getAge());
			viewHolder.heightText.setText(profile.getHeightInCms());
			// Both parts give "level in field", e.g. "Graduate" and "Science" become "Graduate in
			// Science"; when both are null the text is emptied.
			if (profile.getEducationLevel() != null && profile.getEducationField() != null) {
				viewHolder.educationText.setText(profile.getEducationLevel() + " in " + profile.getEducationField());
			} else if (profile.getEducationLevel() != null) {
				viewHolder.educationText.setText(profile.getEducationLevel());
			} else if (profile.getEducationField() != null) {
				viewHolder.educationText.setText(profile.getEducationField());
			} else {
				viewHolder.educationText.setText("");
			}
			viewHolder.gotraText.setText(profile.getCasteOrGotra());
			viewHolder.locationText.setText(profile.getCity());
			viewHolder.candidateImageView.setImageUrl(profile.getProfileImageUrl(), ImageLoaderService.getInstance(getContext()).getImageLoader());
			// Hide controls are bound only in own-profile mode.
			if (profileListFragment.isMyProfile()) {
				toggleHiddenProfile(viewHolder, profile);
			}
		}
		return convertView;
	}

	private void toggleHiddenProfile(ViewHolder viewHolder, final Profile profile) {
		// Listeners are rebound on every bind because a recycled cell may now show a different
		// profile.
		bindHideRequest(viewHolder.hideButton, profile);
		bindUnhideRequest(viewHolder.unhideButton, profile);
		// A hidden profile gets a faded image at 40% opacity, the hidden flag and the unhide
		// button; a visible one gets full opacity and the hide button. The unused button is
		// INVISIBLE, so the cell keeps its layout.
		if (profile.isHidden() == true) {
			viewHolder.candidateImageView.setAlpha(0.4f);
			viewHolder.hiddenFlag.setVisibility(View.VISIBLE);
			viewHolder.unhideButton.setVisibility(View.VISIBLE);
			viewHolder.hideButton.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.candidateImageView.setAlpha(1.0f);
			viewHolder.hiddenFlag.setVisibility(View.INVISIBLE);
			viewHolder.hideButton.setVisibility(View.VISIBLE);
			viewHolder.unhideButton.setVisibility(View.INVISIBLE);
		}
	}
	
	private void bindHideRequest(ImageView hideButton, final Profile profile) {
		hideButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hidingReasons(profile);
			}
		});
	}

	/**
	 * The view passed in here is the unhide button.
	 */
	private void bindUnhideRequest(ImageView hideButton, final Profile profile) {
		final Context context = getContext();
		hideButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends the Profile itself; the fragment receives the outcome.
				new ProfileUnhideRequest().request(context, profile, profileListFragment);
			}
		});
	}
	
	private void hidingReasons(final Profile profile) {
		// Each dialog starts with no reason, so none is left from an earlier cancelled one.
		profile.setHidingReasonId(0);
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this.getContext())
						.setTitle("Reason For Hiding")
						.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Sends the profile, which carries the hidingReasonId from the
								// last tapped row; with no tap it carries none.
								new ProfileHideRequest().request(getContext(), profile, profileListFragment);
							}
						})
						.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
		
		// Row i of this dialog must be the same reason as entry i of
		// GlobalDataService.hidingReasonsList, because the tap handler maps by position.
		ArrayAdapter<String> listViewAdapter = new ArrayAdapter<String>(this.getContext(), android.R.layout.simple_list_item_single_choice, HidingReason.hidingReasonList());
		ListView listView = new ListView(this.getContext());
		listView.setAdapter(listViewAdapter);
		// Single-choice mode draws the radio mark on the tapped row; the stored id changes only on
		// a tap.
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The reason is stored on the profile at once; a cancelled dialog's reason is
				// cleared when the next one opens.
				long hidingReason = GlobalDataService.getInstance().hidingReasonsList.get(position).getId();
				profile.setHidingReasonId(hidingReason);
			}
		});
		// The list fills the dialog's content area, and Ok and Cancel stay as its buttons.
		alertBuilder.setView(listView).show();
	}
	
	public static class ViewHolder {
		public NetworkImageView candidateImageView;
		public TextView nameText;
		public TextView ageText;
		public TextView heightText;
		public TextView educationText;
		public TextView locationText;
		public TextView gotraText;
		public ImageView hideButton;
		public ImageView unhideButton;
		public TextView hiddenFlag;
	}
}
