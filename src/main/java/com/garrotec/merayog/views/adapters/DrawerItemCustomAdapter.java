/*
 * Each row pairs the title with the icon resource at the same index of the TypedArray, so both
 * arrays must share order and length. An index with no icon resolves to 0 and shows no image.
 */
package com.garrotec.merayog.views.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrotec.merayog.R;

/**
 * Drawer rows: the icon and title at the same position of the two arrays.
 */
public class DrawerItemCustomAdapter extends ArrayAdapter<String> {

	/**
	 * Read by position on each getView call.
	 */
	private TypedArray icons;

	public DrawerItemCustomAdapter(Context context, String[] titles, TypedArray icons) {
		super(context, R.layout.drawer_list_item, titles);
		this.icons = icons;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when the list offers one, and inflates a new row only otherwise.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.drawer_list_item, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.imageViewIcon)).setImageResource(icons.getResourceId(position, 0));
		((TextView) convertView.findViewById(R.id.textViewName)).setText(getItem(position));
		return convertView;
	}
}
