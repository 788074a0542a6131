package com.valrara.popxo.shop.fragments

import android.app.Dialog
import com.android.volley.VolleyError
import com.valrara.popxo.helper.POPxoErrorResponseListener
import com.valrara.popxo.shop.helper.ShopHelper

/**
 * The placed order could not be read back: the dialog closes and no payment starts.
 */
class OrderIdErrorListener(private val fragment: PaymentModeFragment,
                           private val dialog: Dialog) : POPxoErrorResponseListener() {
    override fun onErrorResponse(error: VolleyError?) {
        super.onErrorResponse(error, null, fragment.context)
        dialog.dismiss()
        ShopHelper.showErrorMessage(fragment.context, error)
    }
}
