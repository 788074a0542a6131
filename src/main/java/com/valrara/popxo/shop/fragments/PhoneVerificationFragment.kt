/*
 * Runs the phone-number step of checkout. It greets the signed-in user and checks the typed number
 * before handing it to CheckoutActivity.sendOtp. When the Truecaller SDK reports itself usable, it
 * also shows a Truecaller option that requests the user profile and records a tracking event.
 */
package com.valrara.popxo.shop.fragments

import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.valrara.popxo.R
import com.valrara.popxo.authentication.AuthenticationManager
import com.valrara.popxo.customviews.TypefacedTextView
import com.valrara.popxo.helper.POPxoToast
import com.valrara.popxo.shop.CheckoutActivity
import com.valrara.popxo.tracker.CustomTracker
import com.truecaller.android.sdk.TrueSDK

class PhoneVerificationFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_phone_verification, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Joins the name from AuthenticationManager into a greeting such as "Hey Asha!".
        view.findViewById<TypefacedTextView>(R.id.phone_verify_name).setText("Hey "+AuthenticationManager.getActualUsername(
            context
        )+"!")
        val numberEt=view.findViewById<EditText>(R.id.phone_verify_number)
        view.findViewById<TypefacedTextView>(R.id.phone_verify_btn).setOnClickListener {
            verifyPhoneNumber(numberEt,it)
        }
        val truecaller=view.findViewById<LinearLayout>(R.id.shop_truecaller_login)
        // The Truecaller row is shown and clickable only when the SDK is usable; otherwise it is
        // removed from the layout.
        if(TrueSDK.getInstance().isUsable){
            truecaller.visibility=View.VISIBLE
            truecaller.setOnClickListener {
                onTruecallerClicked(it)
            }
        }else{
            truecaller.visibility=View.GONE
        }

    }
    private fun verifyPhoneNumber(tv:EditText,view:View){
        // The text must match Patterns.PHONE and also have at least 10 characters, so something
        // like "+91 98765" (9 characters) is rejected even if the pattern accepts it.
        if(Patterns.PHONE.matcher(tv.text.toString()).matches() && tv.text.length>=10){
            (activity as CheckoutActivity).sendOtp(tv.text.toString())
        }else{
            POPxoToast.makeText(context,"Please enter phone number!",Toast.LENGTH_SHORT).show()
        }
    }
    private fun onTruecallerClicked(view: View){
        // Requests the Truecaller profile with this fragment as the host, then records a "Shop
        // Checkout"/"truecaller" event on all tracking platforms.
        TrueSDK.getInstance().getUserProfile(this)
        CustomTracker.getInstance(context).sendEventOnAllPlateforms("Shop Checkout","truecaller","")
    }

}
