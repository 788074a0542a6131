/*
 * Runs the OTP step of checkout. It shows the phone number passed in the arguments and collects
 * the code from the OtpTextView into enteredOTP. It then posts the number, the code and
 * verificationId to the verify endpoint, and on success replaces the checkout container with an
 * address screen. A 60-second CountDownTimer controls whether the verify or the resend button is
 * visible. Resend asks CheckoutActivity for a new code, stores the new verificationId and restarts
 * the same timer, so onViewCreated must assign timer before any resend or destroy uses it.
 */
package com.valrara.popxo.shop.fragments

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.android.volley.Request
import com.android.volley.VolleyError
import com.valrara.popxo.R
import com.valrara.popxo.authentication.AuthenticationManager
import com.valrara.popxo.customviews.TypefacedTextView
import com.valrara.popxo.helper.Log
import com.valrara.popxo.helper.POPxoErrorResponseListener
import com.valrara.popxo.helper.POPxoJsonObjectRequest
import com.valrara.popxo.helper.POPxoResponseListener
import com.valrara.popxo.helper.POPxoToast
import com.valrara.popxo.helper.VolleySingleton
import com.valrara.popxo.shop.CheckoutActivity
import com.valrara.popxo.shop.interfaces.OtpListener
import `in`.aabhasjindal.otptextview.OTPListener
import `in`.aabhasjindal.otptextview.OtpTextView
import org.json.JSONObject

