package com.valrara.popxo.shop.fragments

import android.app.Dialog
import com.valrara.popxo.helper.POPxoResponseListener

/**
 * Takes the placed order's id (the reply, quotes stripped) and looks the order up. The progress
 * dialog stays up for that lookup.
 */
class PlaceOrderResponseListener(private val paymentMode: String,
                                 private val fragment: PaymentModeFragment,
                                 private val dialog: Dialog) : POPxoResponseListener<String>() {

    override fun onResponse(response: String?) {
        super.onResponse(response)
        val refranceId = response?.trim()?.replace("\"", "")
        if (refranceId.isNullOrEmpty() || fragment.context == null) {
            dialog.dismiss()
            return
        }
        fragment.getOrderIdDetails(paymentMode, refranceId, dialog)
    }
}
