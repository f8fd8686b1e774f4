/*
 * Volley calls getHeaders when it sends the request, so each request carries the app key, tenant
 * and token current at that moment.
 */
package com.garrotec.merayog.apiRequests;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.garrotec.merayog.services.RequestQueueService;

import java.util.Map;

/**
 * A string request to the Merayog API that sends the app's request headers.
 */
public class MerayogApiRequest extends StringRequest {
    /**
     * Passed to RequestQueueService.getInstance, which uses it only if no queue exists yet.
     */
    private final Context context;

    public MerayogApiRequest(Context context, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.context = context;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return RequestQueueService.getInstance(context).getRequestHeader();
    }
}
