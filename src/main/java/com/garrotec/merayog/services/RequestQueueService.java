/*
 * The instance is made on the first getInstance call, and the queue, the cache helpers and the
 * header builder all work on its single RequestQueue. getRequestHeader reads GlobalDataService
 * each time it is called, so the headers follow changes to the current account and user.
 */
package com.garrotec.merayog.services;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.garrotec.merayog.R;
import com.garrotec.merayog.models.Account;
import com.garrotec.merayog.models.User;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's one Volley queue, and the headers every API request sends: the app key, the current
 * account as tenant and, once logged in, the user's token.
 */
public class RequestQueueService {
    private static RequestQueueService mInstance = null;
    private final RequestQueue requestQueue;
    private final Context context;

    private RequestQueueService(Context context) {
        // The application context is kept, so the singleton holds no activity.
        this.context = context.getApplicationContext();
        requestQueue = Volley.newRequestQueue(this.context);
    }

    public static synchronized RequestQueueService getInstance(Context context) {
        if (mInstance == null)
            mInstance = new RequestQueueService(context);
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }

    public void clearCache() {
        requestQueue.getCache().clear();
    }

    public void removeCache(String url) {
        requestQueue.getCache().remove(url);
    }

    public Map<String, String> getRequestHeader() {
        Map<String, String> headers = new HashMap<String, String>();
        // Always sent, even before an account or a user is chosen.
        headers.put("AUTHORIZATION", "Token token=" + context.getResources().getString(R.string.merayog_app_key));
        final Account currentAccount = GlobalDataService.getInstance().currentAccount;
        // Tenant is sent only once an account is chosen; for example, account 7 gives tenant-id
        // "7".
        if (currentAccount != null) {
            headers.put("tenant-id", String.valueOf(currentAccount.getId()));
        }
        final User user = GlobalDataService.getInstance().getCurrentUser();
        // A user without a token sends no user header.
        if (user != null && user.getAuthenticationToken() != null) {
            headers.put("USER-AUTH-TOKEN", user.getAuthenticationToken());
        }
        return headers;
    }
}
