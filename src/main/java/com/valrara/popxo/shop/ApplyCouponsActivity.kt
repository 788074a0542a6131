/*
 * Shows the shop's coupons and lets the shopper apply one to the cart, either by typing a code or
 * by tapping a list entry, and remove the applied one. onCreate reads the current coupon and cart
 * id from the intent, wires the Apply/Remove button and the list adapter, then loads coupons with
 * a GET request. appliedCoupon is the shared state: setCouponEditAction turns it into the button
 * label and whether the field is editable, and it also sets the isSelected flags in couponList,
 * which the adapter draws. Applying sends a POST with the cart id and code. Removing sends a
 * DELETE to either the signed-in cart or the guest cart. A successful change calls
 * setResult(RESULT_OK) so the caller can refresh.
 */
package com.valrara.popxo.shop

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.valrara.popxo.R
import com.valrara.popxo.authentication.AuthenticationManager
import com.valrara.popxo.customviews.LoginProgressDialog
import com.valrara.popxo.customviews.TypefacedTextView
import com.valrara.popxo.helper.Log
import com.valrara.popxo.helper.POPxoErrorResponseListener
import com.valrara.popxo.helper.POPxoJsonObjectRequest
import com.valrara.popxo.helper.POPxoResponseListener
import com.valrara.popxo.helper.POPxoStringRequest
import com.valrara.popxo.helper.POPxoToast
import com.valrara.popxo.helper.PopXoPreference
import com.valrara.popxo.helper.VolleySingleton
import com.valrara.popxo.network.GsonRequestListener
import com.valrara.popxo.shop.adapter.CouponAdapter
import com.valrara.popxo.shop.entity.CouponEntity
import com.valrara.popxo.shop.interfaces.ShopProductListener
import com.valrara.popxo.tracker.CustomTracker
import org.json.JSONObject

class ApplyCouponsActivity : AppCompatActivity() {
    /**
     * Tags the coupon GET and the apply POST in the Volley queue; the remove request is queued
     * without it.
     */
    var screenTag: String = "ApplyCoupons"

    internal lateinit var couponAdapter: CouponAdapter
    /**
     * This same list instance is handed to CouponAdapter, so code changes it in place and then
     * calls notifyDataSetChanged; replacing the list after onCreate would detach it from the
     * adapter.
     */
    internal lateinit var couponList: ArrayList<CouponEntity>
    internal lateinit var edCoupon: EditText
    internal lateinit var applyBtn: TypefacedTextView
    /**
     * Code currently on the cart, with an empty string meaning none; it is set from the intent and
     * cleared on removal or on a 400 reply to an apply.
     */
    internal lateinit var appliedCoupon: String
    /**
     * Sent as quoteId in the apply request body.
     */
    private lateinit var cartId: String
    private lateinit var swipe: SwipeRefreshLayout

    /**
     * Empties the list and redraws before the request so old entries don't stay visible while the
     * spinner runs; the reply refills the list in place.
     */
    private fun getCouponCodes() {
        swipe.isRefreshing = true
        couponList.clear()
        couponAdapter.notifyDataSetChanged()
        val getCatRequest = GsonRequestListener(
                Request.Method.GET, "https://www.shop.example/shop/rest/V1/coupons",
                Array<CouponEntity>::class.java,
                AuthenticationManager.getShopAuth(this),
                { response: Array<CouponEntity> ->
                    couponList.addAll(response)
                    swipe.isRefreshing = false
                    // Marks only entries whose code matches the applied one, ignoring case, so an
                    // appliedCoupon of "save10" selects a coupon with code "SAVE10".
                    for (i in 0 until couponList.size) {
                        couponList[i].isSelected = couponList[i].code.equals(appliedCoupon, ignoreCase = true)
                    }
                    couponAdapter.notifyDataSetChanged()

                },
                Response.ErrorListener { error ->
                    error.printStackTrace()
                    // A failed load only stops the spinner and leaves the list empty; the user can
                    // swipe to retry.
                    swipe.isRefreshing = false
                }
        )
        VolleySingleton.getInstance(this).addToRequestQueue(getCatRequest, screenTag)
    }

