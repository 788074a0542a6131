/*
 * A bodiless GET whose reply and errors go to the order-id listeners. Headers depend on whether a
 * shop login token is stored.
 */
package com.valrara.popxo.shop.fragments

import android.content.Context
import com.android.volley.Request
import com.valrara.popxo.authentication.AuthenticationManager
import com.valrara.popxo.helper.POPxoJsonObjectRequest

/**
 * GET of a placed order, for its order number and the customer's name, e-mail and phone.
 */
class OrderIdRequest(private val context: Context?, url: String,
                     listener: OrderIdResponseListener,
                     errorListener: OrderIdErrorListener
) : POPxoJsonObjectRequest(context, Request.Method.GET, url, null, listener, errorListener) {

    override fun getHeaders(): Map<String, String> {
        val headers = HashMap<String, String>()
        val shopAuth = AuthenticationManager.getShopAuth(context)
        // Guests have no token and send only the Accept and Content-Type headers.
        if (!shopAuth.isNullOrEmpty()) headers["Authorization"] = "Bearer $shopAuth"
        headers["Accept"] = "application/json"
        headers["Content-Type"] = "application/json"
        return headers
    }
}
