/*
 * Runs checkout in one fragment container, picking a login, phone-verification or
 * address-selection fragment from the stored shop auth and the phone-verified flag.
 * onActivityResult first passes every result to Truecaller, then routes it by request code to
 * Google sign-in, PayUmoney payment or the Facebook callback manager. A shared Truecaller profile
 * marks the phone verified and moves the flow on to addresses. sendOtp shows a progress dialog and
 * queues a POST under screenTag. onStop cancels every request with that tag, drops the dialog and
 * keeps the pending send so that onRestart can run it once more.
 */
package com.valrara.popxo.shop

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import com.facebook.CallbackManager
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.Auth
import com.valrara.popxo.POPxoBaseDetailActivity
import com.valrara.popxo.R
import com.valrara.popxo.authentication.AuthenticationManager
import com.valrara.popxo.authentication.Login
import com.valrara.popxo.customviews.LoginProgressDialog
import com.valrara.popxo.customviews.TypefacedTextView
import com.valrara.popxo.helper.Log
import com.valrara.popxo.helper.POPxoToast
import com.valrara.popxo.helper.VolleySingleton
import com.valrara.popxo.shop.fragments.CheckoutAddAddressFragment
import com.valrara.popxo.shop.fragments.CheckoutLoginFragment
import com.valrara.popxo.shop.fragments.CheckoutSelectAddressFragment
import com.valrara.popxo.shop.fragments.PhoneVerificationFragment
import com.valrara.popxo.shop.interfaces.OtpListener
import com.valrara.popxo.tracker.CustomTracker
import com.payumoney.core.entity.TransactionResponse
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager
import com.truecaller.android.sdk.ITrueCallback
import com.truecaller.android.sdk.TrueError
import com.truecaller.android.sdk.TrueProfile
import com.truecaller.android.sdk.TrueSDK
import com.truecaller.android.sdk.TrueSdkScope
import org.json.JSONObject

class CheckoutActivity: POPxoBaseDetailActivity() {
    /**
     * Volley tag on each OTP request queued here, so onStop can cancel them all with one call.
     */
    private val screenTag = "CheckoutActivity"
    internal lateinit var titleTv: TypefacedTextView
    private var callbackManager: CallbackManager? = null
    /**
     * Progress dialog of the latest OTP send; either OTP listener dismisses it when the reply or
     * error arrives.
     */
    private var otpDialog: Dialog? = null
    /**
     * Replays the latest sendOtp with the same number and listener; onStop keeps it only while
     * that send's dialog is still showing.
     */
    private var otpResend: (() -> Unit)? = null

