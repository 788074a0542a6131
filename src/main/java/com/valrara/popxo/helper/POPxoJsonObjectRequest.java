package com.valrara.popxo.helper;

import android.content.Context;

import androidx.annotation.Nullable;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * JSON object request with the app's common query parameters and retry policy, the JSON
 * counterpart of POPxoStringRequest.
 */
public class POPxoJsonObjectRequest extends JsonObjectRequest {

    public POPxoJsonObjectRequest(Context context, int method, String url, @Nullable JSONObject jsonRequest,
                                  Response.Listener<JSONObject> listener, @Nullable Response.ErrorListener errorListener) {
        // Uses "&" when the URL already has a query, as POPxoStringRequest does.
        super(method, (url + (url.contains("?") ? "&platform=android" : "?platform=android") +
                "&locale=" + PopXoPreference.getString(context, "app_language", "en") +
                "&app_version=" + 387), jsonRequest, listener, errorListener);
        this.setRetryPolicy();
    }

    /**
     * Called from the constructor; subclasses override it to set their own policy.
     */
    public Request<?> setRetryPolicy() {
        int TIME_OUT_MS = 5000;
        return setRetryPolicy(new POPxoRetryPolicy(TIME_OUT_MS, 2, 1));
    }
}
