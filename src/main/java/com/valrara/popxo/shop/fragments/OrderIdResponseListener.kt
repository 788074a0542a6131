package com.valrara.popxo.shop.fragments

import android.app.Dialog
import android.content.Intent
import com.valrara.popxo.helper.POPxoResponseListener
import com.valrara.popxo.shop.OrderSuccessActivity
import org.json.JSONObject

/**
 * Reads the order number (increment_id) and the customer's name, e-mail and phone from the placed
 * order, then goes on by payment mode: PayU and Ingenico start their payment, which is only
 * confirmed by the gateway; cash on delivery needs no payment, so the order is confirmed at once.
 */
class OrderIdResponseListener(private val paymentMode: String,
                              private val fragment: PaymentModeFragment,
                              private val dialog: Dialog) : POPxoResponseListener<JSONObject>() {

    override fun onResponse(response: JSONObject?) {
        super.onResponse(response)
        if (response == null || fragment.context == null) {
            dialog.dismiss()
            return
        }
        val billing = response.optJSONObject("billing_address")
        val orderId = response.optString("increment_id", response.optString("entity_id"))
        var name = (response.optString("customer_firstname") + " " + response.optString("customer_lastname")).trim()
        if (name.isEmpty() && billing != null) name = (billing.optString("firstname") + " " + billing.optString("lastname")).trim()
        var email = response.optString("customer_email")
        if (email.isEmpty() && billing != null) email = billing.optString("email")
        val phone = billing?.optString("telephone") ?: ""

        when (paymentMode) {
            fragment.payU -> fragment.startPaymentViaPayU(orderId, name, email, phone, dialog)
            fragment.ingenico -> fragment.startPaymentViaIngenico(orderId, name, email, phone, dialog)
            fragment.cashOnDelivery -> {
                dialog.dismiss()
                fragment.startActivity(Intent(fragment.context, OrderSuccessActivity::class.java).putExtra("orderId", orderId))
                fragment.mActivity.finish()
            }
            else -> dialog.dismiss()
        }
    }
}
