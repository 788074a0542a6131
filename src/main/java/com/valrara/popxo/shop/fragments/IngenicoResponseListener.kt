/*
 * Handles the reply that starts an Ingenico payment. The progress dialog is closed before anything
 * else, so it closes whether the page opens or a toast is shown.
 */
package com.valrara.popxo.shop.fragments

import android.app.Dialog
import android.content.Intent
import android.widget.Toast
import com.valrara.popxo.helper.POPxoResponseListener
import com.valrara.popxo.helper.POPxoToast
import com.valrara.popxo.shop.PaymentWebview
import org.json.JSONObject

/**
 * Opens the gateway page in PaymentWebview. Only the gateway's success redirect returns RESULT_OK,
 * which closes the checkout (PaymentModeFragment.onActivityResult).
 */
class IngenicoResponseListener(private val dialog: Dialog,
                               private val fragment: PaymentModeFragment) : POPxoResponseListener<JSONObject>() {

    override fun onResponse(response: JSONObject?) {
        super.onResponse(response)
        dialog.dismiss()
        val url = response?.optString("url")
        // A reply without "url" gives an empty string here, and a detached fragment also ends in
        // the generic toast.
        if (url.isNullOrEmpty() || fragment.context == null) {
            POPxoToast.makeText(fragment.context, "Something went wrong!", Toast.LENGTH_SHORT).show()
            return
        }
        // The request code lets the fragment's onActivityResult recognise the gateway's return.
        fragment.startActivityForResult(Intent(fragment.context, PaymentWebview::class.java).putExtra("url", url),
            fragment.KEY_INGENICO_PAYMENT)
    }
}
