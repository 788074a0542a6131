/*
 * Shows a two-column grid of shop products matching one search slug and pages through the results
 * twelve at a time. onViewCreated binds the views, reads the slug, attaches the adapter over the
 * shared dataList, requests page one and then installs a scroll listener. fetchData issues a GET
 * for currentPage, and its response handler appends the parsed products to dataList. It also sets
 * isEnableLoadMore, which decides whether onLoadMore may advance to the next page. Page one resets
 * the list and header, while a failed later page rolls currentPage back so it is retried.
 */
package com.valrara.popxo.shop.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.Request
import com.android.volley.VolleyError
import com.google.gson.Gson
import com.valrara.popxo.MainActivity
import com.valrara.popxo.R
import com.valrara.popxo.customviews.TypefacedTextView
import com.valrara.popxo.entities.Entity
import com.valrara.popxo.helper.HidingScrollListener
import com.valrara.popxo.helper.POPxoErrorResponseListener
import com.valrara.popxo.helper.POPxoJsonObjectRequest
import com.valrara.popxo.helper.POPxoResponseListener
import com.valrara.popxo.helper.VolleySingleton
import com.valrara.popxo.shop.adapter.ShopHomeAdapter
import com.valrara.popxo.shop.entity.ShopFeedProductItem
import com.valrara.popxo.tracker.CustomTracker
import org.json.JSONObject

class ShopSearchFragment : Fragment() {

    internal lateinit var titleTv: TypefacedTextView
    internal lateinit var productCount: TypefacedTextView
    /**
     * Set once from the fragment arguments; used both in the request path and as the tracking
     * category of every item.
     */
    internal var slug = ""
    /**
     * Handed to ShopHomeAdapter and changed in place, with notifyDataSetChanged after each change.
     */
    internal var dataList = ArrayList<Entity>()
    /**
     * One-based page number; page 1 means a fresh search that replaces the list.
     */
    internal var currentPage = 1
    internal var isEnableLoadMore = false
    internal lateinit var swipe: SwipeRefreshLayout
    internal lateinit var adapter: ShopHomeAdapter
    internal lateinit var gridLayoutManager: GridLayoutManager


    internal fun fetchData() {

        // The pull-to-refresh spinner is only for the first page; later pages show the adapter's
        // footer loader, turned on in onLoadMore.
        swipe.isRefreshing = currentPage == 1
        // Cleared while a request is in flight so scrolling cannot request the same page twice;
        // a successful response, or a failed later page, sets it again.
        isEnableLoadMore = false

        val url = "https://www.shop.example/shop/rest/V1/product_search/$slug?&sort_by=relevance&sort_order=asc&page_size=12&current_page=$currentPage"

        VolleySingleton.getInstance(context).addToRequestQueue(POPxoJsonObjectRequest(context, Request.Method.GET, url, null, object : POPxoResponseListener<JSONObject>() {
            override fun onResponse(resp: JSONObject?) {
                super.onResponse(resp)

                val hits = resp?.getJSONObject("hits")
                val totalResult = hits?.getInt("total")

                // A first-page response clears old items, scrolls the grid to the top and logs the
                // search as viewed successfully.
                if (currentPage == 1) {
                    CustomTracker.getInstance(context).logViewedSearchEvent("Shop", slug, true)
                    titleTv.text = "Shop"
                    productCount.text = hits?.getString("total")
                    dataList.clear()
                    adapter.notifyDataSetChanged()
                    gridLayoutManager.scrollToPosition(0)
                }

                val searchHits = hits?.getJSONArray("hits")

                val hitCount = searchHits?.length() ?: 0

                if (hitCount > 0) {
                    for (i in 0 until hitCount) {
                        // Each hit's "_source" object is turned back into a string and parsed by
                        // Gson into a ShopFeedProductItem, then tagged with the search tracking
                        // name and slug.
                        val item = Gson().fromJson(searchHits?.getJSONObject(i)?.getJSONObject("_source").toString(), ShopFeedProductItem::class.java) as Entity
                        item.trackingEventName = "POPxo_Shop_Search"
                        item.trackingCategory = slug
                        dataList.add(item)
                    }
                }

                // With a total of 30, page 2 leaves 24 items, so 24 < 30 keeps loading on; page 3
                // reaches 30 and turns it off.
                isEnableLoadMore = dataList.size < totalResult!!

                swipe.isRefreshing = false
                adapter.isShowFooterLoader(false)
                adapter.notifyDataSetChanged()


            }
        }, object : POPxoErrorResponseListener() {
            override fun onErrorResponse(error: VolleyError?) {
                super.onErrorResponse(error)
                // Only a first-page failure is logged as a failed search view.
                if (currentPage == 1) {
                    CustomTracker.getInstance(context).logViewedSearchEvent("Shop", slug, false)
                }

                swipe.isRefreshing = false
                adapter.isShowFooterLoader(false)
                adapter.notifyDataSetChanged()
                // On a first-page failure isEnableLoadMore stays false, so scrolling requests
                // nothing further.
                if (currentPage > 1) {
                    // Step back so the next scroll requests the failed page again.
                    currentPage -= 1
                    isEnableLoadMore = true
                }

                error?.printStackTrace()
            }
        }))

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_shop_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        titleTv = view.findViewById(R.id.category_name)
        productCount = view.findViewById(R.id.total_product_count)
        swipe = view.findViewById(R.id.shop_search_swipe)
        val rv = view.findViewById<RecyclerView>(R.id.category_rv)

        // Measure before layout so the refresh indicator can show right away
        swipe.measure(View.MEASURED_SIZE_MASK, View.MEASURED_HEIGHT_STATE_SHIFT)
        swipe.isRefreshing = true
        swipe.setColorSchemeResources(R.color.popxo_pink, R.color.popxo_teal, R.color.popxo_yellow)

        gridLayoutManager = GridLayoutManager(context, 2)
        rv?.layoutManager = gridLayoutManager

        // The fragment must be created with a "slug" string argument.
        slug = arguments!!.getString("slug")!!
        adapter = ShopHomeAdapter(activity!!, dataList, true)
        rv.adapter = adapter
        
        // The first fetch runs with currentPage at 1, so it shows the spinner and resets the
        // header.
        fetchData()

        rv.addOnScrollListener(object : HidingScrollListener() {

            // Advances a page only when the last response allowed it; the flag stays cleared until
            // that request answers, so repeated scroll events are ignored.
            override fun onLoadMore() {
                if (isEnableLoadMore) {
                    adapter.isShowFooterLoader(true)
                    currentPage += 1
                    fetchData()
                }
            }

            override fun onHide() {
                // Hides the action bar only when it is showing, and only when the host is
                // MainActivity; other hosts are left alone.
                if (activity is MainActivity && (activity as MainActivity).supportActionBar!!.isShowing) {
                    (activity as MainActivity).hideActionBar()
                }
            }

            override fun onShow() {
                // The mirror of onHide: shows the action bar only when it is hidden.
                if (activity is MainActivity && !(activity as MainActivity).supportActionBar!!.isShowing) {
                    (activity as MainActivity).showActionBar()
                }
            }
        })
    }

}
