/*
 * Runs the shared error handling for a failed configurable-options request, then prints any given
 * error's stack trace.
 */
package com.valrara.popxo.shop.fragments

import com.android.volley.VolleyError
import com.valrara.popxo.helper.POPxoErrorResponseListener

class ConfigureProductsErrorListener : POPxoErrorResponseListener() {
    override fun onErrorResponse(error: VolleyError?) {
        super.onErrorResponse(error)
        error?.printStackTrace()
    }

}
