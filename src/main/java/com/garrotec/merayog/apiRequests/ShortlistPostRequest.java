/*
 * Adds a profile to the shortlist by POSTing the caller's JSON, then parses the reply into a
 * Shortlist and passes it to the listener as a one-item list. After a success it evicts the cached
 * profile detail, so that profile's shortlist state is fetched again. The listener is told when
 * the request starts, completes or fails.
 */
package com.garrotec.merayog.apiRequests;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garrotec.merayog.R;
import com.garrotec.merayog.models.FetchDataListener;
import com.garrotec.merayog.models.Shortlist;
import com.garrotec.merayog.services.RequestQueueService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortlistPostRequest {
    public void request(final Context context, final JSONObject params, final FetchDataListener listener) {
        String base = context.getResources().getString(R.string.base_url);
        String url = base.concat("shortlists");
        // Unlike the other requests here, the path has no ".json" suffix, and the body is the
        // caller's JSON object as it stands.
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Gson gson = new GsonBuilder()
                        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                        .create();
                Shortlist shortlist = gson.fromJson(response.toString(), Shortlist.class);
                // The single result is wrapped in a list to fit the list-taking onFetchComplete.
                final ArrayList<Shortlist> shortlistList = new ArrayList<Shortlist>(Arrays.asList(shortlist));
                if (listener != null) {
                    listener.onFetchComplete(shortlistList);
                    try {
                        String base = context.getResources().getString(R.string.base_url);
                        // JSONObject.get throws JSONException if "profile_id" is missing. Its
                        // string form builds the same key ProfileDetailRequest uses, so the next
                        // detail fetch skips the cache.
                        String url = base.concat("profiles/" + params.get("profile_id") + ".json?includes%5B%5D=shortlist");
                        RequestQueueService.getInstance(context).removeCache(url);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(error instanceof NoConnectionError) {
                    listener.onFetchFailure("You don't have internet connection...");
                } else {
                    listener.onFetchFailure(context.getString(R.string.shortlistErrorMessage));
                }

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers come from the shared queue service, as this is a plain
                // JsonObjectRequest.
                return RequestQueueService.getInstance(context).getRequestHeader();
            }
        };
        // listener must not be null here: onFetchStart and the error path call it unchecked, and
        // only the success path checks.
        listener.onFetchStart();
        postRequest.setShouldCache(false);
        RequestQueueService.getInstance(context).addToRequestQueue(postRequest);
    }
}
