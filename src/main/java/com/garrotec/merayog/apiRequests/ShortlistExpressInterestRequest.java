/*
 * Sends a body-less PUT to the shortlist entry named by the "id" param, with a progress dialog
 * over the wait. Success shows a long toast; failure shows an alert with a connection message or
 * the error's own text.
 */
package com.garrotec.merayog.apiRequests;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garrotec.merayog.R;
import com.garrotec.merayog.lib.MerayogAlertDialog;
import com.garrotec.merayog.services.RequestQueueService;

import java.util.HashMap;

public class ShortlistExpressInterestRequest {
    ProgressDialog progressDialog;

    public void request(final Context context, final HashMap<String, String> params){
        // A missing "id" yields null, and concat then throws a NullPointerException before any
        // dialog appears.
        String url = context.getResources().getString(R.string.base_url).concat("shortlists/").concat(params.get("id")).concat(".json");
        MerayogApiRequest updateRequest = new MerayogApiRequest(context, Request.Method.PUT, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                Toast.makeText(context, context.getString(R.string.notificationSent), Toast.LENGTH_LONG).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                if(error instanceof NoConnectionError) {
                    MerayogAlertDialog.dialog(context, context.getString(R.string.networkConnectionError));
                }
                else {
                    // Non-connection failures show the VolleyError message, or a general one when
                    // it has none.
                    MerayogAlertDialog.dialog(context, error.getMessage() != null ? error.getMessage() : context.getString(R.string.unknownError));
                }
            }
        });
        // Shown before queueing so progressDialog is set when either callback dismisses it.
        this.progressDialog = ProgressDialog.show(context, "", context.getResources().getString(R.string.loading));
        // Caching is turned off, so this PUT always reaches the server.
        updateRequest.setShouldCache(false);
        RequestQueueService.getInstance(context).addToRequestQueue(updateRequest);
    }
}
