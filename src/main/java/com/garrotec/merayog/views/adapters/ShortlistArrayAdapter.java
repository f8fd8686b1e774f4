/*
 * Shows a user's shortlist as a list, with each cell drawn from the Profile inside a Shortlist
 * entry. Besides the profile summary, a cell can offer a remove icon, shown only while
 * showRemoveOption is set. It can also offer an express-interest icon, shown until the entry is
 * marked as expressed. Remove sends the entry id and row position to ShortlistDeleteRequest along
 * with this adapter. Express interest sends the entry id and hides its icon right away.
 */
package com.garrotec.merayog.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.garrotec.merayog.R;
import com.garrotec.merayog.apiRequests.ShortlistDeleteRequest;
import com.garrotec.merayog.apiRequests.ShortlistExpressInterestRequest;
import com.garrotec.merayog.models.Profile;
import com.garrotec.merayog.models.Shortlist;
import com.garrotec.merayog.services.ImageLoaderService;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortlistArrayAdapter extends ArrayAdapter<Shortlist> {
	private boolean showRemoveOption = false;
	private Context mContext;
	/**
	 * A reference to this adapter, so the click handlers can hand the adapter, not the anonymous
	 * listener, to the delete request.
	 */
	private ShortlistArrayAdapter mAdapter;

	public ShortlistArrayAdapter(Context context) {
		super(context, R.layout.shortlists_fragment);
		mContext = context;
		mAdapter = this;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(this.getContext()).inflate(R.layout.shortlists_fragment, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.candidateImageView = (NetworkImageView) convertView.findViewById(R.id.candidateImageView);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.nameTextView);
			viewHolder.ageText = (TextView) convertView.findViewById(R.id.ageTextView);
			viewHolder.heightText = (TextView) convertView.findViewById(R.id.heightTextView);
			viewHolder.educationText = (TextView) convertView.findViewById(R.id.educationTextView);
			viewHolder.locationText = (TextView) convertView.findViewById(R.id.locationTextView);
			viewHolder.gotraText = (TextView) convertView.findViewById(R.id.gotraTextView);
			viewHolder.removeShortlist = (ImageView) convertView.findViewById(R.id.removeShortlistIcon);
			viewHolder.informShortlist = (ImageView) convertView.findViewById(R.id.informShortlist);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The Shortlist at this position must be non-null; a null Profile inside it skips all
		// binding.
		Profile currentProfile = getItem(position).getProfile();
		// A final copy, so the click handler can reach this cell's icons.
		final ViewHolder clickHolder = viewHolder;

		if (currentProfile != null) {
			viewHolder.nameText.setText(currentProfile.getName());
			viewHolder.ageText.setText(currentProfile.getAge());
			viewHolder.heightText.setText(currentProfile.getHeightInCms());
			if (currentProfile.getEducationLevel() != null && currentProfile.getEducationField() != null) {
				viewHolder.educationText.setText(currentProfile.getEducationLevel() + " in " + currentProfile.getEducationField());
			} else if (currentProfile.getEducationLevel() != null) {
				viewHolder.educationText.setText(currentProfile.getEducationLevel());
			} else if (currentProfile.getEducationField() != null) {
				viewHolder.educationText.setText(currentProfile.getEducationField());
			} else {
				viewHolder.educationText.setText("");
			}
			viewHolder.gotraText.setText(currentProfile.getCasteOrGotra());
			viewHolder.locationText.setText(currentProfile.getCity());
			viewHolder.candidateImageView.setImageUrl(currentProfile.getProfileImageUrl(), ImageLoaderService.getInstance(getContext()).getImageLoader());
			if (showRemoveOption){
				viewHolder.removeShortlist.setVisibility(View.VISIBLE);
				viewHolder.removeShortlist.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						JSONObject params = new JSONObject();
						try {
							params.put("id", getItem(position).getId());
							// The position is the one captured at bind time; if items are added or
							// removed before the tap, it still refers to the old index.
							params.put("position", position);
							new ShortlistDeleteRequest().request(mContext, params, mAdapter);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			} else {
				viewHolder.removeShortlist.setVisibility(View.INVISIBLE);
			}
			// Once interest is expressed the icon is hidden and gets no listener; otherwise it shows.
			if (getItem(position).isExpressInterest()){
				viewHolder.informShortlist.setVisibility(View.INVISIBLE);				
			} else {
				viewHolder.informShortlist.setVisibility(View.VISIBLE);
				viewHolder.informShortlist.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("id", String.valueOf(getItem(position).getId()));
						new ShortlistExpressInterestRequest().request(mContext, params);
						// The icon is hidden as soon as the request is sent, without waiting for
						// its response.
						clickHolder.informShortlist.setVisibility(View.INVISIBLE);
					}
				});
			}
		}
		return convertView;
	}
	
	public static class ViewHolder {
		public NetworkImageView candidateImageView;
		public TextView nameText;
		public TextView ageText;
		public TextView heightText;
		public TextView educationText;
		public TextView locationText;
		public TextView gotraText;
		public ImageView removeShortlist;
		public ImageView informShortlist;
	}
	
	/**
	 * Takes effect when cells are next bound, because this setter does not call
	 * notifyDataSetChanged.
	 */
	public void setShowRemoveOption(boolean check) {
		showRemoveOption = check;
	}
	
	public boolean getShowRemoveOption() {
		return showRemoveOption;
	}
}
