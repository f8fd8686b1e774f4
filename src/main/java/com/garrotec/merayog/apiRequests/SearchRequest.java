/*
 * Loads one page of bride or groom profiles, with optional filter text, and passes the parsed list
 * and the paging header values to a listener. The paging headers are copied into an instance map
 * while the response is parsed, before the success callback reads that map. One instance therefore
 * carries the latest page numbers across calls.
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

public class SearchRequest {
    /**
     * Keys "current_page" and "total_pages" hold the raw header strings; a value stays from an
     * earlier response when a later one lacks that header.
     */
    private Map<String, String> pagingData = new HashMap<>();
    public void request(final Context context, final Map<String, String> params, final FetchDataListener listener) {
        String url = context.getResources().getString(R.string.base_url);
        // The "type" param must be present, since equals is called on it. Any type other than
        // "Brides" or "Grooms" leaves the bare base URL.
        if(params.get("type").equals("Brides")){
            url = url.concat("brides.json?");
        } else {
            if(params.get("type").equals("Grooms")) {
                url = url.concat("grooms.json?");
            }
        }
        if(params.containsKey("page")) {
            String pageNumber = params.get("page");
            // With type Brides and page 2 the URL becomes base + "brides.json?page=2".
            url = url.concat("page=" + pageNumber);
        }
        if(params.containsKey("filterParams")) {
            // The filter string is appended verbatim right after the page number, so any "&" it
            // needs must already be part of it.
            url = url.concat(params.get("filterParams"));
        }
        MerayogApiRequest profileRequest = new MerayogApiRequest(
            context,
            Request.Method.GET,
            url,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Gson gson = new GsonBuilder()
                            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                            .create();
                    Profile[] profiles = gson.fromJson(response, Profile[].class);
                    // Copying into an ArrayList gives the listener a resizable list instead of the
                    // fixed-size view Arrays.asList returns.
                    final ArrayList<Profile> profilesList = new ArrayList<Profile>(Arrays.asList(profiles));
                    if (listener != null) {
                        listener.onFetchComplete(profilesList);
                        listener.onCompleteNetworkInteraction(pagingData);
                    }
                }
            },
            new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Loss of connection has its own message, any other error a general one. listener
                // is called here without a null check.
                if (error instanceof NoConnectionError) {
                    listener.onFetchFailure(context.getString(R.string.networkConnectionError));
                } else {
                    listener.onFetchFailure(context.getString(R.string.unknownError));
                }
            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Volley runs this on its worker thread before delivering onResponse, so
                // pagingData is filled by the time the listener receives it.
                if (response.headers.containsKey("Current-Page"))
                {
                    pagingData.put("current_page", response.headers.get("Current-Page"));
                }
                if (response.headers.containsKey("Total-Pages"))
                {
                    pagingData.put("total_pages", response.headers.get("Total-Pages"));
                }
                return super.parseNetworkResponse(response);
            }
        };

        RequestQueueService.getInstance(context).addToRequestQueue(profileRequest);
    }
}