    /**
     * Removes the cart's coupon with a DELETE, then clears the local state and the selection so
     * the button returns to "Apply".
     */
    private fun removeCoupons() {
        val progressDiag = LoginProgressDialog.show(this)
        progressDiag.show()
        var postUrl = "https://www.shop.example/shop/rest/V1/carts/mine/coupons/"
        val token = AuthenticationManager.getShopAuth(this)
        // Without a shop auth token the request targets the guest cart, identified by the guest
        // cart token stored in preferences.
        if (token == null || token.isBlank()) {
            postUrl = "https://www.shop.example/shop/rest/V1/guest-carts/" + PopXoPreference.getString(this, "shop_guest_cart_token", null) + "/coupons/?&locale=en"
        }

        val postRequest = object : POPxoStringRequest(
                this, Request.Method.DELETE, postUrl,
                object : POPxoResponseListener<String>() {
                    override fun onResponse(response: String?) {
                        super.onResponse(response)
                        Log.d("coupon", "" + response)

                        // Cleared before the loop, so the loop compares every code against an
                        // empty string and deselects every entry with a non-empty code.
                        appliedCoupon = ""
                        setCouponEditAction()
                        for (i in 0 until couponList.size) {
                            couponList[i].isSelected = couponList[i].code.equals(appliedCoupon, ignoreCase = true)
                        }
                        couponAdapter.notifyDataSetChanged()
                        POPxoToast.makeText(this@ApplyCouponsActivity, "Coupon removed!", Toast.LENGTH_SHORT).show()
                        // Tells the calling screen that the cart's coupon changed.
                        setResult(Activity.RESULT_OK)
                        progressDiag.dismiss()

                    }
                },
                object : POPxoErrorResponseListener() {

                    // On failure only the dialog closes, so the coupon stays shown as applied.
                    override fun onErrorResponse(error: VolleyError?) {
                        super.onErrorResponse(error)
                        Log.d("coupon", "" + error)
                        progressDiag.dismiss()
                    }
                }) {
            // Adds a Bearer header only for signed-in users; guest removals identify the cart only
            // through the token in the URL.
            public override fun getHeaders(): MutableMap<String, String> {
                val headers = HashMap<String, String>()
                val token = AuthenticationManager.getShopAuth(this@ApplyCouponsActivity)
                if (token != null && !token.isBlank()) {
                    headers["Authorization"] = "Bearer " + token
                }
                headers["Accept"] = "application/json"
                headers["Content-Type"] = "application/json"

                return headers
            }
        }

        VolleySingleton.getInstance(this).addToRequestQueue(postRequest as Request<*>)

    }

