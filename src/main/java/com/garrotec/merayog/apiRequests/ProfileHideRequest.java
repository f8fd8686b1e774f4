/*
 * Asks the server to hide a profile with a PUT, optionally sending a reason id, while a progress
 * dialog covers the wait. On success the given list fragment is detached and reattached so its
 * view is rebuilt. On failure the dialog closes and a connection message or a server-supplied
 * message may be shown. The request overrides header building and response parsing so that an
 * empty success body is accepted.
 */
package com.garrotec.merayog.apiRequests;

import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.garrotec.merayog.R;
import com.garrotec.merayog.fragments.ProfileListFragment;
import com.garrotec.merayog.lib.MerayogAlertDialog;
import com.garrotec.merayog.models.Profile;
import com.garrotec.merayog.services.RequestQueueService;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileHideRequest {
    /**
     * Set just before the request is queued and dismissed by both callbacks; a second call on the
     * same instance replaces the reference.
     */
    ProgressDialog progressDialog;

    public void request(final Context context, Profile profile, final ProfileListFragment currentFragment) {
        String base = context.getResources().getString(R.string.base_url);
        String url = base.concat("profiles/" + profile.getId() + "/hide.json");

        JSONObject param = new JSONObject();
        try {
            // A reason id of zero or less leaves the body as an empty JSON object "{}".
            if(profile.getHidingReasonId() > 0) {
                param.put("hiding_reason_id", profile.getHidingReasonId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final JsonObjectRequest updateRequest = new JsonObjectRequest(
                Request.Method.PUT, url, param,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        // A fragment that has left its activity has no list to reload.
                        if (!currentFragment.isAdded()) {
                            return;
                        }
                        // Detaching and reattaching in one transaction destroys and recreates the
                        // fragment's view, which calls its view creation again and so builds the
                        // list anew.
                        final FragmentTransaction fragTransaction = currentFragment.getFragmentManager().beginTransaction();
                        fragTransaction.detach(currentFragment);
                        fragTransaction.attach(currentFragment);
                        fragTransaction.commit();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                if (error instanceof NoConnectionError) {
                    MerayogAlertDialog.dialog(context, context.getString(R.string.networkConnectionError));
                } else {
                    // Only a 422 response is reported to the user: its body is read as JSON and
                    // its "error_message" field is shown. Any other status just closes the dialog.
                    if (error.networkResponse != null && error.networkResponse.statusCode == 422) {
                        VolleyError newError = new VolleyError(new String(error.networkResponse.data));
                        String message = newError.getMessage();
                        String errorMessage = null;
                        try {
                            errorMessage = new JSONObject(message).getString("error_message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        MerayogAlertDialog.dialog(context, errorMessage);
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers come from the shared queue service, since this is a plain
                // JsonObjectRequest.
                return RequestQueueService.getInstance(context).getRequestHeader();
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                Response<JSONObject> parsedResponse;
                try {
                    String jsonString =
                            new String(response.data,
                                    HttpHeaderParser.parseCharset(response.headers));
                    // An empty body, as a PUT may return, counts as success with a null object
                    // instead of failing in JSONObject parsing.
                    if (jsonString.length() == 0)
                        parsedResponse = Response.success(null,
                                HttpHeaderParser.parseCacheHeaders(response));
                    else if (response.statusCode == 404) {
                        // A 404 becomes a ParseError, so the error listener runs instead of the
                        // success listener.
                        parsedResponse = Response.error(new ParseError(new VolleyError(response)));
                    } else {
                        parsedResponse = Response.success(new JSONObject(jsonString),
                                HttpHeaderParser.parseCacheHeaders(response));
                    }
                } catch (UnsupportedEncodingException e) {
                    parsedResponse = Response.error(new ParseError(e));
                } catch (JSONException je) {
                    parsedResponse = Response.error(new ParseError(je));
                }
                return parsedResponse;
            }
        };
        // The dialog is shown before queueing so the field is already set when either callback
        // dismisses it.
        this.progressDialog = ProgressDialog.show(context, "", context.getResources().getString(R.string.loading));
        updateRequest.setShouldCache(false);
        RequestQueueService.getInstance(context).addToRequestQueue(updateRequest);
    }
}
