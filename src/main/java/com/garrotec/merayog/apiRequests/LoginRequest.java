/*
 * Signs a user in by POSTing user.toParams() to "sessions". On success it stores the returned user
 * and authentication token in GlobalDataService as the current user, then calls
 * onFetchComplete(null). A missing connection gets its own message; every other failure is
 * reported as wrong credentials.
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

public class LoginRequest {

    /**
     * The declared JSONException can only come from building the body with toParams.
     */
    public void request(final Context context, final User user, final FetchDataListener listener) throws JSONException{

        final String url = context.getResources().getString(R.string.base_url) + "sessions";
        final JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url, user.toParams(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        final Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
                        if (listener != null) {
                            try {
                                // The token is a sibling of "user" in the reply rather than a
                                // field inside it, so it is set on the stored user in a second
                                // step.
                                GlobalDataService.getInstance().setCurrentUser(gson.fromJson(response.get("user").toString(), User.class));
                                GlobalDataService.getInstance().getCurrentUser()
                                        .setAuthenticationToken(response.get("authentication_token").toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            listener.onFetchComplete(null);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof NoConnectionError) {
                    listener.onFetchFailure("You don't have internet connection...");
                } else {
                    // Every non-connection failure, including server errors, shows the credentials
                    // message.
                    listener.onFetchFailure("Please enter correct email and password");
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return RequestQueueService.getInstance(context).getRequestHeader();
            }
        };
        // Caching is disabled on the same request before it is queued.
        RequestQueueService.getInstance(context).addToRequestQueue(postRequest.setShouldCache(false));
    }
}
