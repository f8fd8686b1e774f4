/*
 * Lists the signed-in user's profiles with a GET on "profiles.json", taking the paging values from
 * response headers rather than the body. The overridden parseNetworkResponse runs before the
 * response listener and copies Current-Page and Total-Pages into the pagingData field. The
 * listener then receives the parsed profiles and that map.
 */
package com.garrotec.merayog.apiRequests;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garrotec.merayog.R;
import com.garrotec.merayog.models.FetchDataListener;
import com.garrotec.merayog.models.Profile;
import com.garrotec.merayog.services.RequestQueueService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class MyProfilesRequest {
    /**
     * One map per instance. Keys are only ever put, never cleared, so a reply without the headers
     * leaves the previous values in place.
     */
    private Map<String,String> pagingData = new HashMap<String,String>();

    public void request(final Context context, final Map<String,String> params, final FetchDataListener listener){
          // With page "3" the URL becomes "profiles.json?&page=3"; without "page" it stays
          // "profiles.json?".
          String url = context.getResources().getString(R.string.base_url).concat("profiles.json?");
            if(params.containsKey("page")){
                url+="&page="+params.get("page");
            }


            final MerayogApiRequest request= new MerayogApiRequest(context, Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    final Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
                    // The body must be a top-level JSON array of profiles.
                    final Profile[] profiles = gson.fromJson(response,Profile[].class);

                    final ArrayList<Profile> profilesList = new ArrayList<Profile>(
                            Arrays.asList(profiles));

                    if(listener!= null) {
                        listener.onFetchComplete(profilesList);
                        // The paging values here are header strings, not the integers that
                        // AccountRequest passes.
                        listener.onCompleteNetworkInteraction(pagingData);


                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // A missing connection has its own message; other errors get a general one.
                    if (volleyError instanceof NoConnectionError) {
                        listener.onFetchFailure(context.getString(R.string.networkConnectionError));
                    } else {
                        listener.onFetchFailure(context.getString(R.string.unknownError));
                    }
                }


            }){

                // Collects the paging headers before the body is parsed
                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response)
                {
                    // Each header is copied only if present, so a missing one keeps any earlier
                    // value in the map.
                    if (response.headers.containsKey("Current-Page")) {
                        pagingData.put("current_page", response.headers.get("Current-Page"));
                    }
                    if (response.headers.containsKey("Total-Pages")) {
                        pagingData.put("total_pages", response.headers.get("Total-Pages"));
                    }
                    // The parent class turns the body into the String given to onResponse.
                    return super.parseNetworkResponse(response);
                }
            };
            // Caching is off, so every call fetches fresh data and fresh paging headers.
            RequestQueueService.getInstance(context).addToRequestQueue(request.setShouldCache(false));
        }


}
