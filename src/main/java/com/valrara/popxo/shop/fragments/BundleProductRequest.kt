/*
 * A bodiless Volley GET whose reply goes to the listener and error listener passed in. Only
 * requestUrl is given to the superclass; url, owner, the option and the dialog are kept as fields
 * for others to read.
 */
package com.valrara.popxo.shop.fragments

import android.app.Dialog
import android.content.Context
import com.android.volley.Request
import com.android.volley.Response
import com.valrara.popxo.authentication.AuthenticationManager
import com.valrara.popxo.helper.POPxoJsonObjectRequest
import com.valrara.popxo.shop.entity.BundleOptionEntity
import org.json.JSONObject

/**
 * GET of the products linked to one bundle option (their sku and name), for its choice list.
 */
class BundleProductRequest(val owner: BundleProductsListener, url: String,
                           val bundleOptionEntity: BundleOptionEntity, val progress: Dialog,
                           private val context: Context?, requestUrl: String,
                           listener: Response.Listener<JSONObject>,
                           errorListener: Response.ErrorListener
) : POPxoJsonObjectRequest(context, Request.Method.GET, requestUrl, null, listener, errorListener) {

    override fun getHeaders(): Map<String, String> {
        val headers = HashMap<String, String>()
        val shopAuth = AuthenticationManager.getShopAuth(context)
        // Without a stored shop token no Authorization header is sent, so only Accept and
        // Content-Type go out.
        if (!shopAuth.isNullOrEmpty()) headers["Authorization"] = "Bearer $shopAuth"
        headers["Accept"] = "application/json"
        headers["Content-Type"] = "application/json"
        return headers
    }
}
