/*
 * Fetches a page of the user's shortlist entries, parses them into Shortlist objects and hands the
 * list plus the paging header values to a listener. Paging headers are copied into an instance map
 * while Volley parses the response on its worker thread, before the success callback reads that
 * map. Results are never cached.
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
import com.garrotec.merayog.models.Shortlist;
import com.garrotec.merayog.services.RequestQueueService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ShortlistsFetchRequest {
    /**
     * Holds "current_page" and "total_pages" as raw header strings; a value stays from an earlier
     * call on this instance when a later response lacks that header.
     */
    private Map<String, String> pagingData = new HashMap<>();
    public void request(final Context context, final Map<String, String> params, final FetchDataListener listener) {
        String url = context.getResources().getString(R.string.base_url).concat("shortlists.json");
        if(params.containsKey("page")) {
            String pageNumber = params.get("page");
            // Page 3 gives base + "shortlists.json?page=3"; without "page" the plain URL is used.
            url = url + "?page=" + pageNumber;
        }
        MerayogApiRequest shortlistsRequest = new MerayogApiRequest(context, Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Gson gson = new GsonBuilder()
                        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                        .create();
                Shortlist[] shortlist = gson.fromJson(response, Shortlist[].class);
                // The ArrayList copy gives the listener a resizable list.
                final ArrayList<Shortlist> shortlistsArrayList = new ArrayList<Shortlist>(Arrays.asList(shortlist));
                if (listener != null) {
                    listener.onFetchComplete(shortlistsArrayList);
                    // Paging data is delivered only after the list, and only when the listener is
                    // non-null.
                    listener.onCompleteNetworkInteraction(pagingData);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Loss of connection has its own message, any other error a general one. The
                // listener is called here without a null check.
                if (error instanceof NoConnectionError) {
                    listener.onFetchFailure(context.getString(R.string.networkConnectionError));
                } else {
                    listener.onFetchFailure(context.getString(R.string.unknownError));
                }
            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                if (response.headers.containsKey("Current-Page"))
                {
                    pagingData.put("current_page", response.headers.get("Current-Page"));
                }
                if (response.headers.containsKey("Total-Pages"))
                {
                    pagingData.put("total_pages", response.headers.get("Total-Pages"));
                }
                // Only the headers are read here; the body is still turned into a String by the
                // parent class.
                return super.parseNetworkResponse(response);
            }
        };
        // Caching is off, so every page is fetched from the server each time.
        shortlistsRequest.setShouldCache(false);
        RequestQueueService.getInstance(context).addToRequestQueue(shortlistsRequest);
    }
}
