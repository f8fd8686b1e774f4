/*
 * Loads the option lists used by the forms (marital statuses, heights, states, countries,
 * education levels and fields, working-with and working-as choices, hiding reasons) from
 * "generic_options" in a single GET. The response handler runs nine helpers in a fixed order. Each
 * helper reads one JSON array, maps it with Gson and appends it to the matching list in the
 * GlobalDataService singleton. There is no listener, so callers are not told about completion or
 * failure, and the error callback does nothing.
 */
package com.garrotec.merayog.apiRequests;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garrotec.merayog.R;
import com.garrotec.merayog.models.Country;
import com.garrotec.merayog.models.EducationField;
import com.garrotec.merayog.models.EducationLevel;
import com.garrotec.merayog.models.HeightOption;
import com.garrotec.merayog.models.HidingReason;
import com.garrotec.merayog.models.MaritalStatus;
import com.garrotec.merayog.models.State;
import com.garrotec.merayog.models.WorkingAs;
import com.garrotec.merayog.models.WorkingWith;
import com.garrotec.merayog.services.GlobalDataService;
import com.garrotec.merayog.services.RequestQueueService;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GenericOptionRequest {

    /**
     * The singleton is captured when the object is constructed, and every helper writes into its
     * lists.
     */
    GlobalDataService globalDataService = GlobalDataService.getInstance();

    public void request(final Context context) {
        final String url = context.getResources().getString(R.string.base_url).concat("generic_options");

        // A GET with a null body; the reply is parsed as a JSON object holding one array per
        // option type.
        final JsonObjectRequest request= new JsonObjectRequest(Request.Method.GET, url,null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                    try {
                        final Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
                        // getJSONArray throws when a key is missing or is not an array, which
                        // stops the chain. For example, if "states" is absent, the marital and
                        // height lists are filled and the remaining seven are left untouched.
                        setMaritalStatusOption(response, gson);
                        setHeightOption(response, gson);
                        setStateOption(response, gson);
                        setCountryOption(response, gson);
                        educationLevelsOption(response, gson);
                        educationFieldsOption(response, gson);
                        workingWithOptions(response, gson);
                        workingAsOptions(response, gson);
                        hidingReason(response, gson);


                    } catch (JSONException e) {
                        // A parse failure is only printed; lists already appended keep their new
                        // entries.
                        e.printStackTrace();
                    }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            public Map<String,String> getHeaders()  throws AuthFailureError {
                // Each call reads the current shared headers, so the request carries whatever
                // RequestQueueService holds at that moment.
                return RequestQueueService.getInstance(context).getRequestHeader();
            }

        };
        RequestQueueService.getInstance(context).addToRequestQueue(request);

    }

    /**
     * Reads "marital_statuses". Like every helper here, it appends with addAll instead of
     * replacing, so running request() twice leaves each entry in the list twice.
     */
    private void setMaritalStatusOption(JSONObject response, Gson gson) throws JSONException {
            final JSONArray jsonArray = response.getJSONArray("marital_statuses");
            if (jsonArray != null) {
                final MaritalStatus[] maritalStatuses = gson.fromJson(jsonArray.toString(), MaritalStatus[].class);
                globalDataService.maritalStatusOptionsList.addAll(Arrays.asList(maritalStatuses));
            }
    }

    /**
     * Reads "height_options" into the height list.
     */
    private void setHeightOption(JSONObject response, Gson gson) throws JSONException {
            final JSONArray jsonArray = response.getJSONArray("height_options");

            if(jsonArray != null) {
                final HeightOption[] heightOptions = gson.fromJson(jsonArray.toString(), HeightOption[].class);

                globalDataService.heightOptionsList.addAll(Arrays.asList(heightOptions));
            }
    }

    /**
     * Reads "states" into the state list.
     */
    private void setStateOption(JSONObject response, Gson gson) throws JSONException {
            final JSONArray jsonArray = response.getJSONArray("states");
            if(jsonArray != null) {
                final State[] state = gson.fromJson(jsonArray.toString(), State[].class);
                globalDataService.stateOptionsList.addAll(Arrays.asList(state));
            }
    }
    /**
     * Reads "countries" into the country list.
     */
    private void setCountryOption(JSONObject response, Gson gson) throws JSONException {
            final JSONArray jsonArray = response.getJSONArray("countries");
            if(jsonArray != null) {
                final Country[] country = gson.fromJson(jsonArray.toString(), Country[].class);
                globalDataService.countryOptionsList.addAll(Arrays.asList(country));
            }
    }

    /**
     * Reads "education_levels" into the education level list.
     */
    private void educationLevelsOption(JSONObject response, Gson gson) throws JSONException {
            final JSONArray jsonArray = response.getJSONArray("education_levels");
            if(jsonArray != null) {
                final EducationLevel[] educationLevel = gson.fromJson(jsonArray.toString(), EducationLevel[].class);

                globalDataService.educationLevelOptionsList.addAll(Arrays.asList(educationLevel));
            }
    }



    /**
     * Reads "education_fields" into the education field list.
     */
    private void educationFieldsOption(JSONObject response, Gson gson) throws JSONException {
            final JSONArray jsonArray = response.getJSONArray("education_fields");
            if(jsonArray != null) {
                final EducationField[] educationField = gson.fromJson(jsonArray.toString(), EducationField[].class);

                globalDataService.educationFieldsOptionsList.addAll(Arrays.asList(educationField));
            }
    }


    /**
     * Reads "working_with_options" into the working-with list.
     */
    private void workingWithOptions(JSONObject response, Gson gson) throws JSONException {
            final JSONArray jsonArray = response.getJSONArray("working_with_options");
            if(jsonArray != null) {
                final WorkingWith[] workingWithOptions = gson.fromJson(jsonArray.toString(), WorkingWith[].class);

                globalDataService.workingWithOptionsList.addAll(Arrays.asList(workingWithOptions));
            }
    }



    /**
     * Reads "working_as_options" into the working-as list.
     */
    private void workingAsOptions(JSONObject response, Gson gson) throws JSONException {
            final JSONArray jsonArray = response.getJSONArray("working_as_options");
            if(jsonArray != null){
                final WorkingAs[] workingAsOptions = gson.fromJson(jsonArray.toString(), WorkingAs[].class);
                globalDataService.workingAsOptionsList.addAll(Arrays.asList(workingAsOptions));
            }
    }

    /**
     * Reads "hiding_reasons", the last in the chain, so it is filled only if all eight earlier
     * keys parsed.
     */
    private void hidingReason(JSONObject response, Gson gson) throws JSONException {
        final JSONArray jsonArray = response.getJSONArray("hiding_reasons");
        if(jsonArray!= null){
            final HidingReason[] hidingReason = gson.fromJson(jsonArray.toString(), HidingReason[].class);
            globalDataService.hidingReasonsList.addAll(Arrays.asList(hidingReason));
        }
    }

}
