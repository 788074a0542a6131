package com.valrara.popxo.shop.fragments

import android.content.Context
import com.android.volley.Request
import com.valrara.popxo.helper.POPxoJsonObjectRequest
import org.json.JSONObject

/**
 * Asks the shop to start an Ingenico payment for the order; the reply carries the gateway page's
 * "url". The customer is identified by the auth_token in the URL.
 */
class IngenicoRequest(private val orderId: String,
                      private val name: String,
                      private val phoneNumber: String,
                      private val email: String,
                      val fragment: PaymentModeFragment,
                      context: Context?,
                      url: String,
                      listener: IngenicoResponseListener,
                      errorListener: IngenicoErrorListener
) : POPxoJsonObjectRequest(context, Request.Method.POST, url, null, listener, errorListener) {

    override fun getBody(): ByteArray {
        val obj = JSONObject()
        obj.put("orderId", orderId)
        obj.put("customerName", name)
        obj.put("customerPhone", phoneNumber)
        obj.put("customerEmail", email)
        return obj.toString().toByteArray()
    }
}
