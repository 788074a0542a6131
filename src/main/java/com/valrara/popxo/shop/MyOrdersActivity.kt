/*
 * Shows the signed-in shopper's orders as a paged list with pull-to-refresh and load-more on
 * scroll. fetchdata queues a GET for the page held in currentPage, and Volley delivers the result
 * to onOrdersLoaded or onOrdersError. orderListData is a single list shared with the adapter: page
 * 1 replaces its contents, later pages append to it, and isEnableLoadMore decides whether
 * scrolling may request the next page. The refresh gesture resets currentPage to 1, onLoadMore
 * increments it, and onDestroy cancels the last request still pending.
 */
package com.valrara.popxo.shop

import android.os.Bundle
import android.view.View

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
import com.valrara.popxo.customviews.TypefacedTextView
import com.valrara.popxo.helper.HidingScrollListener
import com.valrara.popxo.helper.VolleySingleton
import com.valrara.popxo.network.GsonRequestListener
import com.valrara.popxo.shop.adapter.MyOrderListAdapter
import com.valrara.popxo.shop.entity.OrderEntity

class MyOrdersActivity : POPxoBaseActivity() {
    internal var currentPage = 1
    internal lateinit var adpter: MyOrderListAdapter
    internal var isEnableLoadMore = false
    internal lateinit var recyclerView: RecyclerView
    private lateinit var swipeRefresh: androidx.swiperefreshlayout.widget.SwipeRefreshLayout
    internal lateinit var orderlistRequest: GsonRequestListener<OrderEntity>
    internal lateinit var orderListData: ArrayList<OrderEntity.OrdersItem>
    /**
     * Clearing and notifying on page 1 makes a refresh replace the old rows instead of appending
     * duplicates below them.
     */
    private fun onOrdersLoaded(result: OrderEntity) {
        if (currentPage == 1) {
            orderListData.clear()
            adpter.notifyDataSetChanged()
        }
        // orders still awaiting Paytm payment are not listed
        result.orders!!.forEach {
            if (it!!.status != "pending_payment_paytm")
            orderListData.add(it)
        }
        swipeRefresh.isRefreshing = false
        // With a total of 25 and 20 orders held, 20 < 25 keeps load-more on; once 25 are held it
        // turns off. The !! throws if the response has no total.
        isEnableLoadMore = orderListData.size < result.total!!
        adpter.isShowFooterLoader(false)
        adpter.notifyDataSetChanged()

    }

    /**
     * isEnableLoadMore stays false from fetchdata, so after a failure scrolling fetches nothing
     * more until a refresh restarts at page 1.
     */
    private fun onOrdersError(error: VolleyError) {
        swipeRefresh.isRefreshing = false
        adpter.isShowFooterLoader(false)

    }

    @OnClick(R.id.normal_toolbar_back)
    fun backClick() {
        onBackPressed()
    }

    private fun onBackClicked() {
        onBackPressed()
    }

    private fun reloadOrders() {
        currentPage = 1
        fetchdata()
    }

    internal fun fetchdata(){
        // Turning load-more off while a request is pending stops further scroll events from
        // queueing the same page twice.
        isEnableLoadMore = false
        // The request is kept in a field so onDestroy can cancel it; each call overwrites the
        // field, so only the latest request is tracked.
        orderlistRequest = GsonRequestListener(
                Request.Method.GET,
                "https://www.popxo.com/shop/rest/V1/orders/mine?auth_token=${AuthenticationManager.getShopAuth(this)}&current_page=$currentPage",
                OrderEntity::class.java,
                AuthenticationManager.getShopAuth(this),
                Response.Listener { response -> onOrdersLoaded(response) },
                Response.ErrorListener { error -> onOrdersError(error) })
        VolleySingleton.getInstance(this).addToRequestQueue(orderlistRequest)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order)
        ButterKnife.bind(this)
        recyclerView = findViewById(R.id.wishlist_rv)
        swipeRefresh = findViewById(R.id.wishlist_swrf)

        findViewById<TypefacedTextView>(R.id.normal_toolbar_title).text = resources.getString(R.string.My_Orders)
        findViewById<View>(R.id.normal_toolbar_back).setOnClickListener {
            onBackClicked()
        }

        with(swipeRefresh) {
            measure(16777215, 16)
            setColorSchemeResources(R.color.popxo_pink, R.color.popxo_teal, R.color.popxo_yellow)
            // The spinner shows for the first fetch started at the end of onCreate, and both
            // response handlers hide it.
            isRefreshing = true
            setOnRefreshListener {
                reloadOrders()
            }
        }
        with(recyclerView) {
            layoutManager = LinearLayoutManager(this@MyOrdersActivity)
            // The adapter holds this same list instance; later updates mutate it in place and
            // notify, so the field must not be reassigned.
            orderListData = ArrayList<OrderEntity.OrdersItem>()
            adpter = MyOrderListAdapter(this@MyOrdersActivity, orderListData)
            adapter = adpter
            addOnScrollListener(object : HidingScrollListener() {
                override fun onHide() {
                }

                override fun onShow() {
                }

                // currentPage is incremented before fetching, so with page 2 loaded the next
                // scroll to the end requests page 3.
                override fun onLoadMore() {
                    if (isEnableLoadMore) {
                        adpter.isShowFooterLoader(true)
                        currentPage += 1
                        fetchdata()

                    }
                }

            })
        }
        fetchdata()
    }

    override fun onDestroy() {

        // The isInitialized check covers a destroy that happens before any request has been
        // assigned to the lateinit field.
        if (this::orderlistRequest.isInitialized && !orderlistRequest.isCanceled)
            orderlistRequest.cancel()
        super.onDestroy()
    }

}
