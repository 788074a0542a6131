/*
 * Volley listener that forwards each response to onResponse(Context, T) with a null context. That
 * method does nothing unless a subclass overrides it.
 */
package com.valrara.popxo.helper;

import android.content.Context;

import com.android.volley.Response;

public class POPxoResponseListener<T> implements Response.Listener<T> {
    @Override
    public void onResponse(T response) {
        onResponse(null, response);
    }

    public void onResponse(Context context, T response) {

    }
}