    public override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Truecaller sees every result whatever its request code; an exception is printed and
        // swallowed so that the routing below still runs.
        try {
            TrueSDK.getInstance().onActivityResultObtained(this, resultCode, intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Returns early so a Google sign-in result never reaches the Facebook callback manager.
        if (login != null && requestCode == Login.REQUEST_GOOGLE_SIGN_IN) {
            val result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent)
            if (login != null) login!!.handleSignInResult(result)
            return
        } else if (requestCode == PayUmoneyFlowManager.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK && intent != null) {
                val transactionResponse: TransactionResponse? = intent.getParcelableExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE)
                if (transactionResponse != null && transactionResponse.payuResponse != null) {
                    if (transactionResponse.transactionStatus == TransactionResponse.TransactionStatus.SUCCESSFUL) {

                        Log.d("PayU", "Success")
                        // The order id is the txnid inside the response's "result" object; if
                        // either key is missing, JSONException is thrown here.
                        val jsonObject = JSONObject(transactionResponse.payuResponse.toString())
                        val merchantTxnId = jsonObject.getJSONObject("result").getString("txnid")
                        startActivity(Intent(this, OrderSuccessActivity::class.java)
                                .putExtra("orderId", merchantTxnId))
                        finish()
                    } else {
                        Log.d("PayU", "Error")
                    }
                }
            }

        } else if (callbackManager != null) {
            // Any other request code goes to Facebook; callbackManager is only set when onCreate
            // opened the login fragment.
            callbackManager?.onActivityResult(requestCode, resultCode, intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checkout)
        titleTv = findViewById(R.id.normal_toolbar_title)
        titleTv.text = "Checkout"
        findViewById<View>(R.id.normal_toolbar_back).setOnClickListener { onBackPressed() }
        // Truecaller is initialised with sdkCallback before any fragment is chosen, so the profile
        // result delivered through onActivityResult has somewhere to go.
        val trueScope = TrueSdkScope.Builder(this, sdkCallback)
                .consentMode(4)
                .consentTitleOption(3)
                .footerType(1)
                .build()
        TrueSDK.init(trueScope)

        // A null or blank shop auth means no login, which leads to the login fragment. Auth with
        // an unverified phone leads to phone verification, and anything else to address selection;
        // replace keeps only one checkout fragment in the container.
        val shopAuth = AuthenticationManager.getShopAuth(this)
        if (shopAuth == null || shopAuth.isBlank()) {
            callbackManager = CallbackManager.Factory.create()
            // Facebook login results reach login's facebookCallback; if login is null, null is
            // registered.
            LoginManager.getInstance().registerCallback(callbackManager, login?.facebookCallback as com.facebook.FacebookCallback<com.facebook.login.LoginResult>?)
            supportFragmentManager.beginTransaction()
                    .replace(R.id.checkout_container, CheckoutLoginFragment())
                    .commit()
        } else if (!AuthenticationManager.isPhoneNumberVerified(this)) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.checkout_container, PhoneVerificationFragment())
                    .commit()
        } else {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.checkout_container, CheckoutSelectAddressFragment())
                    .commit()
        }
    }

    /**
     * Truecaller outcomes: a shared profile counts as a verified phone, and a failure or a
     * required verification only shows a toast.
     */
    private val sdkCallback: ITrueCallback = object : ITrueCallback {

        override fun onSuccessProfileShared(trueProfile: TrueProfile) {
            Log.d("truecaller", "onSuccessProfileShared")
            CustomTracker.getInstance(this@CheckoutActivity).sendEventOnAllPlateforms("Shop Checkout", "truecaller", "sucess-" + trueProfile.phoneNumber)
            // Inclusive pop of the whole back stack removes any OtpVerificationFragment added by
            // the OTP response listener before the next fragment replaces the container.
            supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            // Storing true makes later onCreate and postLoginSuccess calls skip phone
            // verification.
            AuthenticationManager.isPhoneNumberVerified(this@CheckoutActivity, true)
            val shopAuth = AuthenticationManager.getShopAuth(this@CheckoutActivity)
            // With no shop auth the flow opens add-address with an empty list, otherwise address
            // selection.
            if (shopAuth == null || shopAuth.isBlank()) {
                supportFragmentManager.beginTransaction()
                        .replace(R.id.checkout_container, CheckoutAddAddressFragment(ArrayList()))
                        .commit()
            } else {
                supportFragmentManager.beginTransaction()
                        .replace(R.id.checkout_container, CheckoutSelectAddressFragment())
                        .commit()
            }
        }

        override fun onFailureProfileShared(trueError: TrueError) {
            Log.d("truecaller", "onFailureProfileShared")
            // Error type 14 returns without a toast; every other error shows the generic one.
            if (trueError.errorType == 14)
                return
            POPxoToast.makeText(this@CheckoutActivity, "Something went wrong!", Toast.LENGTH_SHORT).show()
        }

        override fun onVerificationRequired() {
            Log.d("truecaller", "onVerificationRequired")
            POPxoToast.makeText(this@CheckoutActivity, "Something went wrong!", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onStop() {
        super.onStop()
        // The Google client is only stopped and disconnected when login exists and the client is
        // connected.
        val mGoogleApiClient = if (login == null) null else login!!.getmGoogleApiClient()
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected) {
            mGoogleApiClient.stopAutoManage(this)
            mGoogleApiClient.disconnect()
        }
        VolleySingleton.getInstance(this).requestQueue.cancelAll(screenTag)
        // An OTP send still pending was cancelled above: its dialog goes, and the send starts again on return.
        otpResend = otpResend.takeIf { otpDialog?.isShowing == true }
        otpDialog?.dismiss()
        otpDialog = null
    }

    override fun onRestart() {
        super.onRestart()
        // The field is cleared before invoking; the replayed sendOtp sets it again, so each stop
        // yields at most one resend.
        otpResend?.also { otpResend = null }?.invoke()
    }

    /**
     * After a login, the same routing as onCreate's second and third branches applies.
     */
    override fun postLoginSuccess() {
        super.postLoginSuccess()
        if (!AuthenticationManager.isPhoneNumberVerified(this)) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.checkout_container, PhoneVerificationFragment())
                    .commit()
        } else {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.checkout_container, CheckoutSelectAddressFragment())
                    .commit()
        }
    }

    /**
     * With no listener, a successful reply opens OtpVerificationFragment.
     */
    internal fun sendOtp(number: String) {
        sendOtp(number, null)
    }

    internal fun sendOtp(number: String, otpListener: OtpListener?) {
        // The dialog is shown before queueing, and both listeners hold it so that either can
        // dismiss it.
        val dialog = LoginProgressDialog.show(this)
        dialog.show()
        otpDialog = dialog
        otpResend = { sendOtp(number, otpListener) }
        val url = "https://api.shop-backend.example/api/v9/users/send_otp_to_mobile_number"
        val volleySingleton = VolleySingleton.getInstance(this)
        val responseListener = CheckoutSendOtpResponseListener(dialog, otpListener, number,this)
        val errorListener = CheckoutSendOtpErrorListener(dialog)
        val request = CheckoutSendOtpRequest(number,this,url, responseListener, errorListener)
        // The screenTag tag is what lets onStop's cancelAll drop this request.
        volleySingleton.addToRequestQueue(request, screenTag)
    }

}
