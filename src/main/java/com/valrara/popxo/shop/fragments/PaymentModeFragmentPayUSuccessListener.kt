/*
 * Takes the server's PayU response and starts the PayUmoney checkout flow from it. Each payment
 * field is copied from PayUEntity into the SDK's PaymentParam builder. The hash computed by the
 * server is attached after build, and the flow is launched on the fragment's activity. A null
 * response only dismisses the dialog, while exceptions from building or launching are printed and
 * shown as a toast.
 */
package com.valrara.popxo.shop.fragments

import android.app.Dialog
import android.widget.Toast

import com.android.volley.Response
import com.valrara.popxo.R
import com.valrara.popxo.helper.POPxoToast
import com.valrara.popxo.shop.entity.PayUEntity
import com.payumoney.core.PayUmoneySdkInitializer
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager

class PaymentModeFragmentPayUSuccessListener(private val dialog: Dialog,
                                             private val fragment: PaymentModeFragment)
    : Response.Listener<PayUEntity> {

    override fun onResponse(payUEntity: PayUEntity?) {
        // Closed first, so it is gone whether or not the flow starts.
        dialog.dismiss()
        payUEntity?.let {
            val builder = PayUmoneySdkInitializer.PaymentParam.Builder()
            builder.setAmount(it.amount)
                .setTxnId(it.txnid)
                .setPhone(it.phone)
                .setProductName(it.productinfo)
                .setFirstName(it.firstname)
                .setEmail(it.email)
                .setsUrl(it.surl)
                .setfUrl(it.furl)
                .setIsDebug(false)
                .setKey(it.key)
                .setMerchantId("YOUR_MERCHANT_ID")

            try {
                val mPaymentParams = builder.build()
                // The hash is computed by the server
                mPaymentParams.setMerchantHash(it.hash)

                PayUmoneyFlowManager.startPayUMoneyFlow(mPaymentParams,
                    fragment.mActivity,
                    R.style.AppTheme_default,
                    false)
            }
            catch (e: Exception) {
                e.printStackTrace()
                // String concatenation makes a null localizedMessage appear as "null" in the
                // toast.
                POPxoToast.makeText(fragment.context, "" + e.localizedMessage,
                    Toast.LENGTH_SHORT).show()
            }

        }
    }
}
