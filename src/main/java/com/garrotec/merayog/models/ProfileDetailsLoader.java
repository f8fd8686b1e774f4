/*
 * Loads a single profile's details by building request parameters and passing them, along with
 * this loader, to a ProfileDetailRequest. It then hands results on only while the loader is
 * started.
 */
package com.garrotec.merayog.models;

import android.content.Context;
import android.support.v4.content.Loader;

import com.garrotec.merayog.apiRequests.ProfileDetailRequest;

import java.util.HashMap;

public class ProfileDetailsLoader extends Loader<Profile> {

    private boolean mIsMyProfile;
    private Context mContext;

    public ProfileDetailsLoader(Context context, boolean isMyProfile) {
        super(context);
        mContext = context;
        mIsMyProfile = isMyProfile;
    }

    @Override
    public void deliverResult(Profile data) {
        // Results that arrive while the loader is not started are dropped here.
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        HashMap<String, String> params = new HashMap<>();
        // The loader's own id is used as the profile id.
        params.put("profileId", getId() + "");
        params.put("isMyProfile", String.valueOf(mIsMyProfile));
        ProfileDetailRequest apiRequest = new ProfileDetailRequest();
        apiRequest.request(mContext, params, this);
    }
}
