/*
 * Volley string request that adds platform, locale and app_version parameters to its URL. It
 * applies POPxoRetryPolicy with a 5000 ms first timeout and two retries.
 */
package com.valrara.popxo.helper;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

public class POPxoStringRequest extends StringRequest {

    public POPxoStringRequest(Context context, int method, String url, POPxoResponseListener listener, Response.ErrorListener errorListener) {
        // Adds & when a query already exists. With no saved app_language, "/feed" becomes
        // "/feed?platform=android&locale=en&app_version=387". url must be non-null.
        super(method, (url + (url.contains("?") ? "&platform=android" : "?platform=android") +
                "&locale=" + PopXoPreference.getString(context, "app_language", "en") +
                "&app_version=" + 387), listener, errorListener);
        this.setRetryPolicy();
    }

    public Request<?> setRetryPolicy() {
        int TIME_OUT_MS = 5000;
        return setRetryPolicy(new POPxoRetryPolicy(TIME_OUT_MS, 2, 1));
    }
}
