/*
 * Fetches app-wide settings from the server and posts the user's chosen categories, storing what
 * comes back in PopXoPreference and reporting the outcome through a ConstantUpdate callback. Both
 * methods queue their request on the shared VolleySingleton queue and return at once. The
 * listeners run later, when Volley delivers the response. Each success path stores a constants
 * JSON string under the "compression_values" key, so whichever request finishes last decides the
 * stored value.
 */
package com.valrara.popxo.helper;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valrara.popxo.authentication.AuthenticationManager;
import com.valrara.popxo.fragments.ProfileFragment;
import com.valrara.popxo.interfaces.ConstantUpdate;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConstantInfo {

    /**
     * A GET with no body, carrying the auth token and platform in the query string; the fields of
     * the returned object decide what gets saved.
     */
    public static void updateConstant(final Context context, final ConstantUpdate constantUpdate) {
        String url = "https://api.app.example/api/v14/constants" + "?auth_token=" + AuthenticationManager.getAuthenticationToken(context) + "&platform=" + "android";
        final String url1 = url;
        VolleySingleton.getInstance(context).addToRequestQueue(new POPxoJsonObjectRequest(context, Request.Method.GET, url, null, new POPxoResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                super.onResponse(context, response);
                // getBoolean and getInt throw JSONException when a present key holds a value they
                // cannot coerce. That lands in the catch and reports false, even though the
                // earlier values were already saved.
                try {
                    // The stored birthday is overwritten only when the key exists; a missing key
                    // leaves the previous value in place.
                    if (response.has("date_of_birth")) {
                        String dateOfBirth = response.getString("date_of_birth");
                        dateOfBirth = dateOfBirth.isEmpty() ? "" : response.getString("date_of_birth");
                        AuthenticationManager.setUserBirthDay(context, dateOfBirth);
                    }

                    // Missing keys fall back to defaults: no update flag saves false, and no
                    // request limit saves a page limit of 5.
                    PopXoPreference.saveBoolean(context, "is_app_update_available", response.has("is_update_available") ? response.getBoolean("is_update_available") : false, true);
                    PopXoPreference.saveInt(context, "page_limit", response.has("requests_limit_for_fetching_data") ? response.getInt("requests_limit_for_fetching_data") : 5, true);
                    // The whole response, not just one field, is kept as the constants string that
                    // updateCategories later replaces.
                    PopXoPreference.saveString(context, "compression_values", response.toString(), true);
                    constantUpdate.isSuccess(true);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                    if (constantUpdate != null)
                        constantUpdate.isSuccess(false);
                }
            }
        }, new POPxoErrorResponseListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError, url1, context);
                volleyError.printStackTrace();
                constantUpdate.isSuccess(false);

            }
        }));
    }

    /**
     * Sends the selected categories as POST form parameters and returns the queued request so the
     * caller holds a handle to it.
     */
    public static POPxoStringRequest updateCategories(final Context context, final String selectedCatIds, final ConstantUpdate constantUpdate) {

        VolleySingleton instance = VolleySingleton.getInstance(context);

        POPxoStringRequest request =
                new POPxoStringRequest(context, Request.Method.POST, "https://api.app.example/api/v6/users/categories", new POPxoResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        super.onResponse(context, response);
                        Log.e(ProfileFragment.class.getName(), response.toString());
                        try {
                            // The reply must wrap the updated constants in a "constants" object;
                            // if it is missing, JSONException is thrown and the callback gets
                            // false.
                            JSONObject jsonObject = new JSONObject(response).getJSONObject("constants");
                            PopXoPreference.saveString(context, "compression_values", jsonObject.toString(), true);
                            constantUpdate.isSuccess(true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            constantUpdate.isSuccess(false);
                        }
                    }
                }, new POPxoErrorResponseListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        super.onErrorResponse(volleyError, "https://api.app.example/api/v6/users/categories", context);
                        // The failure callback fires before the null check, so the caller learns
                        // of the failure even when no error detail is available.
                        constantUpdate.isSuccess(false);
                        if (volleyError != null && volleyError.toString() != null) {
                            Log.e(ProfileFragment.class.getName(), volleyError.toString());
                            POPxoToast.makeText(context.getApplicationContext(), "" + VolleyErrorHelper.getMessage(volleyError), Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {

                    @Override
                    public Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<>();
                        params.put("auth_token", AuthenticationManager.getAuthenticationToken(context));
                        if (selectedCatIds != null)
                            params.put("categories", selectedCatIds.toString().replace("[", "").replace("]", ""));
                        return params;
                    }
                };
        instance.addToRequestQueue(request);
        return request;
    }
}
