package com.valrara.popxo.shop.fragments

import com.android.volley.VolleyError
import com.valrara.popxo.helper.POPxoErrorResponseListener
import com.valrara.popxo.shop.helper.ShopHelper

/**
 * Stops the refresh spinner and shows the server's message; the totals stay hidden.
 */
class PriceDataErrorListener(private val fragment: PaymentModeFragment) : POPxoErrorResponseListener() {
    override fun onErrorResponse(error: VolleyError?) {
        super.onErrorResponse(error, null, fragment.context)
        fragment.swipe.isRefreshing = false
        ShopHelper.showErrorMessage(fragment.context, error)
    }
}
