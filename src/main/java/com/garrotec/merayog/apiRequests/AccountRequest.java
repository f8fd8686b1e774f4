/*
 * Fetches one page of accounts with a GET, turns the body's "accounts" array into Account objects
 * with Gson, and passes them and the paging numbers to a FetchDataListener. The request goes
 * through MerayogApiRequest and the shared RequestQueueService queue, so the callbacks run later,
 * not inside request(). On success the listener gets onFetchComplete first and then
 * onCompleteNetworkInteraction. Malformed JSON or a missing key is reported through
 * onFetchFailure.
 */
package com.garrotec.merayog.apiRequests;

import android.content.Context;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garrotec.merayog.R;
import com.garrotec.merayog.models.Account;
import com.garrotec.merayog.models.FetchDataListener;
import com.garrotec.merayog.services.RequestQueueService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountRequest {
    public void request(final Context context, final Map<String,String> params, final FetchDataListener listener) {
        // params must hold "page". Its value is appended to the query as is, so for example "2"
        // gives base_url + "accounts.json?page=2".
        final String url = context.getResources().getString(R.string.base_url) + "accounts.json?page=" + params.get("page");

        final MerayogApiRequest request= new MerayogApiRequest(context, Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    final JSONObject jsonResponse =  new JSONObject(response);
                    JSONArray jsonArray = null;

                    if(jsonResponse.has("accounts")){
                        jsonArray = jsonResponse.getJSONArray("accounts");
                    } else {
                        // Throwing here sends a body without "accounts" into the same catch as
                        // malformed JSON, so both cases show the invalidResponse message.
                        throw new JSONException("No accounts in the response");
                    }

                    // LOWER_CASE_WITH_UNDERSCORES maps snake_case JSON keys to camelCase fields,
                    // for example key "first_name" to field firstName.
                    final Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
                    Account[] accounts = gson.fromJson(jsonArray.toString(), Account[].class);

                    final ArrayList<Account> accountsList = new ArrayList<Account>(Arrays.asList(accounts));
                     if(listener!= null) {
                        listener.onFetchComplete(accountsList);
                        // The paging data comes in the body, beside the accounts.
                        final Map<String, Object> pagingData = new HashMap<String, Object>();
                        // getInt throws if either paging key is missing or is not a number. That
                        // exception lands in the catch after onFetchComplete has already run, so
                        // the listener can then receive both a completion and a failure.
                        pagingData.put("current_page", jsonResponse.getInt("current_page"));
                        pagingData.put("total_pages", jsonResponse.getInt("total_pages"));
                        listener.onCompleteNetworkInteraction(pagingData);
                    }
                } catch (JSONException e) {
                    if(listener != null) {
                        listener.onFetchFailure(context.getString(R.string.invalidResponse));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A missing connection has its own message; other Volley errors get a general one.
                // This path assumes a non-null listener.
                if (error instanceof NoConnectionError) {
                    listener.onFetchFailure(context.getString(R.string.networkConnectionError));
                } else {
                    listener.onFetchFailure(context.getString(R.string.unknownError));
                }
            }
        });
        // Nothing reaches the network until the request is added to the shared queue here.
        RequestQueueService.getInstance(context).addToRequestQueue(request);
    }
}
