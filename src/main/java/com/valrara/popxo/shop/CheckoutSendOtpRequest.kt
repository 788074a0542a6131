/*
 * Builds the OTP-send POST; the superclass gets a null JSON object, and the real body comes from
 * getBody.
 */
package com.valrara.popxo.shop

import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.valrara.popxo.helper.POPxoJsonObjectRequest
import org.json.JSONObject

class CheckoutSendOtpRequest : POPxoJsonObjectRequest {
    private val number: String

    constructor(number:String,context: CheckoutActivity,
                url: String, listener: CheckoutSendOtpResponseListener?, errorListener: CheckoutSendOtpErrorListener?) : super(context, Request.Method.POST, url, null,
        listener, errorListener) {
        this.number = number
    }

    @Throws(AuthFailureError::class)
    public override fun getBody(): ByteArray {
        // Sends {"mobile_number": number} as UTF-8 bytes, Kotlin's default charset for
        // toByteArray.
        return JSONObject().put("mobile_number", number).toString().toByteArray()
    }


}