class OtpVerificationFragment : Fragment() {
    /**
     * Read from the "number" argument in onViewCreated and sent as mobile_number in the verify
     * body.
     */
    internal lateinit var number: String
    private val screenTag="OtpVerificationFragment"
    /**
     * Starts as the argument value and is overwritten by each successful resend, so a verify
     * always sends the id from the most recent code.
     */
    internal lateinit var verificationId:String
    /**
     * Written only when OtpTextView reports a complete code, so it stays empty until then and the
     * length check in the verify click rejects it.
     */
    internal var enteredOTP=""
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_otp_verification, container, false)
    }
    /**
     * Verify requests carry screenTag, so leaving the screen cancels them; the countdown keeps
     * running until the view is destroyed.
     */
    override fun onStop() {
        super.onStop()
        VolleySingleton.getInstance(context).requestQueue.cancelAll(screenTag)
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // timer is assigned only in onViewCreated, so without this check a destroy before that would
        // throw on the lateinit.
        if (::timer.isInitialized){
            timer.cancel()
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tv=view.findViewById<TypefacedTextView>(R.id.otp_numbertv)
        // A missing argument is turned into the text "null" by toString rather than throwing, and
        // that text is shown and sent as the number.
        number=arguments?.getString("number").toString()
        verificationId=arguments?.getString("verificationId").toString()
        tv.setText(number)
        view.findViewById<TypefacedTextView>(R.id.otp_edit_tv).setOnClickListener {
            activity?.onBackPressed()
        }
        val otpv=view.findViewById<OtpTextView>(R.id.otp_view)
        val resendBtn=view.findViewById<TypefacedTextView>(R.id.otp_resend_btn)
        val verifyBtn=view.findViewById<TypefacedTextView>(R.id.otp_verify_btn)
        otpv.setOtpListener(object :OTPListener{
            override fun onInteractionListener() {

            }

            // onInteractionListener is empty, so editing digits after a complete entry leaves the
            // previous complete code in enteredOTP until the next completion.
            override fun onOTPComplete(otp: String?) {
                enteredOTP=otp.toString()
            }
        })
        view.findViewById<TypefacedTextView>(R.id.otp_edit_tv).setOnClickListener {
            activity?.onBackPressed()
        }
        verifyBtn.setOnClickListener {
            // Fewer than 4 characters, including the initial empty value, only shows a toast and
            // sends no request.
            if(enteredOTP.length<4){
                POPxoToast.makeText(context,"Please enter vaild OTP",Toast.LENGTH_SHORT).show()
            }else{
                verifyOTP()
            }
        }
        val countDowntTv=view.findViewById<TypefacedTextView>(R.id.countdowntime)
        // Runs 60000 ms with a tick each 1000 ms and shows whole seconds left, padded to two
        // digits. For example, 9500 ms left gives 9, shown as "Resend Code in 00:09".
        timer= object : CountDownTimer(60000,1000) {
            override fun onTick(millisUntilFinished: Long) {
                countDowntTv.text="Resend Code in 00:"+(millisUntilFinished/1000).toString().padStart(2,'0')
            }

            // Once time runs out the verify button is hidden, so a code can only be submitted
            // until resend brings the button back.
            override fun onFinish() {
                verifyBtn.visibility=View.GONE
                countDowntTv.visibility=View.GONE
                resendBtn.visibility=View.VISIBLE
            }
        }
        timer.start()
        resendBtn.setOnClickListener {
            onResendClicked(verifyBtn,countDowntTv,resendBtn,it)
        }
    }
    /**
     * Assumes the host activity is a CheckoutActivity, since the cast throws otherwise. Only the
     * success callback changes the screen.
     */
    private fun onResendClicked(verifyBtn:TypefacedTextView, countDowntTv:TypefacedTextView, resendBtn:TypefacedTextView, view:View){
        (activity as CheckoutActivity).sendOtp(number,object : OtpListener{
            override fun success(verificationId: String) {
                this@OtpVerificationFragment.verificationId=verificationId
                verifyBtn.visibility=View.VISIBLE
                countDowntTv.visibility=View.VISIBLE
                resendBtn.visibility=View.GONE
                // Calling start again on the same CountDownTimer runs it from the full 60 seconds.
                timer.start()
            }

        })
    }
    internal lateinit var timer:CountDownTimer
    /**
     * Builds a POST through VolleySingleton, tagged with screenTag so that onStop can cancel it if
     * the user leaves.
     */
    private fun verifyOTP() {
        val requestQueue=VolleySingleton.getInstance(context)
        val response= object :POPxoResponseListener<JSONObject>(){
            override fun onResponse(response: JSONObject?) {
                super.onResponse(response)
                Log.d("otp verify:",""+response)
                if(response != null) {
                    if (response.has("success")) {
                        // Only a success value of 1 moves on; any other value, or a response
                        // without the key, just shows the message toast below.
                        if (response.getInt("success") == 1) {
                            // Popping inclusively with a null name clears every back stack entry
                            // before the phone is marked verified and the container is replaced.
                            activity?.supportFragmentManager?.popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE)
                            context?.let { AuthenticationManager.isPhoneNumberVerified(it,true) }
                            val auth= AuthenticationManager.getShopAuth(context)
                            // With no shop auth, the user goes to the add-address screen with an
                            // empty list; otherwise they go to address selection.
                            if(auth.isNullOrBlank()){
                                activity?.supportFragmentManager?.beginTransaction()?.replace(
                                    R.id.checkout_container,CheckoutAddAddressFragment(
                                        arrayListOf()))?.commit()
                            }else{
                                activity?.supportFragmentManager?.beginTransaction()?.replace(
                                    R.id.checkout_container,CheckoutSelectAddressFragment())?.commit()
                            }
                        }
                    }
                }
                // Runs for every response whatever its success value, so a failed verification
                // shows the server's message here.
                POPxoToast.makeText(context,""+response?.getString("message"),Toast.LENGTH_SHORT).show()
            }
        }
        val errorResposne= object : POPxoErrorResponseListener(){
            override fun onErrorResponse(error: VolleyError?) {
                super.onErrorResponse(error)
                // Errors are only printed; the screen stays as it is and the user can retry.
                error?.printStackTrace()
            }
        }
        val jsonRequest= object :POPxoJsonObjectRequest(context, Request.Method.POST, "https://api.shop.example/api/v9/users/verify_mobile_number",null,response , errorResposne){
            // Supplies the JSON body directly, since the constructor is given null for the body
            // object.
            override fun getBody(): ByteArray {
                return JSONObject().put("mobile_number",number).put("otp",enteredOTP).put("verification_id",verificationId).toString().toByteArray()
            }
        }
        requestQueue.addToRequestQueue(jsonRequest,screenTag)
    }
}
