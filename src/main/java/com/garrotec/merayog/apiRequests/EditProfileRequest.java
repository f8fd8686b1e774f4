/*
 * Updates an existing profile by sending a PUT to "profiles/<id>.json" with the profile wrapped
 * under "profile". The updated Profile that the server returns is parsed with Gson and handed to
 * the listener as a one-element list. A 422 reply yields the server's "error_message"; a missing
 * connection and other failures get fixed messages.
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
import com.garrotec.merayog.models.Profile;
import com.garrotec.merayog.services.RequestQueueService;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditProfileRequest {

    public void request(final Context context, Profile profile, final FetchDataListener listener) throws JSONException {
        // The profile must already carry its server id. For example, id 42 gives base_url +
        // "profiles/42.json".
        final String url = context.getResources().getString(R.string.base_url) + "profiles/"+ profile.getId()+".json";
        final JSONObject param = new JSONObject();
        param.put("profile",profile.toParams());

        final JsonObjectRequest updateRequest = new JsonObjectRequest(Request.Method.PUT, url, param,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // Without a listener the reply is dropped unparsed. The error callback
                        // below, however, calls the listener without a null check.
                        if(listener!=null) {
                            final Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
                            // Gson maps snake_case keys such as "first_name" onto the camelCase
                            // Profile fields.
                            final Profile profile = gson.fromJson(String.valueOf(response), Profile.class);

                            ArrayList<Profile> profileArrayList = new ArrayList<Profile>();
                            profileArrayList.add(profile);
                            listener.onFetchComplete(profileArrayList);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof NoConnectionError) {
                    listener.onFetchFailure("You don't have internet connection...");
                } else if(error.networkResponse != null && error.networkResponse.statusCode == 422) {
                    String strResponse = new String(error.networkResponse.data);
                    VolleyError friendly_error = new VolleyError(strResponse);
                    // msg is simply the 422 body text, because VolleyError(String) keeps its
                    // argument as the message.
                    String msg = friendly_error.getMessage();
                    String error_msg = null;

                    try {
                        JSONObject jsonObject = new JSONObject(msg);
                        error_msg = jsonObject.getString("error_message");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    listener.onFetchFailure(error_msg);
                }
                else {
                    // Any other failure passes a single space instead of a readable message.
                    listener.onFetchFailure(" ");
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return RequestQueueService.getInstance(context).getRequestHeader();
            }
        };
        // Caching is turned off on the same object before it is queued.
        RequestQueueService.getInstance(context).addToRequestQueue(updateRequest.setShouldCache(false));
    }
}
