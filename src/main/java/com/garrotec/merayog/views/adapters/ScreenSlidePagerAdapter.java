/*
 * Backs a swipe pager with one ProfileDetailFragment per profile id in the given list, and its
 * page count is that list's size. Each page is created fresh in getItem and gets its id and the
 * isMyProfile flag in its arguments bundle.
 */
package com.garrotec.merayog.views.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.garrotec.merayog.fragments.ProfileDetailFragment;

import java.util.ArrayList;

public class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
	private ArrayList<String> candidateIdList;
	private boolean isMyProfile;

	public ScreenSlidePagerAdapter(FragmentManager fm, ArrayList<String> list) {
		super(fm);
		this.candidateIdList = list;
	}
	
	public boolean isMyProfile() {
		return isMyProfile;
	}

	/**
	 * The flag is read only when a page is created, so set it before pages are built; pages
	 * already made keep the value they got.
	 */
	public void setIsMyProfile(boolean isMyProfile) {
		this.isMyProfile = isMyProfile;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment profileDetailsFragment = new ProfileDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString("profileId", candidateIdList.get(position).toString());
		bundle.putBoolean("isMyProfile", isMyProfile);
		profileDetailsFragment.setArguments(bundle);
		return profileDetailsFragment;
	}

	@Override
	public int getCount() {
		return candidateIdList.size();
	}
}
