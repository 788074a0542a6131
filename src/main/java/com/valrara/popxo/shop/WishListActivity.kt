/*
 * Shows the signed-in user's shop wishlist and lets each row either move its item to the cart or
 * remove it from the wishlist. onCreate wires the views and builds the adapter with two
 * ShopProductListener callbacks, then calls fetchdata, which pull-to-refresh also calls. All three
 * network paths share wishListData: a fetch replaces its contents in place, and a successful move
 * or remove deletes the tapped entity, stores the new wishlist count through ShopHelper and
 * redraws the adapter. Each request is kept in a field so onDestroy can cancel whatever is still
 * pending.
 */
package com.valrara.popxo.shop

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.ButterKnife
import butterknife.OnClick
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.valrara.popxo.POPxoBaseActivity
import com.valrara.popxo.R
import com.valrara.popxo.authentication.AuthenticationManager
import com.valrara.popxo.customviews.LoginProgressDialog
import com.valrara.popxo.customviews.TypefacedTextView
import com.valrara.popxo.helper.Log
import com.valrara.popxo.helper.POPxoErrorResponseListener
import com.valrara.popxo.helper.POPxoJsonObjectRequest
import com.valrara.popxo.helper.POPxoResponseListener
import com.valrara.popxo.helper.POPxoToast
import com.valrara.popxo.helper.VolleySingleton
import com.valrara.popxo.network.GsonRequestListener
import com.valrara.popxo.shop.adapter.WishListAdapter
import com.valrara.popxo.shop.entity.WishListProductEntity
import com.valrara.popxo.shop.helper.ShopHelper
import com.valrara.popxo.shop.interfaces.ShopProductListener
import com.valrara.popxo.tracker.CustomTracker
import org.json.JSONObject

class WishListActivity : POPxoBaseActivity() {
    /**
     * Assigned only inside fetchdata, so onDestroy must check isInitialized before touching it.
     */
    private lateinit var wishlistRequest: GsonRequestListener<Array<WishListProductEntity>>
    internal lateinit var adpter: WishListAdapter
    /**
     * The adapter receives this same list instance, so every change here must be followed by
     * notifyDataSetChanged for the rows to match.
     */
    internal lateinit var wishListData: ArrayList<WishListProductEntity>
    /**
     * Overwritten on every tap, so only the most recent remove and move requests stay reachable
     * for cancelling in onDestroy.
     */
    internal lateinit var removeItemRequest: POPxoJsonObjectRequest
    internal lateinit var addToCartItemRequest: POPxoJsonObjectRequest

