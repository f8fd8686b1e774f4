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
 * One row per community, showing its name. It shows the accumulated list of all pages fetched so
 * far; totalItemCountForPage is the size of the page that was just added.
 */
public class AccountListArrayAdapter extends ArrayAdapter<Account> {

	private int totalItemCountForPage;

	public AccountListArrayAdapter(Context context, int totalItemCountForPage, List<Account> accounts) {
		super(context, android.R.layout.simple_list_item_1, accounts);
		this.totalItemCountForPage = totalItemCountForPage;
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
