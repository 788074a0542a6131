/*
 * Builds a Volley JsonArrayRequest whose URL is extended before the superclass sees it, then sets
 * the retry policy as the last constructor step.
 */
package com.valrara.popxo.helper;

import android.content.Context;

import androidx.annotation.Nullable;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;

import org.json.JSONArray;

/**
 * JSON array request with the app's common query parameters and retry policy, the array
 * counterpart of POPxoJsonObjectRequest.
 */
public class POPxoJsonArrayRequest extends JsonArrayRequest {

    public POPxoJsonArrayRequest(Context context, int method, String url, @Nullable JSONArray jsonRequest,
                                 Response.Listener<JSONArray> listener, @Nullable Response.ErrorListener errorListener) {
        // Starts the query with "?" or continues it with "&"; e.g. "/feed?page=2" with no saved
        // language becomes "/feed?page=2&platform=android&locale=en&app_version=387".
        super(method, (url + (url.contains("?") ? "&platform=android" : "?platform=android") +
                "&locale=" + PopXoPreference.getString(context, "app_language", "en") +
                "&app_version=" + 387), jsonRequest, listener, errorListener);
        // This runs before any subclass field is set, because it is called from this constructor.
        this.setRetryPolicy();
    }

    public Request<?> setRetryPolicy() {
        int TIME_OUT_MS = 5000;
        return setRetryPolicy(new POPxoRetryPolicy(TIME_OUT_MS, 2, 1));
    }
}
