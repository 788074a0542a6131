/*
 * A GET request for the product's configurable options that sends bearer authorization and both
 * asks for and declares JSON on every call.
 */
package com.valrara.popxo.shop.fragments

import android.content.Context
import com.android.volley.Request
import com.android.volley.Response
import com.valrara.popxo.helper.POPxoJsonObjectRequest
import org.json.JSONObject

class ConfigureProductsRequest(val fragment:ShopProductDetailFragment,url:String,context: Context?, method: String?,
                               listener: Response.Listener<JSONObject?>?,
                               errorListener: Response.ErrorListener?
) : POPxoJsonObjectRequest(context,Request.Method.GET,method,null, listener, errorListener) {

    /**
     * Builds a fresh map on each call without calling super, so no headers from the base request
     * are kept.
     */
    override fun getHeaders(): Map<String, String> {
        val headersMap = HashMap<String, String>()
        headersMap["Authorization"] = "Bearer <ACCESS_TOKEN>"
        headersMap["Accept"] = "application/json"
        headersMap["Content-Type"] = "application/json"

        return headersMap
    }

}
