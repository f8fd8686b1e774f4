/*
 * Feeds a ListView with one profile's detail screen: a header row built from the Profile object,
 * followed by label/value rows and section separator rows. Callers append rows through the three
 * add methods. These keep mData (labels) and mProfileDetailsInfoArrayList (values) the same length
 * and index-aligned, and record separator positions in mSeparatorsSet. getView picks a layout by
 * row type, caches that layout's child views in a ViewHolder stored as the view's tag, and then
 * binds either the Profile fields or the label and value at that index. The header row can also
 * open a large-image dialog and send a shortlist request whose result goes to the
 * FetchDataListener.
 */
package com.garrotec.merayog.views.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.garrotec.merayog.R;
import com.garrotec.merayog.apiRequests.ShortlistPostRequest;
import com.garrotec.merayog.models.FetchDataListener;
import com.garrotec.merayog.models.Profile;
import com.garrotec.merayog.services.GlobalDataService;
import com.garrotec.merayog.services.ImageLoaderService;

import java.util.ArrayList;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileDetailsListAdapter extends BaseAdapter {
	/**
	 * Row labels; index i here pairs with index i of the info list, and getCount is this list's
	 * size.
	 */
	private ArrayList<String> mData = new ArrayList<String>();
	private ArrayList<String> mProfileDetailsInfoArrayList = new ArrayList<String>();
	/**
	 * Positions of separator rows, stored as boxed Integers so that contains(position) in
	 * getItemViewType matches them.
	 */
	private TreeSet<Object> mSeparatorsSet = new TreeSet<Object>();
	private Context context;
	private Profile profile;
	private FetchDataListener listener;

	private static final int TYPE_BASIC_DETAILS = 0;
	private static final int TYPE_ITEM = 1;
	private static final int TYPE_SEPARATOR = 2;
	/**
	 * Equals 3, one more than the largest type value, because getViewTypeCount must exceed every
	 * value getItemViewType returns.
	 */
	private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;

	public ProfileDetailsListAdapter(Context mContext, Profile mProfile, FetchDataListener mListener) {
		context = mContext;
		profile = mProfile;
		listener = mListener;
	}

	public void addItem(final String item, final String info) {
		mData.add(item);
		mProfileDetailsInfoArrayList.add(info);
		notifyDataSetChanged();
	}

	public void addSeparatorItem(final String item) {
		mData.add(item);
		// A single space is a placeholder value that getView treats as no text; adding it keeps
		// both lists aligned for separator rows.
		mProfileDetailsInfoArrayList.add(" ");
		// Records the index of the row just added, e.g. the fourth row added records 3.
		mSeparatorsSet.add(mData.size() - 1);
		notifyDataSetChanged();
	}

	/**
	 * Row type comes from position alone, so this renders as the header only when it is the first
	 * row added; at any other index it is drawn as a plain item.
	 */
	public void addBasicDetailsItem(final String item) {
		mData.add(item);
		mProfileDetailsInfoArrayList.add(" ");
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		// Row 0 is always the header, whichever add method filled it.
		if (position == 0) {
			return TYPE_BASIC_DETAILS;
		} else {
			return mSeparatorsSet.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
		}
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public String getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int type = getItemViewType(position);
		// ListView only hands back a convertView of the same view type, so a reused view's tag
		// already holds the fields this type needs.
		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {
			case TYPE_BASIC_DETAILS:
				convertView = mInflater.inflate(R.layout.profile_details_listview_info_cell, parent, false);
				holder.locationTextView = (TextView) convertView.findViewById(R.id.gotraDetailsTextView);
				holder.educationTextView = (TextView) convertView.findViewById(R.id.educationDetailsTextView);
				holder.ageTextView = (TextView) convertView.findViewById(R.id.candidateAgeTextView);
				holder.heightTextView = (TextView) convertView.findViewById(R.id.candidateHeightTextView);
				holder.mobileNoTextView = (TextView) convertView.findViewById(R.id.phoneNoTextView);
				holder.emailTextView = (TextView) convertView.findViewById(R.id.emailTextView);
				holder.candidateImageView = (NetworkImageView) convertView.findViewById(R.id.profileImageView);
				holder.shortlistButton = (Button) convertView.findViewById(R.id.shortlistButton);
				holder.shortlistedButton = (Button) convertView.findViewById(R.id.shortlistedButton);
				break;
			case TYPE_ITEM:
				convertView = mInflater.inflate(R.layout.profile_details_info_cell, parent, false);
				holder.textView = (TextView) convertView.findViewById(R.id.profileDetails);
				holder.infoView = (TextView) convertView.findViewById(R.id.profileDetailsInfo);

				break;
			case TYPE_SEPARATOR:
				convertView = mInflater.inflate(R.layout.profile_details_separator_cell, parent, false);
				holder.textView = (TextView) convertView.findViewById(R.id.textSeparator);
				holder.infoView = (TextView) convertView.findViewById(R.id.profileDetailsInfo);
				break;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 0 is TYPE_BASIC_DETAILS; header rows read from the Profile, not from mData.
		if (type == 0) {
			holder.locationTextView.setText(profile.getCity());
			holder.educationTextView.setText(profile.getEducationLevel());
			holder.ageTextView.setText(profile.getAge());
			holder.heightTextView.setText(profile.getHeightInCms());
			holder.mobileNoTextView.setText(profile.getMobileNo());
			holder.emailTextView.setText(profile.getEmail());

			// The placeholder shows while the URL loads or when it gives no image.
			holder.candidateImageView.setDefaultImageResId(R.drawable.img_placeholder);
			holder.candidateImageView.setImageUrl(profile.getProfileImageUrl(), ImageLoaderService.getInstance(context).getImageLoader());
			// The tap-to-enlarge dialog is wired only when the profile carries an image object,
			// since the dialog reads its large URL from it.
			if (profile.getProfileImage() != null) {
				imagePopup(holder.candidateImageView);
			}
			setShortlistButton(holder);
		} else {
			holder.textView.setText(mData.get(position));
			
			// A null or " " info shows no text, so a recycled row drops the value it showed.
			holder.infoView.setText("");
			if (mProfileDetailsInfoArrayList.get(position) != null) {
				if (!mProfileDetailsInfoArrayList.get(position).equals(" ")) {
					holder.infoView.setText(mProfileDetailsInfoArrayList.get(position));
				}
			}
		}

		return convertView;
	}

	/**
	 * There are three outcomes. On the signed-in user's own profile the shortlist button is hidden
	 * but keeps its space. On an already shortlisted profile (nonzero flag) the shortlisted button
	 * replaces it. Otherwise a tap posts the profile id.
	 */
	private void setShortlistButton(ViewHolder holder) {
		if (GlobalDataService.getInstance().getCurrentUser().getId() == profile.getUserId()) {
			holder.shortlistButton.setVisibility(View.INVISIBLE);
		} else {
			if (profile.getShortlisted() != 0) {
				holder.shortlistButton.setVisibility(View.GONE);
				holder.shortlistedButton.setVisibility(View.VISIBLE);
			} else {
				holder.shortlistButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						JSONObject params = new JSONObject();
						try {
							params.put("profile_id", profile.getId());
							// The request reports back through the listener given to the
							// constructor; this adapter does not change the buttons itself.
							new ShortlistPostRequest().request(context, params, listener);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
	}

	private void imagePopup(NetworkImageView imageView) {
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A new image view is built on each tap, so each dialog loads the large URL on its
				// own.
				NetworkImageView mImageView = new NetworkImageView(context);
				mImageView.setImageUrl(profile.getProfileImage().getUrl().getLarge(), ImageLoaderService.getInstance(context).getImageLoader());
				new AlertDialog.Builder(context).setView(mImageView).show();
			}
		});
	}

	public static class ViewHolder {
		public TextView textView;
		public TextView ageTextView;
		public TextView heightTextView;
		public TextView educationTextView;
		public TextView locationTextView;
		public TextView mobileNoTextView;
		public TextView infoView;
		public NetworkImageView candidateImageView;
		public TextView emailTextView;
		public Button shortlistButton;
		public Button shortlistedButton;
	}
}
