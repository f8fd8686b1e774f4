/*
 * Builds the POST body from the user's params plus its account id, then sends it uncached through
 * the shared queue with the app's headers. On success the answer's user becomes the current user,
 * and its token is attached before the listener hears of completion. On error the listener gets
 * one message, chosen by the kind of failure.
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
import com.garrotec.merayog.models.User;
import com.garrotec.merayog.services.GlobalDataService;
import com.garrotec.merayog.services.RequestQueueService;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a new member of the current account and stores the returned user and token in
 * GlobalDataService, as a login does.
 */
public class JoinRequest {

    public void request(final Context context, final User user, final FetchDataListener listener) throws JSONException {

        final String url = context.getResources().getString(R.string.base_url) + "users";
        final JSONObject params = user.toParams();
        // The account id is added on top of toParams(), so the new member joins that community.
        params.put("account_id", user.getAccountId());
        final JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Maps the answer's snake_case keys onto the model's fields; for example,
                        // first_name goes to firstName.
                        final Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
                        try {
                            GlobalDataService.getInstance().setCurrentUser(gson.fromJson(response.get("user").toString(), User.class));
                            // The token is set on the user stored just above, and
                            // RequestQueueService reads it from there for later USER-AUTH-TOKEN
                            // headers.
                            GlobalDataService.getInstance().getCurrentUser()
                                    .setAuthenticationToken(response.get("authentication_token").toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // No list is passed; listeners read the result from GlobalDataService.
                        listener.onFetchComplete(null);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof NoConnectionError) {
                    listener.onFetchFailure(context.getString(R.string.networkConnectionError));
                } else if (error.networkResponse != null && error.networkResponse.statusCode == 422) {
                    String errorMessage = null;
                    try {
                        errorMessage = new JSONObject(new String(error.networkResponse.data)).getString("error_message");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    listener.onFetchFailure(errorMessage);
                } else {
                    // Any other failure, including one with no response at all, gets the generic
                    // message.
                    listener.onFetchFailure(context.getString(R.string.unknownError));
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Built for each request, so the tenant and token are the ones current when the
                // request is sent.
                return RequestQueueService.getInstance(context).getRequestHeader();
            }
        };
        // setShouldCache(false) keeps this answer out of the queue's cache.
        RequestQueueService.getInstance(context).addToRequestQueue(postRequest.setShouldCache(false));
    }
}
