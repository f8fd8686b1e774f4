/*
 * Callback contract for data fetches: a start signal, a result list or a failure message, and a
 * hook that receives a map of incoming data.
 */
package com.garrotec.merayog.models;

import java.util.List;
import java.util.Map;

public interface FetchDataListener {
    public void onFetchStart();
    public void onFetchComplete(List<?> list);
    public void onFetchFailure(String msg);
    public void onCompleteNetworkInteraction(Map<String,?> incomingDataMap);
}
