/*
 * Fetches one profile with its shortlist data included, parses the JSON reply into a Profile and
 * hands it to the loader, or hands null on failure. The URL is built from the base URL, the
 * "profileId" param and an encoded query string, then the request goes on the shared queue.
 */
package com.garrotec.merayog.apiRequests;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garrotec.merayog.R;
import com.garrotec.merayog.models.Profile;
import com.garrotec.merayog.models.ProfileDetailsLoader;
import com.garrotec.merayog.services.RequestQueueService;

import java.util.Map;

public class ProfileDetailRequest {
    public void request(final Context context, Map<String, String> params, final ProfileDetailsLoader loader) {
        String base = context.getResources().getString(R.string.base_url);
        String profileId = params.get("profileId");
        String url = base.concat("profiles/" + profileId + ".json");
        Uri.Builder builder = new Uri.Builder();
        // Uri.Builder percent-encodes the brackets, and with no scheme or path its string is just
        // the query, so profileId 7 gives base + "profiles/7.json?includes%5B%5D=shortlist". The
        // shortlist requests evict the cache under exactly this string.
        builder.appendQueryParameter("includes[]", "shortlist");
        String queryParams = builder.toString();
        url = url.concat(queryParams);
        MerayogApiRequest request = new MerayogApiRequest(context, Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // LOWER_CASE_WITH_UNDERSCORES lets snake_case JSON keys fill the model's camelCase
                // fields.
                Gson gson = new GsonBuilder()
                        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                        .create();
                Profile profile = gson.fromJson(String.valueOf(response), Profile.class);
                profile.setProfileImageUrl(profile.getProfileImageUrl());

                if(loader != null) {
                    loader.deliverResult(profile);
                } else {
                    System.out.println("loader is null");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any failure reaches the loader as a null result.
                if(loader != null) {
                    loader.deliverResult(null);
                }
            }
        });
        // Boolean.valueOf is false for a missing value or any value other than "true" in any case,
        // so only isMyProfile "true" makes this request bypass the cache; every other fetch may be
        // answered from it.
        if(Boolean.valueOf(params.get("isMyProfile"))) {
            request.setShouldCache(false);
        }
        RequestQueueService.getInstance(context).addToRequestQueue(request);
    }
}
