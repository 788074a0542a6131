/*
 * Confirms a completed shop order and empties the shopper's cart. onCreate reads orderId from the
 * intent extras, sends it to CustomTracker as an event and a purchase, shows it on screen, and
 * wires two buttons that leave for the shop home or the app home. At the end of onCreate,
 * clearCart sets the local cart count to zero and posts the active cart token to the clear-cart
 * endpoint. That POST carries screenTag, so onStop cancels it if it is still pending when the
 * screen stops.
 */
package com.valrara.popxo.shop

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.Request
import com.android.volley.VolleyError
import com.valrara.popxo.MainActivity
import com.valrara.popxo.R
import com.valrara.popxo.authentication.AuthenticationManager
import com.valrara.popxo.customviews.TypefacedTextView
import com.valrara.popxo.helper.Log
import com.valrara.popxo.helper.POPxoErrorResponseListener
import com.valrara.popxo.helper.POPxoResponseListener
import com.valrara.popxo.helper.POPxoStringRequest
import com.valrara.popxo.helper.PopXoPreference
import com.valrara.popxo.helper.VolleySingleton
import com.valrara.popxo.shop.helper.ShopHelper
import com.valrara.popxo.tracker.CustomTracker

import org.json.JSONArray
import org.json.JSONObject

class OrderSuccessActivity : AppCompatActivity() {
    private val screenTag = "order_success"

    /**
     * The local count is zeroed immediately, without waiting for the server; a success is only
     * logged and a failure only prints its stack trace, with no retry.
     */
    private fun clearCart() {
        ShopHelper().setCartItemCount(this, 0)
        val volleySingleton = VolleySingleton.getInstance(applicationContext)
        val postRequest = object : POPxoStringRequest(
                this,
                Request.Method.POST,
                "https://www.popxo.com/shop/rest/V1/clear_cart/",
                object : POPxoResponseListener<String>() {
                    override fun onResponse(response: String?) {
                        super.onResponse(response)
                        Log.d("clearcart", "$response")


                    }
                },
                object : POPxoErrorResponseListener() {
                    override fun onErrorResponse(error: VolleyError?) {
                        super.onErrorResponse(error)
                        error?.printStackTrace()

                    }
                }
        ) {
            // The body has the form {"quote_id":[token]}, an array holding one cart token read
            // from preferences.
            override fun getBody(): ByteArray {
                val json: String
                var quote_id = "";
                // guests use the guest cart token, signed-in users the customer cart token
                if (AuthenticationManager.getShopAuth(this@OrderSuccessActivity).isNullOrBlank()) {
                    quote_id = PopXoPreference.getString(this@OrderSuccessActivity, "shop_guest_cart_token", "")
                } else {
                    quote_id = PopXoPreference.getString(this@OrderSuccessActivity, "shop_customer_cart_token", "")
                }
                json = JSONObject().put("quote_id", JSONArray().put(quote_id)).toString()
                return json.toByteArray()
            }


            // super.getHeaders() is not called, so these two headers are the only ones this
            // request returns.
            override fun getHeaders(): MutableMap<String, String> {
                val params = HashMap<String, String>()
                params["Accept"] = "application/json"
                params["Content-Type"] = "application/json"
                return params
            }
        }
        // Tagging with screenTag lets onStop cancel this request by tag.
        volleySingleton.addToRequestQueue(postRequest, screenTag)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_success)
        findViewById<TypefacedTextView>(R.id.normal_toolbar_title).text = "Payment Successfully"
        findViewById<View>(R.id.normal_toolbar_back).setOnClickListener {
            onBackPressed()
        }

        val extras = intent.extras
        // orderId is null when there are no extras or no such key, and the string template then
        // shows the text "null".
        val orderId = extras?.getString("orderId")
        CustomTracker.getInstance(this).sendEventOnAllPlateforms("Shop Order Success", orderId, "")

        CustomTracker.getInstance(this).logPurchaseEvent(orderId)
        findViewById<TypefacedTextView>(R.id.orderid).text = "Your order number is : $orderId"
        findViewById<TypefacedTextView>(R.id.order_shopping).setOnClickListener {
            // finish() drops this screen so Back does not return to the confirmation.
            ShopHelper().moveToShopHomePageWithClearStack(this)
            finish()
        }
        findViewById<TypefacedTextView>(R.id.order_home).setOnClickListener {
            // NEW_TASK together with CLEAR_TASK empties the current task, so MainActivity opens
            // fresh on the Home fragment named in the extras.
            startActivity(
                    Intent(this, MainActivity::class.java)
                            .putExtra("fragment_type", "Home")
                            .putExtra("fragment_sub_type", "Home")
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
            finish()
        }
        // This runs on every onCreate, so each new instance of this screen posts the clear-cart
        // request again.
        clearCart()
    }

    override fun onStop() {
        super.onStop()
        val volleySingleton = VolleySingleton.getInstance(applicationContext)
        val requestQueue = volleySingleton.requestQueue

        // If the screen stops before the server replies, the clear-cart call is dropped while the
        // local count stays at zero.
        requestQueue.cancelAll(screenTag)
    }

}
