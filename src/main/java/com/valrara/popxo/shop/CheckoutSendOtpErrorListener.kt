/*
 * Handles a failed OTP send: base handling runs, the error is printed if present, and the progress
 * dialog is dismissed.
 */
package com.valrara.popxo.shop

import android.app.Dialog
import com.android.volley.VolleyError
import com.valrara.popxo.helper.POPxoErrorResponseListener

class CheckoutSendOtpErrorListener(private val dialog: Dialog) : POPxoErrorResponseListener() {

    override fun onErrorResponse(error: VolleyError?) {
        super.onErrorResponse(error)
        error?.printStackTrace()
        dialog.dismiss()
    }

}
