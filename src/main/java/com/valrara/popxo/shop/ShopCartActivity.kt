/*
 * Shows the signed-in or guest shopping cart, its price breakdown and the checkout and coupon
 * entry points. fetchData picks a cart URL from the auth state and calls getMyCartData, which
 * fills dataList, saves the total quantity and then calls getCartTotalPrice to rebuild
 * priceDataList and the grand total. Both requests carry TAG, so a new fetchData cancels any
 * pending cart or totals request before starting again. Results from the coupon and wishlist
 * screens come back through onActivityResult and reload only the totals or the whole cart. The
 * product adapter reports item changes through a listener, which either reloads the totals or
 * shows the empty state.
 */
package com.valrara.popxo.shop

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.android.volley.toolbox.JsonObjectRequest
import com.valrara.popxo.POPxoBaseActivity
import com.valrara.popxo.R
import com.valrara.popxo.authentication.AuthenticationManager
import com.valrara.popxo.authentication.LoginActivity
import com.valrara.popxo.customviews.FlatButton
import com.valrara.popxo.customviews.TypefacedTextView
import com.valrara.popxo.helper.PopXoPreference
import com.valrara.popxo.helper.VolleySingleton
import com.valrara.popxo.network.GsonRequestListener
import com.valrara.popxo.shop.adapter.CartPriceAdapter
import com.valrara.popxo.shop.adapter.CartProductItemAdapter
import com.valrara.popxo.shop.entity.CartPriceEntity
import com.valrara.popxo.shop.entity.ShopFeedProductItem
import com.valrara.popxo.shop.helper.ShopHelper
import com.valrara.popxo.shop.interfaces.ShopProductListener
import com.valrara.popxo.tracker.CustomTracker
import org.json.JSONObject

/**
 * The lateinit views and lists are all assigned in onCreate, so fetchData, getMyCartData and
 * getCartTotalPrice must not run before it.
 */
class ShopCartActivity : POPxoBaseActivity() {

    private lateinit var blankStateTv: TypefacedTextView
    private lateinit var blankStateImg: ImageView
    private lateinit var blankStateBtn: FlatButton
    private lateinit var blankStateTitleTv: TypefacedTextView
    internal lateinit var checkoutBtn: TypefacedTextView
    internal lateinit var wishListCounter: TypefacedTextView
    internal lateinit var blankStateView: ScrollView
    internal lateinit var cartParent: LinearLayout
    internal lateinit var priceDataList: ArrayList<CartPriceEntity>
    internal lateinit var dataList: ArrayList<ShopFeedProductItem>
    private lateinit var adpater: CartProductItemAdapter
    internal lateinit var cartPriceAdapter:CartPriceAdapter
    private lateinit var swipe: SwipeRefreshLayout
    /**
     * Empty until the first cart response sets it from the cart's id, then passed to
     * ApplyCouponsActivity.
     */
    private var cartId: String = ""
    /**
     * Set to the coupon code found in the totals response and reset to empty when no coupon
     * segment is found, so the coupon screen opens with the current state.
     */
    internal var appliedCoupon: String? = ""
    internal lateinit var grandTotalTitle: TypefacedTextView
    internal lateinit var grandTotalPrice: TypefacedTextView
    internal lateinit var progressPrice: ProgressBar
    /**
     * Used both as the Volley request tag and as the log tag, so cancelAll(TAG) reaches every
     * request this screen queues.
     */
    private var TAG = "My Cart"

