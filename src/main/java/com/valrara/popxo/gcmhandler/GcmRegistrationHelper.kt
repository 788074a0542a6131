/*
 * Registers the device for push messages in three steps. It fetches the Firebase instance token,
 * gives it to the CleverTap tracker, and POSTs it with device details to the devices endpoint
 * through Volley. On success the returned device id and the optional sign_in_later, invite_text
 * and share_with_branch values go to PopXoPreference. On failure the error is passed to the shared
 * error handling together with the request.
 */
package com.valrara.popxo.gcmhandler

import android.content.Context
import android.os.Build
import android.provider.Settings

import com.android.volley.Request
import com.android.volley.VolleyError
import com.google.firebase.iid.FirebaseInstanceId
import com.valrara.popxo.helper.Log
import com.valrara.popxo.helper.POPxoErrorResponseListener
import com.valrara.popxo.helper.POPxoJsonObjectRequest
import com.valrara.popxo.helper.POPxoResponseListener
import com.valrara.popxo.helper.PopXoPreference
import com.valrara.popxo.helper.VolleySingleton
import com.valrara.popxo.tracker.CustomTracker

import org.json.JSONException
import org.json.JSONObject

class GcmRegistrationHelper {

    private val TAG = "GcmRegistrationHelper"

    /**
     * Assigned in sendRegistrationToServer before the request is queued. The error listener reads
     * it, and that listener can fire only after the assignment.
     */
    internal lateinit var registerPopxoJsonObjectRequest: POPxoJsonObjectRequest
    val URL_REGISTER_WITH_POPXO = "https://api.mobile-backend.example/api/v4/devices"

    fun registerGcm(applicationContext: Context) {
        // The token arrives asynchronously. This method returns at once, and registration goes on
        // inside the success callback.
        FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener { instanceIdResult ->
            val token = instanceIdResult.token
            sendRegistrationToServer(applicationContext, token)
        }
    }

    /**
     * Sends the push token to the server so that it can send push notifications to the device.
     * @param applicationContext
     * @param token The token that can be use by the server to uniquely contact the device
     */
    private fun sendRegistrationToServer(applicationContext: Context, token: String) {
        Log.d(TAG, "Registering token to the server")
        // ANDROID_ID is sent as the udid that identifies this device to the server.
        val udid = Settings.Secure
            .getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
        //Record the push token in clever tap
        val ct = CustomTracker.getInstance(applicationContext).cleverTapTracker
        // The token reaches the tracker before the server call, whatever the outcome of that call.
        ct.pushFcmRegistrationId(token, true)
        val dataObject = JSONObject()
        try {
            dataObject.put("udid", udid)
            dataObject.put("push_token", token)
            dataObject.put("device_type", "Android")
            // Referral install ID, sent as null when none was stored
            val referralInstallId = PopXoPreference.getInt(applicationContext, "key_referral_install_id", -1)
            dataObject.put("facebook_referral_install_id", if (referralInstallId == -1) null else referralInstallId)
            val userId = PopXoPreference.getString(applicationContext, "id", "")
            // user_id is added only when the stored id is non-null and non-empty.
            if (userId != null && userId!!.length != 0) {
                dataObject.put("user_id", userId)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            // A JSON failure here abandons registration entirely. Failures in the version block
            // below only leave out those fields.
            return
        }

        try {
            // getPackageInfo can throw, hence the broad catch. The request is still sent, without
            // app_version, or without os_version if the failure came later.
            val pInfo = applicationContext.packageManager.getPackageInfo(applicationContext.getPackageName(), 0)
            val versionCode = pInfo.versionCode
            Log.d(TAG, "Version Code: $versionCode")
            dataObject.put("app_version", versionCode)
            val os_version = android.os.Build.VERSION.RELEASE

            dataObject.put("os_version", os_version)
            Log.d(TAG, "os version: $os_version")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            // Building and queueing share one try, so a JSONException here stops the request from
            // being queued.
            registerPopxoJsonObjectRequest = POPxoJsonObjectRequest(applicationContext, Request.Method.POST, URL_REGISTER_WITH_POPXO, dataObject,
                object : POPxoResponseListener<JSONObject>() {
                    override fun onResponse(context: Context?, response: JSONObject) {
                        // The base listener's handling runs before any device field is read.
                        super.onResponse(context, response)
                        try {
                            Log.d(TAG, "Got response - " + response.toString(4))
                            val dataJSONObject = response.getJSONObject("device")
                            // The device object and its id must both exist. If not, a
                            // JSONException skips every preference write below. A non-boolean
                            // sign_in_later also throws before device_id is saved, because
                            // device_id is written last.
                            val deviceId = response.getJSONObject("device").getString("id")
                            // Optional values are stored only when present, so values saved
                            // earlier remain when the server omits them.
                            if (response.getJSONObject("device").has("sign_in_later")) {
                                val signInLater =
                                    response.getJSONObject("device").getBoolean("sign_in_later")
                                PopXoPreference.saveBoolean(
                                    applicationContext,
                                    "sign_in_later",
                                    signInLater,
                                    true
                                )
                            }
                            if (response.getJSONObject("device").has("invite_text")) {
                                val inviteText =
                                    response.getJSONObject("device").getString("invite_text")
                                PopXoPreference.saveString(
                                    applicationContext,
                                    "invite_text",
                                    inviteText,
                                    true
                                )
                            }
                            if (response.getJSONObject("device").has("share_with_branch")) {
                                val share_with_branch =
                                    response.getJSONObject("device").getBoolean("share_with_branch")
                                PopXoPreference.saveBoolean(
                                    applicationContext,
                                    "share_with_branch",
                                    share_with_branch,
                                    true
                                )
                            }
                            PopXoPreference.saveString(
                                applicationContext,
                                "device_id",
                                deviceId,
                                true
                            )
                        } catch (e: JSONException) {
                            Log.e(TAG, "Got error")
                            e.printStackTrace()
                        }

                    }
                }, object : POPxoErrorResponseListener() {
                    override fun onErrorResponse(error: VolleyError) {
                        // Hands the error, URL, context and this same request object to the base
                        // listener's overload, then logs.
                        onErrorResponse(error, URL_REGISTER_WITH_POPXO, applicationContext, registerPopxoJsonObjectRequest)
                        Log.e(TAG, "Got error")
                        error.printStackTrace()
                    }
                })
            // The call returns once the request is enqueued on the shared Volley queue. The
            // listeners above run later, when the response or error arrives.
            VolleySingleton.getInstance(applicationContext).addToRequestQueue(registerPopxoJsonObjectRequest)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

}
