/*
 * Handles the backend reply to an OTP send. The dialog is dismissed first; when success is 1, the
 * verification id goes to the given listener or, without one, to a new OtpVerificationFragment
 * along with the number. The reply's message is then shown as a toast.
 */
package com.valrara.popxo.shop

import android.app.Dialog
import android.os.Bundle
import android.widget.Toast
import com.valrara.popxo.R
import com.valrara.popxo.helper.Log
import com.valrara.popxo.helper.POPxoResponseListener
import com.valrara.popxo.helper.POPxoToast
import com.valrara.popxo.shop.fragments.OtpVerificationFragment
import com.valrara.popxo.shop.interfaces.OtpListener
import org.json.JSONObject

class CheckoutSendOtpResponseListener(private val dialog: Dialog, private val otpListener: OtpListener?, private val number: String, private val activity: CheckoutActivity) : POPxoResponseListener<JSONObject>() {

    override fun onResponse(response: JSONObject?) {
        super.onResponse(response)
        dialog.dismiss()
        Log.d("send otp:",""+response)
        // Success needs a non-null reply whose success key equals 1; any other reply skips
        // straight to the toast.
        if (response != null && response.has("success") && response.getInt("success") == 1) {
            // verification_id is read as an int and passed on as a string; getInt throws if it is
            // missing or not numeric.
            val verificationId = response.getInt("verification_id").toString()
            if (otpListener != null) {
                otpListener.success(verificationId)
            } else {
                val otpFrag = OtpVerificationFragment()
                val args = Bundle()
                args.putString("verificationId", verificationId)
                args.putString("number", number)
                otpFrag.arguments = args
                // add rather than replace keeps the current fragment beneath, so back returns to
                // it; the Truecaller success path pops this entry.
                activity.supportFragmentManager.beginTransaction().add(R.id.checkout_container, otpFrag).addToBackStack("OtpVerificationFragment").commit()

            }
        }
        // Runs for success and failure alike; a null response shows the text "null".
        POPxoToast.makeText(activity, ""+response?.getString("message"), Toast.LENGTH_SHORT).show()
    }


}
