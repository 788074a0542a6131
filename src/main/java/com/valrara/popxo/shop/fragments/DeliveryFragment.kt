/*
 * Drives the delivery step of checkout: it shows the chosen address, the cart's products and a
 * price breakdown, then hands the cart id on to the payment step. On view creation and on every
 * swipe, fetchData picks a guest or logged-in cart request based on whether a shop auth token
 * exists. handleCartLoaded fills the product list and, only for a non-empty cart, triggers
 * getCartTotalPrice, whose reply fills the price rows and grand total. Every request carries the
 * same tag, so stopping the screen or refreshing drops any reply still pending. setAddress has to
 * run before the view is created for the address block to be filled.
 */
package com.valrara.popxo.shop.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.valrara.popxo.R
import com.valrara.popxo.authentication.AuthenticationManager
import com.valrara.popxo.customviews.TypefacedTextView
import com.valrara.popxo.helper.Log
import com.valrara.popxo.helper.PopXoPreference
import com.valrara.popxo.helper.VolleySingleton
import com.valrara.popxo.network.GsonRequestListener
import com.valrara.popxo.shop.CheckoutActivity
import com.valrara.popxo.shop.ShopConstants
import com.valrara.popxo.shop.adapter.CartPriceAdapter
import com.valrara.popxo.shop.adapter.DeliverProductAdapter
import com.valrara.popxo.shop.entity.AddressEntity
import com.valrara.popxo.shop.entity.CartPriceEntity
import com.valrara.popxo.shop.entity.ShopFeedProductItem
import com.valrara.popxo.shop.interfaces.ShopProductListener
import com.valrara.popxo.tracker.CustomTracker
import org.json.JSONObject