    private fun fetchData() {
        swipe.isRefreshing = true
        // Dropping pending requests first keeps an older response from overwriting the list after
        // a pull-to-refresh.
        VolleySingleton.getInstance(this).requestQueue.cancelAll(TAG)
        val shopAuth = AuthenticationManager.getShopAuth(this)
        // Without a shop auth value the cart is a guest cart, addressed by the token that the
        // callback passes in.
        if (shopAuth.isNullOrEmpty()) {
            AuthenticationManager.getShopGuestCustomerCartToken(this, object : ShopProductListener {
                override fun ProductListener(any: Any) {
                    val url = "https://www.storefront.example/shop/rest/V1/guest-carts/" + any
                    getMyCartData(url)
                }
            })
        } else {
            AuthenticationManager.getShopCustomerCartToken(this, object : ShopProductListener {
                // The callback value is not used here; the signed-in cart URL is built from the
                // current shop auth token instead.
                override fun ProductListener(any: Any) {
                    val url =
                        "https://www.storefront.example/shop/rest/V1/carts/mine?auth_token=" + AuthenticationManager.getShopAuth(
                            this@ShopCartActivity)
                    getMyCartData(url)
                }
            })
        }
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Returning from the wishlist can add products, so the whole cart is reloaded; a coupon
        // change only alters prices, so only the totals are fetched again.
        if (requestCode == ShopConstants.REQUEST_UPDATE_CART && resultCode == Activity.RESULT_OK) {
            fetchData()
        } else if (requestCode == ShopConstants.REQUEST_UPDATE_CART_PRICE && resultCode == Activity.RESULT_OK) {
            getCartTotalPrice()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_mycart)
        //Setting Toolbar
        findViewById<TypefacedTextView>(R.id.normal_toolbar_title).apply {
            text = "My Cart"
        }
        findViewById<View>(R.id.normal_toolbar_back).setOnClickListener { onBackPressed() }

        cartParent = findViewById(R.id.cart_parent)
        blankStateTv = findViewById(R.id.blankstate_tv)
        blankStateTv.visibility = View.GONE
        blankStateTitleTv = findViewById(R.id.blankstate_tv_title)
        blankStateTitleTv.text = "Your Cart is Empty"
        blankStateImg = findViewById(R.id.blankstate_imageview)
        blankStateImg.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_no_content))
        blankStateBtn = findViewById(R.id.blankstate_btn)
        blankStateBtn.setButtonText("GO TO SHOP")
        blankStateBtn.setOnClickListener { ShopHelper().moveToShopHomePageWithClearStack(this) }
        findViewById<TypefacedTextView>(R.id.continue_shopping).setOnClickListener {
            ShopHelper().moveToShopHomePageWithClearStack(
                this
            )
        }
        checkoutBtn = findViewById<TypefacedTextView>(R.id.checkout).apply {
            setOnClickListener {
                // The tracking event is logged only when there are items and a grand total is
                // shown; checkout itself starts in every case.
                if(dataList.isNotEmpty() && grandTotalPrice.text.toString().isNotEmpty()){
                    var eventContentName:String? = ""
                    var eventContentId:String? = ""
                    var eventContentQty:String? = ""
                    var eventNumItems: Int? = 0
                    // Builds comma-joined names, SKUs and quantities and sums the quantities, e.g.
                    // two items with qty "2" and "1" give "2,1" and 3; a qty that is null or not
                    // numeric adds 0 to the sum.
                    for (i in 0..dataList.size-1){
                        if(i==0){
                            eventContentName = dataList.get(i).name
                            eventContentId = dataList.get(i).sku
                            eventContentQty = dataList.get(i).qty
                            eventNumItems = dataList.get(i).qty?.toIntOrNull() ?: 0
                        }else{
                            eventContentName = eventContentName+","+dataList.get(i).name
                            eventContentId = eventContentId+","+dataList.get(i).sku
                            eventContentQty = eventContentQty+","+dataList.get(i).qty
                            eventNumItems = eventNumItems!! + (dataList.get(i).qty?.toIntOrNull() ?: 0)
                        }
                    }
                    // The price text is passed with its "INR" removed, so "INR 499.0" is logged as
                    // " 499.0".
                    CustomTracker.getInstance(this@ShopCartActivity)
                        .logInitiateCheckoutEvent(eventContentName, eventContentId, eventContentQty,
                            eventNumItems.toString(), grandTotalPrice?.text.toString().replace("INR",""))

                }
                startActivity(Intent(this@ShopCartActivity, CheckoutActivity::class.java))
            }
        }
        findViewById<TypefacedTextView>(R.id.addcoupons).setOnClickListener {
            startActivityForResult(
                Intent(this, ApplyCouponsActivity::class.java).putExtra(
                    "coupon",
                    appliedCoupon
                ).putExtra("cartId", cartId), ShopConstants.REQUEST_UPDATE_CART_PRICE
            )
        }
        wishListCounter = findViewById<TypefacedTextView>(R.id.add_product_from_wishlist).apply {
            setOnClickListener {
                val shopAuth = AuthenticationManager.getShopAuth(this@ShopCartActivity)
                // Guests are sent to login; only signed-in users open the wishlist, and for a
                // result so the cart reloads afterwards.
                if (shopAuth.isNullOrBlank()) {
                    startActivity(
                        Intent(
                            this@ShopCartActivity,
                            LoginActivity::class.java
                        ).apply {
                            putExtra("screen_type", "question_detail")
                        })
                } else {
                    // Inside apply a bare call is the TextView's own startActivityForResult, whose
                    // result would never reach this activity's onActivityResult.
                    this@ShopCartActivity.startActivityForResult(
                        Intent(
                            this@ShopCartActivity,
                            WishListActivity::class.java
                        ), ShopConstants.REQUEST_UPDATE_CART
                    )

                }
            }
        }
        blankStateView = findViewById(R.id.blankstate_layout)
        grandTotalTitle = findViewById(R.id.total)
        grandTotalPrice = findViewById(R.id.total_price)
        progressPrice = findViewById(R.id.price_progress)
        val cartProductRv = findViewById<RecyclerView>(R.id.mycardrv)
        val cartPriceRv = findViewById<RecyclerView>(R.id.cart_price_rv)
        swipe = findViewById(R.id.swipe_shop_base)
        swipe.measure(View.MEASURED_SIZE_MASK,View.MEASURED_HEIGHT_STATE_SHIFT)
        swipe.setColorSchemeResources(
            R.color.popxo_pink,
            R.color.popxo_teal,
            R.color.popxo_yellow
        )
        cartProductRv.layoutManager = LinearLayoutManager(this)
        cartProductRv.isNestedScrollingEnabled = false
        cartPriceRv.layoutManager = LinearLayoutManager(this)
        cartPriceRv.isNestedScrollingEnabled = false

        // The adapters keep these same list objects, so later code clears and refills them in
        // place and calls notifyDataSetChanged.
        dataList = ArrayList()
        priceDataList = ArrayList()
        cartPriceAdapter = CartPriceAdapter(priceDataList)
        cartPriceRv.adapter = cartPriceAdapter

        // The adapter calls this after it changes a cart item; a non-empty list refreshes the
        // wishlist label and the totals, an empty one hides the cart and checkout and shows the
        // empty state.
        adpater = CartProductItemAdapter(this, dataList, object : ShopProductListener {
            override fun ProductListener(any: Any) {
                if (dataList.size > 0) {
                    wishListCounter.text =
                        "Add Products from Wishlist (${ShopHelper().getWishListItemCount(this@ShopCartActivity)})"
                    getCartTotalPrice()
                } else {
                    checkoutBtn.visibility = View.GONE
                    cartParent.visibility = View.GONE
                    blankStateView.visibility = View.VISIBLE
                }
            }
        })
        cartProductRv.adapter = adpater
        swipe.setOnRefreshListener {
            fetchData()
        }
        // The first load starts here, after every view and adapter is set up.
        fetchData()
    }

    public override fun onResume() {
        super.onResume()
        // The count is read again on every resume, so changes made on other screens show up when
        // the user returns.
        wishListCounter.text =
            "Add Products from Wishlist (${ShopHelper().getWishListItemCount(this)})"
    }

    /**
     * Reached only through fetchData's token callbacks, with the guest or signed-in cart URL.
     */
    internal fun getMyCartData(url: String) {
        VolleySingleton.getInstance(this).addToRequestQueue(
            GsonRequestListener(
                Request.Method.GET,
                url,
                ShopFeedProductItem::class.java,
                AuthenticationManager.getShopAuth(this),
                {
                    swipe.isRefreshing = false
                    // The list is cleared and redrawn before it is refilled, so the old rows go
                    // even if the response has no items.
                    dataList.clear()
                    adpater.notifyDataSetChanged()
                    cartId = it.id
                    // Total quantity across all lines, e.g. qty values "2", blank and "3" give 5;
                    // blank or null quantities are skipped.
                    var qrt = 0
                    for (item in it.items!!) {
                        // Tagging each item with the cart item type tells the shared adapter how
                        // to display it.
                        item!!.setItemType(ShopConstants.SHOP_CART_PRODUCT_ITEM)
                        val qtyValue = item.qty
                        if(!qtyValue.isNullOrBlank()){
                            qrt += qtyValue.toInt()
                        }
                        dataList.add(item)
                    }
                    //save cart qty
                    ShopHelper().setCartItemCount(
                        this@ShopCartActivity,
                        qrt
                    )
                    if (dataList.isEmpty()) {
                        cartParent.visibility = View.GONE
                        checkoutBtn.visibility = View.GONE
                        blankStateView.visibility = View.VISIBLE
                    } else {
                        blankStateView.visibility = View.GONE
                        cartParent.visibility = View.VISIBLE
                        checkoutBtn.visibility = View.VISIBLE
                        adpater.notifyDataSetChanged()
                        // Totals are requested only when the cart has items; an empty cart shows
                        // just the empty state.
                        getCartTotalPrice()
                    }
                }, {
                    // On failure the spinner stops and the previous views stay as they were.
                    com.valrara.popxo.helper.Log.d("test", "" + it.message)
                    swipe.isRefreshing = false
                })
            , TAG)
    }

    internal fun getCartTotalPrice() {
        // Signed-in users get the "mine" totals; guests get the totals of the cart token kept in
        // preferences.
        var url = "https://www.storefront.example/shop/rest/V1/carts/mine/totals"
        val shopAuth = AuthenticationManager.getShopAuth(this@ShopCartActivity)
        if (shopAuth.isNullOrEmpty()) {
            url =
                "https://www.storefront.example/shop/rest/V1/guest-carts/${PopXoPreference.getString(
                    this,
                    "shop_guest_cart_token",
                    ""
                )}/totals"
        }
        // Old price rows are cleared and the grand total is hidden behind the progress bar until
        // the response arrives.
        priceDataList.clear()
        cartPriceAdapter.notifyDataSetChanged()
        progressPrice.visibility = View.VISIBLE
        grandTotalPrice.visibility = View.GONE
        grandTotalTitle.visibility = View.GONE
        VolleySingleton.getInstance(this).addToRequestQueue(object : JsonObjectRequest(
            Method.GET, url, null, Response.Listener{

                com.valrara.popxo.helper.Log.d(TAG, "Response: ${it.toString()}")
                // The text read here is put in front of each price value in the breakdown rows.
                val summaryTotal = it.getJSONObject("extension_attributes").optString("veltran_currency")
                val summaryList = it.getJSONArray("total_segments")
                var setApplied = false
                var gTotalPrice: Double? = null
                // Each segment becomes at most one row: coupon segments with a non-zero value,
                // shipping shown as "FREE" when zero, and any other non-zero segment; zero-valued
                // segments other than shipping are left out.
                for (index in 0 until summaryList.length()) {
                    val iJSonObject = summaryList.getJSONObject(index)
                    val priceTitle: String = iJSonObject.get("title") as String
                    val valueObj = iJSonObject.get("value")
                    // Numeric values become Double so the 0.0 checks below work for integer JSON
                    // values too; a Boolean value becomes a String and never equals 0.0.
                    val value = if (valueObj is Boolean) valueObj.toString() else (valueObj as Number).toDouble()
                    if ("grand_total" == iJSonObject.getString("code")) {
                        // The loop stops at the grand_total segment, so segments after it are not
                        // listed; if no such segment exists gTotalPrice stays null and the total
                        // text shows "null".
                        gTotalPrice = value as? Double
                        break
                    }
                    if (priceTitle.toLowerCase().contains("coupon") && value != 0.0) {
                        var cCode = iJSonObject.getString("coupon_code")
                        // With coupon code C, currency text S and value -50.0 the row reads "C S
                        // -50.0".
                        priceDataList.add(CartPriceEntity(priceTitle, "$cCode $summaryTotal $value"))
                        cartPriceAdapter.notifyDataSetChanged()
                        appliedCoupon = cCode
                        setApplied = true
                        continue
                    }
                    if (priceTitle.toLowerCase().contains("shipping") && value == 0.0) {
                        priceDataList.add(CartPriceEntity(priceTitle, "FREE"))
                        cartPriceAdapter.notifyDataSetChanged()
                        continue
                    }
                    if(value != 0.0) priceDataList.add(CartPriceEntity(priceTitle, "$summaryTotal $value"))
                }
                // Leaving appliedCoupon empty here tells the coupon screen that no coupon is
                // active.
                if (!setApplied)
                    appliedCoupon = ""
                // The grand total is appended as the last row and also written to the separate
                // total views that the checkout click reads.
                priceDataList.add(CartPriceEntity("GRAND TOTAL", "$summaryTotal $gTotalPrice"))
                grandTotalTitle.visibility = View.VISIBLE
                grandTotalTitle.text = "GRAND TOTAL"
                grandTotalPrice.visibility = View.VISIBLE
                grandTotalPrice.text = "INR $gTotalPrice"
                cartPriceAdapter.notifyDataSetChanged()
                progressPrice.visibility = View.GONE

            },Response.ErrorListener {
                com.valrara.popxo.helper.Log.d(TAG,"Error Volley  Total Price query $it")
                // On error the progress bar is hidden but the total views stay hidden, so the
                // checkout tracking event is not logged.
                progressPrice.visibility = View.GONE
                Toast.makeText(this@ShopCartActivity, "Unable to load cart total", Toast.LENGTH_SHORT).show()
            })
        {
            // Any Set-Cookie header is passed to ShopHelper before the body is parsed; a response
            // with no body becomes a ParseError.
            override fun parseNetworkResponse(response: NetworkResponse?): Response<JSONObject>{
                if (response?.data==null) return Response.error(ParseError())
                if (response?.headers?.containsKey("Set-Cookie") == true) {
                    var dd = response.headers?.get("Set-Cookie")
                    ShopHelper().getResCookies(dd,this@ShopCartActivity)
                }
                return Response.success(
                    JSONObject(String(response?.data ?: ByteArray(0))),
                    HttpHeaderParser.parseCacheHeaders(response))
            }

            override fun getParams(): MutableMap<String, String>? {
                var params = HashMap<String, String>()
                // The param is added only when AuthenticationManager returns a non-empty value.
                val shopGuestCartCIO = AuthenticationManager.getShopGuestCartCIO(this@ShopCartActivity)
                if (shopGuestCartCIO.isNotEmpty()) {
                    params["kh_foozphugrizh"] = shopGuestCartCIO
                }
                return params
            }

            override fun getHeaders(): MutableMap<String, String>?{
                var params = HashMap<String, String>()
                // The Bearer header is sent only when a customer token is stored; guest requests
                // go without Authorization.
                val shopCustomerToken = AuthenticationManager.getShopCustomerToken(this@ShopCartActivity)
                if(shopCustomerToken.isNotEmpty()){
                    params["Authorization"] = "Bearer $shopCustomerToken"
                }
                return params
            }

            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }

            override fun getPriority(): Priority {
                // HIGH priority lets Volley send this request ahead of normal-priority requests
                // waiting in the same queue.
                return Priority.HIGH
            }
        },TAG)
    }


}
