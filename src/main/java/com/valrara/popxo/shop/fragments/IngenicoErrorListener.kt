package com.valrara.popxo.shop.fragments

import android.app.Dialog
import com.android.volley.VolleyError
import com.valrara.popxo.helper.POPxoErrorResponseListener
import com.valrara.popxo.shop.helper.ShopHelper

/**
 * The payment could not be started: the dialog closes and the server's message is shown.
 */
class IngenicoErrorListener(private val dialog: Dialog,
                            private val fragment: PaymentModeFragment) : POPxoErrorResponseListener() {
    override fun onErrorResponse(error: VolleyError?) {
        super.onErrorResponse(error, null, fragment.context)
        dialog.dismiss()
        ShopHelper.showErrorMessage(fragment.context, error)
    }
}
