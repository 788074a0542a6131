/*
 * Handles a failed PayU order request by closing the given dialog and reporting the Volley error
 * through ShopHelper.
 */
package com.valrara.popxo.shop.fragments

import android.app.Dialog

import com.android.volley.Response
import com.android.volley.VolleyError
import com.valrara.popxo.shop.helper.ShopHelper

class PaymentModeFragmentPayUErrorListener(private val dialog: Dialog,
                                           private val fragment: PaymentModeFragment)
    : Response.ErrorListener {
    override fun onErrorResponse(volleyError: VolleyError?) {
        // The dialog is closed before the message is shown, even when volleyError is null.
        dialog.dismiss()
        ShopHelper.showErrorMessage(fragment.context, volleyError)
    }
}
