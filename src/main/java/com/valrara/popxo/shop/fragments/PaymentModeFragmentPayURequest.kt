/*
 * Builds the POST request that asks the server for PayU payment data for one order. The four
 * customer fields are held until Volley calls getBody. The response is parsed as a PayUEntity and
 * goes to the success listener, while failures go to the error listener.
 */
package com.valrara.popxo.shop.fragments

import com.android.volley.Request
import com.valrara.popxo.network.GsonRequestListener
import com.valrara.popxo.shop.entity.PayUEntity

import org.json.JSONObject

class PaymentModeFragmentPayURequest(private val orderId: String,
                                     private val name: String,
                                     private val phoneNumber: String,
                                     private val email: String,
                                     url: String, responseType: Class<PayUEntity>,
                                     listener: PaymentModeFragmentPayUSuccessListener,
                                     errorListener: PaymentModeFragmentPayUErrorListener,
) : GsonRequestListener<PayUEntity>(Request.Method.POST,
    url,
    responseType,
    "YOUR_AUTH_TOKEN",
    listener,
    errorListener) {


    /**
     * Sends the order as one JSON object, for example {"orderId":"42","customerName":...}, and
     * Kotlin's toByteArray encodes it as UTF-8 by default.
     */
    override fun getBody(): ByteArray {
        val obj = JSONObject()
        obj.put("orderId", orderId)
        obj.put("customerName", name)
        obj.put("customerPhone", phoneNumber)
        obj.put("customerEmail", email)
        return obj.toString().toByteArray()
    }
}
