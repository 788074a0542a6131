package com.valrara.popxo.shop.fragments

import android.app.Dialog
import com.android.volley.VolleyError
import com.valrara.popxo.helper.POPxoErrorResponseListener
import com.valrara.popxo.shop.helper.ShopHelper

/**
 * The order was not placed: the dialog closes and the server's message is shown.
 */
class PlaceOrderErrorListener(private val fragment: PaymentModeFragment,
                              private val dialog: Dialog) : POPxoErrorResponseListener() {
    override fun onErrorResponse(error: VolleyError?) {
        super.onErrorResponse(error, null, fragment.context)
        dialog.dismiss()
        ShopHelper.showErrorMessage(fragment.context, error)
    }
}
