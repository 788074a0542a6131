package com.valrara.popxo.shop.fragments

import android.content.Context
import com.android.volley.Request
import com.valrara.popxo.authentication.AuthenticationManager
import com.valrara.popxo.helper.POPxoStringRequest
import org.json.JSONObject

/**
 * Places the order for the current cart with the chosen payment method code. The reply is the new
 * order's id as a bare JSON value, so it is read as a string.
 */
class PlaceOrderRequest(private val paymentMode: String, val fragment: PaymentModeFragment,
                        url: String, context: Context?,
                        listener: PlaceOrderResponseListener,
                        errorListener: PlaceOrderErrorListener
) : POPxoStringRequest(context, Request.Method.PUT, url, listener, errorListener) {

    override fun getBody(): ByteArray {
        val body = JSONObject().put("paymentMethod", JSONObject().put("method", paymentMode))
        return body.toString().toByteArray()
    }

    override fun getBodyContentType(): String {
        return "application/json; charset=utf-8"
    }

    override fun getHeaders(): Map<String, String> {
        val headers = HashMap<String, String>()
        val shopAuth = AuthenticationManager.getShopAuth(fragment.context)
        if (!shopAuth.isNullOrEmpty()) headers["Authorization"] = "Bearer $shopAuth"
        headers["Accept"] = "application/json"
        return headers
    }
}
