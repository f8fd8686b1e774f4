/*
 * Sends a body-less PUT that unhides a profile, with a progress dialog over the wait. Success
 * rebuilds the list fragment's view by detaching and reattaching it, unless the fragment is no
 * longer added. Failure closes the dialog and shows an alert.
 */
package com.garrotec.merayog.apiRequests;

import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garrotec.merayog.R;
import com.garrotec.merayog.fragments.ProfileListFragment;
import com.garrotec.merayog.lib.MerayogAlertDialog;
import com.garrotec.merayog.models.Profile;
import com.garrotec.merayog.services.RequestQueueService;

public class ProfileUnhideRequest {
    /**
     * Assigned when the dialog is shown and read by both callbacks, which run later on the main
     * thread.
     */
    ProgressDialog progressDialog;

    public void request(final Context context, Profile profile, final ProfileListFragment currentFragment) {
        String base = context.getResources().getString(R.string.base_url);
        String url = base.concat("profiles/" + profile.getId() + "/unhide.json");
        MerayogApiRequest updateRequest = new MerayogApiRequest(context, Request.Method.PUT, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                // A fragment that has left its activity has no list to reload.
                if (!currentFragment.isAdded()) {
                    return;
                }
                // Detach then attach in one transaction recreates the fragment's view, so the list
                // is built again.
                final FragmentTransaction fragTransaction = currentFragment.getFragmentManager().beginTransaction();
                fragTransaction.detach(currentFragment);
                fragTransaction.attach(currentFragment);
                fragTransaction.commit();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                if(error instanceof NoConnectionError) {
                    MerayogAlertDialog.dialog(context, context.getString(R.string.networkConnectionError));
                }
                else {
                    // Any other failure shows the VolleyError message, or a general one when it has
                    // none.
                    MerayogAlertDialog.dialog(context, error.getMessage() != null ? error.getMessage() : context.getString(R.string.unknownError));
                }
            }
        });
        // Shown before queueing, so progressDialog is non-null when a callback dismisses it.
        this.progressDialog = ProgressDialog.show(context, "", context.getResources().getString(R.string.loading));
        // Caching is turned off for this state-changing request.
        updateRequest.setShouldCache(false);
        RequestQueueService.getInstance(context).addToRequestQueue(updateRequest);
    }
}
