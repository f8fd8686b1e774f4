/*
 * Starts a password reset by POSTing JSON built by the caller to "passwords". parseNetworkResponse
 * is overridden so that an empty body counts as success with a null result, and a 404 is wrapped
 * as a ParseError. The listener gets onFetchStart before the request is queued, then
 * onFetchComplete(null) or onFetchFailure with a connection, email-not-found or generic message.
 */
package com.garrotec.merayog.apiRequests;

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
import com.garrotec.merayog.models.FetchDataListener;
import com.garrotec.merayog.services.RequestQueueService;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordRequest{
    /**
     * params is sent as the request body unchanged. listener must not be null, because
     * onFetchStart and both callbacks use it without a check.
     */
    public void request(final Context context, final JSONObject params, final FetchDataListener listener){

        String url = context.getResources().getString(R.string.base_url).concat("passwords");
        final JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The reply body is ignored; a successful reset carries no data to the
                        // caller.
                        listener.onFetchComplete(null);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof NoConnectionError) {
                    listener.onFetchFailure(context.getString(R.string.networkConnectionError));
                } else {
                    NetworkResponse response = error.networkResponse;
                    // response is null when no HTTP answer came back, which falls through to the
                    // generic message. A 404 maps to emailNotFound.
                    if(response != null && response.statusCode == 404)
                        listener.onFetchFailure(context.getString(R.string.emailNotFound));
                    else
                        listener.onFetchFailure(context.getString(R.string.unknownError));
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return RequestQueueService.getInstance(context).getRequestHeader();
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                Response finalresponse;
                try {
                    // The body is decoded with the charset named in the Content-Type header.
                    String jsonString = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
                    // An empty body is treated as success with a null result, because new
                    // JSONObject("") would throw.
                    if (jsonString.length() == 0)
                        finalresponse = Response.success(null,
                                HttpHeaderParser.parseCacheHeaders(response));
                    else if(response.statusCode==404){
                        // The 404 response is wrapped so that Volley delivers it through the error
                        // listener instead of the success path.
                        VolleyError serverError = new VolleyError(response);
                        finalresponse = Response.error(new ParseError(serverError));
                    }
                    else
                        finalresponse = Response.success(new JSONObject(jsonString),
                                HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    finalresponse = Response.error(new ParseError(e));
                } catch (JSONException je) {
                    // A non-empty body that is not a JSON object also becomes a ParseError.
                    finalresponse = Response.error(new ParseError(je));
                }
                return finalresponse;
            }
        };
        // onFetchStart runs synchronously, before queueing, so the caller can show progress before
        // any reply arrives.
        listener.onFetchStart();
        RequestQueueService.getInstance(context).addToRequestQueue(postRequest.setShouldCache(false));
    }
}