    private lateinit var recyclerView: RecyclerView
    private lateinit var swipeRefresh: SwipeRefreshLayout


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wishlist)
        ButterKnife.bind(this)
        recyclerView = findViewById(R.id.wishlist_rv)
        swipeRefresh = findViewById(R.id.wishlist_swrf)
        findViewById<TypefacedTextView>(R.id.normal_toolbar_title).text = resources.getString(R.string.My_Wishlist)
        findViewById<View>(R.id.normal_toolbar_back).setOnClickListener { onBackPressed() }
        swipeRefresh.measure(View.MEASURED_SIZE_MASK, 16)

        swipeRefresh.setColorSchemeResources(R.color.popxo_pink, R.color.popxo_teal, R.color.popxo_yellow)
        // A pull reloads the whole list from the server instead of patching it.
        swipeRefresh.setOnRefreshListener { fetchdata() }
        recyclerView.layoutManager = LinearLayoutManager(this)
        // Created before the adapter so the adapter, both callbacks and fetchdata all work on one
        // shared list.
        wishListData = ArrayList<WishListProductEntity>()
        // The first listener passed here posts a move-to-cart request and the second sends a
        // delete; both show a progress dialog that their response and error handlers dismiss.
        adpter = WishListAdapter(this, wishListData, object : ShopProductListener {
            override fun ProductListener(any: Any) {
                val dialog = LoginProgressDialog.show(this@WishListActivity)
                dialog.show()
                // The cast throws if the adapter ever passes anything other than a
                // WishListProductEntity.
                val entity = any as WishListProductEntity
                val requestUrl = "https://www.shop.example/shop/rest/V1/wishlist/move-to-cart"
                addToCartItemRequest = object : POPxoJsonObjectRequest(this@WishListActivity, Request.Method.POST,
                        requestUrl, null,
                        object : POPxoResponseListener<JSONObject>() {
                            override fun onResponse(response: JSONObject?) {
                                super.onResponse(response)
                                dialog.dismiss()
                                try {
                                    // Success is judged only by a "wishlist" key in the reply; a
                                    // null response makes the !! throw, which the catch below
                                    // logs, leaving the list unchanged.
                                    if (response?.has("wishlist")!!) {
                                        CustomTracker.getInstance(this@WishListActivity).sendEventOnAllPlateforms("Shop Wishlist", "Move to cart", entity.productName)
                                        // Removes the very entity the adapter handed over, then
                                        // stores the smaller list size as the wishlist count.
                                        wishListData.remove(entity)
                                        ShopHelper().setWishListItemCount(this@WishListActivity, wishListData.size)
                                        adpter.notifyDataSetChanged()
                                        // The cart count is read and rewritten with one added,
                                        // whatever qty was moved; an entity with qty 3 still
                                        // raises the count by 1.
                                        ShopHelper().setCartItemCount(this@WishListActivity, ShopHelper().getCartItemCount(this@WishListActivity) + 1)
                                        // Marks this activity's result as OK so a caller that
                                        // started it for a result sees that the cart changed.
                                        setResult(Activity.RESULT_OK)
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }


                            }
                        },
                        object : POPxoErrorResponseListener() {
                            override fun onErrorResponse(error: VolleyError?) {
                                // The base listener is given the URL and context first; the dialog
                                // is then dismissed and the error shown, while the list stays as
                                // it was.
                                super.onErrorResponse(error, requestUrl, this@WishListActivity)
                                dialog.dismiss()
                                ShopHelper.showErrorMessage(this@WishListActivity, error)
                                Log.d("Responce", "" + error)
                            }
                        }) {

                    // The bearer token is read from AuthenticationManager each time Volley asks
                    // for headers, not captured when the request is built.
                    override fun getHeaders(): Map<String, String> {
                        val headers = HashMap<String, String>()
                        headers["Authorization"] = "Bearer " + AuthenticationManager.getShopAuth(this@WishListActivity)
                        headers["Accept"] = "application/json"
                        headers["Content-Type"] = "application/json"
                        return headers
                    }

                    // The constructor was given no JSON body, so this override supplies it: a
                    // UTF-8 JSON object with the item's wishlistItemId under item_id and its qty
                    // under qty.
                    override fun getBody(): ByteArray {
                        val paramData = JSONObject()
                        paramData.put("item_id", entity.wishlistItemId)
                        paramData.put("qty", entity.qty)

                        return paramData.toString().toByteArray(Charsets.UTF_8)
                    }
                }
                // Volley delivers the reply or error on the main thread, so the handlers above can
                // touch views and the adapter directly.
                VolleySingleton.getInstance(this@WishListActivity ).addToRequestQueue(addToCartItemRequest)
            }
        }, object : ShopProductListener {
            override fun ProductListener(any: Any) {

                val dialog = LoginProgressDialog.show(this@WishListActivity)
                dialog.show()
                val entity = any as WishListProductEntity
                // The wishlist item id goes in the path, because this DELETE sends no body.
                val requestUrl = "https://www.shop.example/shop/rest/V1/wishlist/remove/" + entity.wishlistItemId
                removeItemRequest = object : POPxoJsonObjectRequest(this@WishListActivity, Request.Method.DELETE,
                        requestUrl, null,
                        object : POPxoResponseListener<JSONObject>() {
                            override fun onResponse(response: JSONObject?) {
                                super.onResponse(response)
                                Log.d("Responce", "" + response)
                                dialog.dismiss()
                                try {
                                    // This path expects a "wishlist_items" key, unlike the
                                    // "wishlist" key checked after a move.
                                    if (response?.has("wishlist_items")!!) {
                                        CustomTracker.getInstance(this@WishListActivity).sendEventOnAllPlateforms("Shop Wishlist", "Remove", entity.productName)
                                        wishListData.remove(entity)
                                        ShopHelper().setWishListItemCount(this@WishListActivity, wishListData.size)
                                        // Unlike the move path, no result is set and the cart
                                        // count is left alone.
                                        adpter.notifyDataSetChanged()
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }


                            }
                        },
                        object : POPxoErrorResponseListener() {
                            override fun onErrorResponse(error: VolleyError?) {
                                super.onErrorResponse(error, requestUrl, this@WishListActivity)
                                dialog.dismiss()
                                ShopHelper.showErrorMessage(this@WishListActivity, error)
                                Log.d("Responce", "" + error)
                            }
                        }) {

                    override fun getHeaders(): Map<String, String> {
                        val headers = HashMap<String, String>()
                        headers["Authorization"] = "Bearer " + AuthenticationManager.getShopAuth(this@WishListActivity)
                        headers["Accept"] = "application/json"
                        headers["Content-Type"] = "application/json"
                        return headers
                    }
                }
                VolleySingleton.getInstance(this@WishListActivity ).addToRequestQueue(removeItemRequest)
            }
        })
        recyclerView.adapter = adpter
        // Initial load; the list stays empty until the first response arrives.
        fetchdata()

    }


    private fun fetchdata() {
        // The spinner stays on until either the success or the error listener turns it off.
        swipeRefresh.isRefreshing = true
        wishlistRequest = GsonRequestListener(Request.Method.GET,
                "https://www.shop.example/shop/rest/V1/wishlist/mine",
                Array<WishListProductEntity>::class.java,
                AuthenticationManager.getShopAuth(this@WishListActivity),
                Response.Listener<Array<WishListProductEntity>> { response ->
                    Log.d("test", "test")
                    // Clearing and refilling in place, rather than assigning a new list, keeps the
                    // adapter's reference valid and keeps the server's order.
                    wishListData.clear()
                    wishListData.addAll(response)
                    // The stored wishlist count is reset to the server's list size on every
                    // successful fetch.
                    ShopHelper().setWishListItemCount(this@WishListActivity, wishListData.size)
                    swipeRefresh.isRefreshing = false
                    adpter.notifyDataSetChanged()
                    // The toast appears only after the empty list has been drawn, so the screen is
                    // blank with the message over it.
                    if (wishListData.size == 0)
                        POPxoToast.makeText(this@WishListActivity, "You do not have anything in your wishlist!", Toast.LENGTH_SHORT).show()


                },
                Response.ErrorListener { error ->
                    Log.d("test", "" + error.message)
                    // On failure the previous contents stay on screen.
                    swipeRefresh.isRefreshing = false
                    ShopHelper.showErrorMessage(this@WishListActivity, error)
                })
        VolleySingleton.getInstance(this@WishListActivity).addToRequestQueue(wishlistRequest)
    }

    /**
     * The toolbar back view also gets a click listener in onCreate; both routes end in
     * onBackPressed.
     */
    @OnClick(R.id.normal_toolbar_back)
    fun backClick() {
        onBackPressed()
    }

    override fun onDestroy() {
        // The isInitialized checks cover requests never sent, such as when no row was tapped; a
        // cancelled Volley request delivers nothing, so no handler runs against a destroyed
        // activity.
        if (::wishlistRequest.isInitialized && !wishlistRequest.isCanceled)
            wishlistRequest.cancel()
        if(::removeItemRequest.isInitialized && !removeItemRequest.isCanceled)
            removeItemRequest.cancel()
        if(::addToCartItemRequest.isInitialized && !addToCartItemRequest.isCanceled)
            addToCartItemRequest.cancel()
        super.onDestroy()
    }
}
