package com.valrara.popxo.shop.fragments

import android.content.Context
import com.android.volley.Request
import com.valrara.popxo.authentication.AuthenticationManager
import com.valrara.popxo.helper.POPxoJsonObjectRequest

/**
 * GET of the cart totals shown on the payment step. The shop token goes as a bearer header when
 * the customer is logged in; guests are identified by the guest cart in the URL.
 */
class PriceDataRequest(val fragment: PaymentModeFragment, url: String, context: Context?,
                       listener: PriceDataResponseListener,
                       errorListener: PriceDataErrorListener
) : POPxoJsonObjectRequest(context, Request.Method.GET, url, null, listener, errorListener) {

    override fun getHeaders(): Map<String, String> {
        val headers = HashMap<String, String>()
        val shopAuth = AuthenticationManager.getShopAuth(fragment.context)
        if (!shopAuth.isNullOrEmpty()) headers["Authorization"] = "Bearer $shopAuth"
        headers["Accept"] = "application/json"
        headers["Content-Type"] = "application/json"
        return headers
    }
}
