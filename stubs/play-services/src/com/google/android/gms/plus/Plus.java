/*
 * Stand-in for Google Play services' Plus API: the API token for GoogleApiClient.Builder.addApi and
 * AccountApi, which answers the connected client's default account.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Plus {
    public static final Object API = new Object();
    public static final AccountApi AccountApi = new AccountApi();

    public static class AccountApi {
        public String getAccountName(GoogleApiClient client) {
            return client.getAccountName();
        }

        public void clearDefaultAccount(GoogleApiClient client) {
            client.clearAccountName();
        }
    }
}
