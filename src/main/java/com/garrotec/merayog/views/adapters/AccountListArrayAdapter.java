package com.garrotec.merayog.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garrotec.merayog.models.Account;

import java.util.List;

/**
 * One row per community, showing its name, over the accumulated list of all pages fetched so far.
 * totalItemCountForPage, the size of the page just added, is not needed to show the rows.
 */
public class AccountListArrayAdapter extends ArrayAdapter<Account> {

	public AccountListArrayAdapter(Context context, int totalItemCountForPage, List<Account> accounts) {
		super(context, android.R.layout.simple_list_item_1, accounts);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getName());
		return convertView;
	}
}