class DeliveryFragment : Fragment() {
    private lateinit var mActivity: CheckoutActivity
    private lateinit var productAdapter: DeliverProductAdapter
    internal lateinit var cartPriceAdapter: CartPriceAdapter
    private lateinit var dataList: ArrayList<ShopFeedProductItem>
    internal lateinit var priceDataList: ArrayList<CartPriceEntity>
    internal lateinit var grandTotalPrice: TypefacedTextView
    internal lateinit var grandTotalTitle: TypefacedTextView
    private lateinit var continueBtn: TypefacedTextView
    private lateinit var selectedAddress: AddressEntity.AddressesItem
    private lateinit var swipe: SwipeRefreshLayout
    private lateinit var cartParent: ConstraintLayout
    /**
     * Stays empty until a cart reply arrives, which keeps the continue button inert until then.
     */
    private var cartId: String = ""
    /**
     * Set only from a non-empty Coupon row in the totals reply.
     */
    internal var appliedCoupon: String = ""
    /**
     * Shared Volley tag for every request this screen queues, so one cancelAll call reaches them
     * all.
     */
    private val screenTag: String = "DeliveryFragment"
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_devilery, container, false)
    }

    override fun onStop() {
        super.onStop()
        // Drops pending cart and totals requests so their listeners don't update views of a
        // stopped fragment.
        VolleySingleton.getInstance(context).requestQueue.cancelAll(screenTag)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mActivity = activity as CheckoutActivity
        mActivity.titleTv.text = "DELIVERY"
        continueBtn = view.findViewById(R.id.delivery_continue)
        continueBtn.setOnClickListener {
            // Moves to PaymentModeFragment only after a cart has loaded, passing its id under the
            // "cartId" key; the back stack entry lets the user return here.
            if (cartId.isNotEmpty()) {
                val deliveryFragment = PaymentModeFragment()
                val dataBundle = Bundle()
                dataBundle.putString("cartId", cartId)
                deliveryFragment.arguments = dataBundle
                CustomTracker.getInstance(context).sendEventOnAllPlateforms(
                    "Shop Checkout",
                    "Delivery Address",
                    ""
                )
                mActivity.supportFragmentManager.beginTransaction()
                    .replace(R.id.checkout_container, deliveryFragment)
                    .addToBackStack("PaymentModeFragment").commit()
            }

        }
        cartParent = view.findViewById(R.id.delivery_parent)

        // Skips the address block when setAddress was never called, leaving the layout's own text
        // in place.
        if (::selectedAddress.isInitialized) {
        val name: TypefacedTextView = view.findViewById(R.id.delivery_name)
        name.text = "${selectedAddress.firstname} ${selectedAddress.lastname}"

        val address: TypefacedTextView = view.findViewById(R.id.delivery_address)
        // Only the first street line is shown, followed by city and postcode.
        address.text =
            "${selectedAddress.street?.get(0)} ${selectedAddress.city} ${selectedAddress.postcode}"

        val phone: TypefacedTextView = view.findViewById(R.id.delivery_phone)
        phone.text = selectedAddress.telephone
        }

        // Going back returns to the previous checkout step, where another address can be picked.
        view.findViewById<TypefacedTextView>(R.id.delivery_changeaddress).setOnClickListener {
            mActivity.onBackPressed()
        }

        val orderRv = view.findViewById<RecyclerView>(R.id.delivery_order_rv)
        val priceRv = view.findViewById<RecyclerView>(R.id.delivery_price_rv)
        grandTotalTitle = view.findViewById(R.id.total)
        grandTotalPrice = view.findViewById(R.id.total_price)

        swipe = view.findViewById(R.id.delivery_swipe)
        swipe.measure(View.MEASURED_SIZE_MASK, View.MEASURED_HEIGHT_STATE_SHIFT)
        swipe.setColorSchemeResources(
            R.color.popxo_pink,
            R.color.popxo_teal,
            R.color.popxo_yellow
        )

        orderRv.layoutManager = LinearLayoutManager(context)
        // Nested scrolling is off for both lists so they scroll together with the surrounding
        // layout.
        orderRv.isNestedScrollingEnabled = false
        priceRv.layoutManager = LinearLayoutManager(context)
        priceRv.isNestedScrollingEnabled = false

        dataList = arrayListOf()
        priceDataList = arrayListOf()
        // Both adapters hold the same list objects that later code clears and refills, so a notify
        // call is enough to redraw them.
        cartPriceAdapter = CartPriceAdapter(priceDataList)
        priceRv.adapter = cartPriceAdapter

        productAdapter = DeliverProductAdapter(context, dataList)
        orderRv.adapter = productAdapter
        swipe.setOnRefreshListener {
            fetchData()
        }
        fetchData()
    }

    private fun fetchData() {

        swipe.isRefreshing = true
        // Cancels any earlier cart or totals request first, so a slow older reply can't overwrite
        // a newer one.
        VolleySingleton.getInstance(context).requestQueue.cancelAll(screenTag)
        // No shop auth token means a guest; the cart token received in the callback is placed in
        // the guest cart URL.
        if (AuthenticationManager.getShopAuth(context).isNullOrEmpty()) {
            AuthenticationManager.getShopGuestCustomerCartToken(
                context,
                object : ShopProductListener {
                    override fun ProductListener(response: Any) {
                        // The listener's response is put into the URL through its string form.
                        this@DeliveryFragment.getMyCartData("https://www.shop.example/shop/rest/V1/guest-carts/$response")
                    }

                })
        } else {
            AuthenticationManager.getShopCustomerCartToken(context,
                object : ShopProductListener {
                    override fun ProductListener(response: Any) {
                        // Logged-in carts are fetched through the "mine" endpoint; the shop
                        // auth token is passed to the request separately.
                        this@DeliveryFragment.getMyCartData("https://www.shop.example/shop/rest/V1/carts/mine")
                    }

                })
        }
    }

    /**
     * Sends the shop auth token (which may be empty for guests) with the request; a success goes
     * to handleCartLoaded, a failure to handleCartError.
     */
    internal fun getMyCartData(shopUrl: String) {
        val gsonRequest = GsonRequestListener(
            Request.Method.GET,
            shopUrl,
            ShopFeedProductItem::class.java,
            AuthenticationManager.getShopAuth(context),
            Response.Listener<ShopFeedProductItem> { item -> handleCartLoaded(item) },
            Response.ErrorListener { error -> handleCartError(error) }
        )
        VolleySingleton.getInstance(context).addToRequestQueue(gsonRequest, screenTag)
    }


    private fun handleCartLoaded(obj: ShopFeedProductItem) {
        swipe.isRefreshing = false
        // Clears the rows before reading the reply so stale products don't show while the new list
        // is built.
        dataList.clear()
        productAdapter.notifyDataSetChanged()
        val items = obj.items
        // Kept for the continue button, which passes it on to the payment step.
        cartId = obj.id
        for (product in items!!) {
            product!!.setItemType(ShopConstants.SHOP_CART_PRODUCT_ITEM)
            if (!product.qty.isNullOrBlank()) {
                var qty: Int = Integer.parseInt(product.qty!!)
            }
            dataList.add(product)
        }
        // An empty cart hides the whole cart area and the continue button, and no totals request
        // is made.
        if (dataList.isEmpty()) {
            cartParent.visibility = View.GONE
            continueBtn.visibility = View.GONE
        } else {
            cartParent.visibility = View.VISIBLE
            continueBtn.visibility = View.VISIBLE
            productAdapter.notifyDataSetChanged()
            getCartTotalPrice()
        }
    }


    /**
     * Only stops the refresh spinner; the lists keep whatever they held before.
     */
    private fun handleCartError(error: VolleyError) {
        Log.d("test", "" + error.message)
        swipe.isRefreshing = false
    }

    fun setAddress(address: AddressEntity.AddressesItem?) {
        selectedAddress = address!!
    }

    /**
     * The guest totals URL uses the cart token saved in preferences under "shop_guest_cart_token",
     * not the value given to the guest callback.
     */
    internal fun getCartTotalPrice() {
        var totalUrl = "https://www.shop.example/shop/rest/V1/carts/mine/totals"
        if (AuthenticationManager.getShopAuth(context).isNullOrEmpty()) {
            totalUrl = "https://www.shop.example/shop/rest/V1/guest-carts/${PopXoPreference.getString(
                context,
                "shop_guest_cart_token", ""
            )}/totals"
        }
        // Clears the price rows and hides the total before the request, so a failed request leaves
        // no old figures on screen.
        priceDataList.clear()
        cartPriceAdapter.notifyDataSetChanged()
        grandTotalPrice.visibility = View.GONE
        grandTotalTitle.visibility = View.GONE


        VolleySingleton.getInstance(context).addToRequestQueue(object : JsonObjectRequest(
            Request.Method.GET,
            totalUrl,
            JSONObject(),
            Response.Listener<JSONObject> { response -> handleCartTotalPriceResponse(response) },
            Response.ErrorListener { error -> Log.d("Error", "" + error.message) }
        ) {
            // Sends the bearer header only when a shop auth token exists; guest requests go
            // without it.
            override fun getHeaders(): MutableMap<String, String> {
                val authKey = AuthenticationManager.getShopAuth(context)
                val headers = HashMap<String, String>()
                headers["Content-Type"] = "application/json; charset=utf-8"
                headers["Accept"] = "application/json"
                if (!authKey.isNullOrEmpty()) {
                    headers["authorization"] = "Bearer $authKey"
                }
                return headers
            }
        }, screenTag)
    }

    /**
     * Each parsed row takes one of three paths: an integer value of at least 0 named Total fills
     * the grand total, any other such row is added to the list, and a row that isn't a
     * non-negative integer is kept only when it is a non-empty Coupon.
     */
    private fun handleCartTotalPriceResponse(response: Any?) {
        for (currentData in CartPriceEntity.createFullItemList(response!!.toString())) {
            // For example "499" parses to 499 and passes, while "-50" and "49.5" fail the check
            // and are skipped unless the item is Coupon.
            if (currentData.value!!.toIntOrNull() != null && currentData.value!!.toIntOrNull()!! >= 0) {
                if (currentData.item.equals("Total")) {
                    grandTotalTitle.visibility = View.VISIBLE
                    grandTotalPrice.visibility = View.VISIBLE
                    // The value is shown in its double form, so "499" appears as "₹ 499.0"; the
                    // same number goes to the adapter, or 0.0 if it can't be parsed.
                    grandTotalPrice.text = "\u20B9 ${currentData.value!!.toDoubleOrNull()}"
                    cartPriceAdapter.totalPrice = currentData.value!!.toDoubleOrNull() ?: 0.0
                } else {
                    priceDataList.add(CartPriceEntity(currentData.item, currentData.value))
                    cartPriceAdapter.notifyDataSetChanged()
                }
            } else if (currentData.item.equals("Coupon")) {
                if (!currentData.value.isNullOrEmpty()) {
                    priceDataList.add(CartPriceEntity(currentData.item, currentData.value))
                    cartPriceAdapter.notifyDataSetChanged()
                    appliedCoupon = currentData.value.toString()
                }
            }
        }
    }
}
