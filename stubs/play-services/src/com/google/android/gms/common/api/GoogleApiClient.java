/*
 * Stand-in for Google Play services' GoogleApiClient (sign-in services are not rebuilt here). It
 * connects when Android's AccountManager holds a Google account, whose name becomes the default
 * account, and reports a connection failure otherwise. Callbacks arrive on the main thread.
 */
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private ConnectionCallbacks connectionCallbacks;
    private OnConnectionFailedListener failedListener;
    private boolean connected;
    private String accountName;

    private GoogleApiClient(Context context) {
        this.context = context;
    }

    public void connect() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
                if (accounts.length == 0) {
                    connected = false;
                    failedListener.onConnectionFailed(new ConnectionResult());
                } else {
                    connected = true;
                    accountName = accounts[0].name;
                    connectionCallbacks.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    /** The default account's name, or null once it was cleared or before a connection. */
    public String getAccountName() {
        return connected ? accountName : null;
    }

    public void clearAccountName() {
        accountName = null;
    }

    public static class Builder {
        private final GoogleApiClient client;

        public Builder(Context context) {
            client = new GoogleApiClient(context.getApplicationContext());
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            client.connectionCallbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            client.failedListener = listener;
            return this;
        }

        public Builder addApi(Object api) {
            return this;
        }

        public GoogleApiClient build() {
            return client;
        }
    }
}
