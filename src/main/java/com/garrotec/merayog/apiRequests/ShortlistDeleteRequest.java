/*
 * Deletes a shortlist entry on the server, then removes the matching row from the adapter, shows a
 * toast and evicts the cached profile detail for that profile. A progress dialog covers the wait,
 * and failures show an alert. params must carry "id" for the URL and "position" for the adapter
 * row.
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
import com.garrotec.merayog.models.Profile;
import com.garrotec.merayog.services.RequestQueueService;
import com.garrotec.merayog.views.adapters.ShortlistArrayAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortlistDeleteRequest {
    ProgressDialog progressDialog;

    /**
     * getString throws JSONException when "id" is missing, before any dialog is shown or any
     * request is queued.
     */
    public void request(final Context context, final JSONObject params, final ShortlistArrayAdapter shortlistArrayAdapter) throws JSONException {
        String url = context.getResources().getString(R.string.base_url).concat("shortlists/").concat(params.getString("id")).concat(".json");
        MerayogApiRequest deleteRequest = new MerayogApiRequest(context, Request.Method.DELETE, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    progressDialog.dismiss();
                    // The row is looked up by position when the reply arrives. If the adapter now
                    // has too few items, for example position 4 with 4 items, an error alert is
                    // shown and nothing is removed.
                    if (params.getInt("position") >= shortlistArrayAdapter.getCount())
                    {
                        MerayogAlertDialog.dialog(context, context.getString(R.string.shortlistDeleteErrorMessage));
                    } else {
                        // The profile is read before the row is removed, since it supplies the
                        // toast name and the cache key.
                        Profile profile = shortlistArrayAdapter.getItem(params.getInt("position")).getProfile();
                        String msg = profile.getName().concat(" removed from shortlist.");
                        shortlistArrayAdapter.remove(shortlistArrayAdapter.getItem(params.getInt("position")));
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        String base = context.getResources().getString(R.string.base_url);
                        // This key must match the URL ProfileDetailRequest builds, so the next
                        // detail fetch reloads the shortlist state from the server.
                        String url = base.concat("profiles/" + profile.getId() + ".json?includes%5B%5D=shortlist");
                        RequestQueueService.getInstance(context).removeCache(url);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                if(error instanceof NoConnectionError) {
                    MerayogAlertDialog.dialog(context, context.getString(R.string.networkConnectionError));
                }
                else {
                    MerayogAlertDialog.dialog(context, context.getString(R.string.shortlistDeleteErrorMessage));
                }
            }
        });
        deleteRequest.setShouldCache(false);
        // Shown before queueing so progressDialog is set when a callback dismisses it.
        this.progressDialog = ProgressDialog.show(context, "", context.getResources().getString(R.string.loading));
        RequestQueueService.getInstance(context).addToRequestQueue(deleteRequest);
    }
}
