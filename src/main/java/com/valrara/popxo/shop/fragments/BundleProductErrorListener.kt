package com.valrara.popxo.shop.fragments

import android.app.Dialog
import com.android.volley.VolleyError
import com.valrara.popxo.helper.POPxoErrorResponseListener

/**
 * Closes the progress dialog; the option keeps no choices, so a later tap asks again.
 */
class BundleProductErrorListener(private val progress: Dialog) : POPxoErrorResponseListener() {
    override fun onErrorResponse(error: VolleyError?) {
        super.onErrorResponse(error)
        error?.printStackTrace()
        progress.dismiss()
    }
}