    /**
     * Posts the code to the apply endpoint and reflects the outcome in the list, the field and the
     * button.
     */
    internal fun applyCouponCode(customerCartToken: String, coupon: String, indexOf: Int?) {
        val progressDiag = LoginProgressDialog.show(this)
        progressDiag.show()
        CustomTracker.getInstance(this).sendEventOnAllPlateforms("Shop Coupons", coupon, "")

        val postUrl = "https://www.shop.example/shop/rest/V1/coupons/apply"
        val postRequest = object : POPxoJsonObjectRequest(this, Request.Method.POST, postUrl, null,
                object : POPxoResponseListener<JSONObject>() {
                    override fun onResponse(response: JSONObject) {
                        // Success is judged by the http_code field in the JSON body; any other
                        // value changes nothing, though the dialog still closes.
                        if (response.getInt("http_code") == 200) {
                            for (i in 0 until couponList.size) {
                                // Uses the coupon argument because appliedCoupon is only updated
                                // after the loop.
                                couponList[i].isSelected = couponList[i].code.equals(coupon, ignoreCase = true)
                            }
                            appliedCoupon = coupon
                            setCouponEditAction()

                            couponAdapter.notifyDataSetChanged()
                            POPxoToast.makeText(this@ApplyCouponsActivity, "" + response.getString("message"), Toast.LENGTH_SHORT).show()
                            setResult(Activity.RESULT_OK)
                        }
                        progressDiag.dismiss()

                    }
                },
                object : POPxoErrorResponseListener() {
                    // Only an HTTP 400 is treated as an invalid coupon; any other failure just
                    // closes the dialog.
                    override fun onErrorResponse(error: VolleyError?, url: String?, context: Context?) {
                        super.onErrorResponse(error, url, context)
                        error?.printStackTrace()
                        if (error?.networkResponse?.statusCode == 400) {
                            try {

                                POPxoToast.makeText(this@ApplyCouponsActivity, "Coupon " + coupon + " is not valid", Toast.LENGTH_SHORT).show()

                                // Treats the cart as having no coupon, so all entries are
                                // deselected and the field is unlocked. RESULT_OK is still set so
                                // the caller reloads the cart.
                                appliedCoupon = ""
                                setCouponEditAction()
                                for (i in 0 until couponList.size) {
                                    couponList[i].isSelected = false
                                }
                                couponAdapter.notifyDataSetChanged()
                                setResult(Activity.RESULT_OK)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        progressDiag.dismiss()
                    }
                }) {
            // Provides the body in place of the null passed to the constructor. For a code
            // "SAVE10" it sends {"quoteId": cartId, "couponCode": "SAVE10"} as UTF-8 bytes.
            override fun getBody(): ByteArray {
                val postparam = JSONObject()
                postparam.put("quoteId", cartId)
                postparam.put("couponCode", coupon)
                return postparam.toString().toByteArray(Charsets.UTF_8)
            }

        }


        VolleySingleton.getInstance(this).addToRequestQueue(postRequest, screenTag)

    }

    /**
     * The button label set here also acts as state, because the click handler reads "Remove" to
     * decide whether to delete or apply.
     */
    internal fun setCouponEditAction() {
        if (!appliedCoupon.isBlank()) {
            edCoupon.setText(appliedCoupon)
            edCoupon.isEnabled = false
            applyBtn.text = "Remove"
        } else {
            edCoupon.setText("")
            edCoupon.isEnabled = true
            applyBtn.text = "Apply"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apply_coupons)
        findViewById<TypefacedTextView>(R.id.normal_toolbar_title).text ="ADD COUPONS"
        findViewById<View>(R.id.normal_toolbar_back).setOnClickListener { onBackPressed() }
        swipe = findViewById(R.id.swipe_coupons)
        swipe.measure(16777215,16)
        swipe.setColorSchemeResources(R.color.popxo_pink, R.color.popxo_teal, R.color.popxo_yellow)
        val couponRV = findViewById<RecyclerView>(R.id.coupon_rv)
        couponRV.layoutManager = LinearLayoutManager(this)
        couponRV.isNestedScrollingEnabled = false
        // The !! throws if either extra is missing, so the launching screen must pass both
        // "coupon" and "cartId".
        appliedCoupon = intent?.extras?.getString("coupon")!!
        cartId = intent?.extras?.getString("cartId")!!
        edCoupon = findViewById(R.id.ed_coupon_code)
        applyBtn = findViewById(R.id.applycode)
        applyBtn.setOnClickListener({
            // A "Remove" label means a coupon is applied, so the typed text is ignored and the
            // coupon is deleted.
            if (applyBtn.text == "Remove") {
                removeCoupons()
            } else if (edCoupon.text.toString().isBlank()) {
                POPxoToast.makeText(this, "Please enter coupon code!", Toast.LENGTH_SHORT).show()
            } else if (AuthenticationManager.getShopAuth(this) == null || AuthenticationManager.getShopAuth(this)!!.isEmpty()) {
                AuthenticationManager.getShopGuestCustomerCartToken(this, object : ShopProductListener {
                    override fun ProductListener(`object`: Any) {
                        applyCouponCode(`object` as String, edCoupon.text.toString(), null)
                    }

                })
            } else {
                AuthenticationManager.getShopCustomerCartToken(this, object : ShopProductListener {
                    override fun ProductListener(`object`: Any) {
                        applyCouponCode(`object` as String, edCoupon.text.toString(), null)
                    }

                })
            }
        })
        // Must run after edCoupon and applyBtn are bound and appliedCoupon is read, because it
        // writes to all three.
        setCouponEditAction()
        couponList = ArrayList<CouponEntity>()
        // The adapter calls back with the tapped CouponEntity, and the same guest-or-customer
        // token choice is made before applying that entity's code.
        couponAdapter = CouponAdapter(this, couponList, object : ShopProductListener {
            override fun ProductListener(`object`: Any) {

                val couponENtity: CouponEntity = `object` as CouponEntity
                if (AuthenticationManager.getShopAuth(this@ApplyCouponsActivity) == null || AuthenticationManager.getShopAuth(this@ApplyCouponsActivity)!!.isEmpty()) {
                    AuthenticationManager.getShopGuestCustomerCartToken(this@ApplyCouponsActivity, object : ShopProductListener {
                        override fun ProductListener(`object`: Any) {
                            applyCouponCode(`object` as String, couponENtity.code.toString(), couponList.indexOf(couponENtity))
                        }

                    })
                } else {
                    AuthenticationManager.getShopCustomerCartToken(this@ApplyCouponsActivity, object : ShopProductListener {
                        override fun ProductListener(`object`: Any) {
                            applyCouponCode(`object` as String, couponENtity.code.toString(), couponList.indexOf(couponENtity))
                        }

                    })
                }

            }
        })
        couponRV.adapter = couponAdapter
        // A pull-to-refresh reruns the same load, which clears and refills the list.
        swipe.setOnRefreshListener { getCouponCodes() }

        // The first load runs once the adapter is attached, so the reply's notifyDataSetChanged
        // redraws the visible list.
        getCouponCodes()


    }
}
