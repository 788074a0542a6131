/*
 * Builds the checkout sign-in screen, which offers a phone number field plus Facebook, Google and
 * Truecaller buttons. Each button logs a "Shop Checkout" event through CustomTracker before it
 * starts its flow. The phone path passes the number to the hosting CheckoutActivity's sendOtp.
 * Facebook and Google are started against that activity, so their results come back there rather
 * than here. Besides its reference to the host activity, the fragment holds no state.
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
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.Auth
import com.valrara.popxo.R
import com.valrara.popxo.authentication.Login
import com.valrara.popxo.customviews.TypefacedTextView
import com.valrara.popxo.helper.POPxoToast
import com.valrara.popxo.shop.CheckoutActivity
import com.valrara.popxo.tracker.CustomTracker
import com.truecaller.android.sdk.TrueSDK

class CheckoutLoginFragment : Fragment() {

    /**
     * Set in onViewCreated; because it is lateinit, reading it before then throws.
     */
    internal lateinit var mActivity: CheckoutActivity

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_checkout_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If any activity other than CheckoutActivity hosts this fragment, this cast throws a
        // ClassCastException.
        mActivity = activity as CheckoutActivity
        val phoneEd = view.findViewById(R.id.enter_phone_number) as EditText
        val continueBtn = view.findViewById(R.id.continuebtn) as TypefacedTextView
        continueBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The format must match Patterns.PHONE and the raw text must be at least 10
                // characters long, separators included. A nine-character entry shows the toast and
                // sends no OTP.
                if (Patterns.PHONE.matcher(phoneEd.text.toString()).matches() && phoneEd.text.length >= 10) {
                    CustomTracker.getInstance(context).sendEventOnAllPlateforms("Shop Checkout", "number", "" + phoneEd.text.toString())
                    (activity as CheckoutActivity).sendOtp(phoneEd.text.toString())
                } else {
                    POPxoToast.makeText(context, "Please enter phone number!", Toast.LENGTH_SHORT).show()
                }
            }

        })
        val fbLogin = view.findViewById(R.id.shop_fb_login) as LinearLayout
        fbLogin.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                CustomTracker.getInstance(context).sendEventOnAllPlateforms("Shop Checkout", "facebook", "")
                // The activity is passed as the host, so the login result returns through the
                // activity.
                LoginManager.getInstance().logInWithReadPermissions(mActivity, Login.LIST_OF_PERMISSIONS)
            }
        })
        val googleLogin = view.findViewById(R.id.shop_google_login) as LinearLayout
        googleLogin.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                CustomTracker.getInstance(context).sendEventOnAllPlateforms("Shop Checkout", "google", "")
                // Started on the activity, so the Google sign-in result reaches
                // CheckoutActivity.onActivityResult, not this fragment.
                val signInIntent = Auth.GoogleSignInApi.getSignInIntent(mActivity.login?.getmGoogleApiClient())
                mActivity.startActivityForResult(signInIntent, Login.REQUEST_GOOGLE_SIGN_IN)
            }
        })
        val truecallerLogin = view.findViewById(R.id.shop_truecaller_login) as LinearLayout
        // The Truecaller button is shown and given a listener only when the SDK reports it is
        // usable. Otherwise it is hidden with no listener.
        if (TrueSDK.getInstance().isUsable) {
            truecallerLogin.visibility = View.VISIBLE
            truecallerLogin.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Passing the fragment ties the profile request to this fragment rather than
                    // to the activity.
                    TrueSDK.getInstance().getUserProfile(this@CheckoutLoginFragment)
                    CustomTracker.getInstance(context).sendEventOnAllPlateforms("Shop Checkout", "truecaller", "")
                }
            })
        } else {
            truecallerLogin.visibility = View.GONE
        }
    }
}
