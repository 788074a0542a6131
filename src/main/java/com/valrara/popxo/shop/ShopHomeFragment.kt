/*
 * Shows the shop home feed as a vertical list that can be pulled to refresh. onViewCreated wires
 * the RecyclerView, its scroll listener and the swipe container, then calls fetchdata. fetchdata
 * sends a tagged Volley GET request. On success it rebuilds the dataList instance the adapter also
 * holds, turning each response section into an Entity through ShopHomeFeedBulder. onDestroy
 * cancels any pending request by the same tag. onResume hides MainActivity's fabMenu and onDetach
 * shows it again.
 */
package com.valrara.popxo.shop

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.Request
import com.android.volley.Response
import com.valrara.popxo.MainActivity
import com.valrara.popxo.R
import com.valrara.popxo.authentication.AuthenticationManager
import com.valrara.popxo.entities.Entity
import com.valrara.popxo.helper.HidingScrollListener
import com.valrara.popxo.helper.Log
import com.valrara.popxo.helper.VolleySingleton
import com.valrara.popxo.network.GsonRequestListener
import com.valrara.popxo.shop.adapter.ShopHomeAdapter
import com.valrara.popxo.shop.entity.ShopHomeEntity
import com.valrara.popxo.shop.helper.ShopHomeFeedBulder
import com.valrara.popxo.tracker.CustomTracker

class ShopHomeFragment : Fragment() {

    private val TAG = "Shop Home Feed"
    private var dataList = ArrayList<Entity>()
    private lateinit var adapter: ShopHomeAdapter
    private lateinit var srlContainer: SwipeRefreshLayout



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_shophome, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerview_shop_home)
        srlContainer = view.findViewById<SwipeRefreshLayout>(R.id.shophome_swipe)
        srlContainer.measure(View.MEASURED_SIZE_MASK, 16)
        // The spinner is switched on at once because fetchdata runs at the end of this method.
        srlContainer.isRefreshing = true
        srlContainer.setColorSchemeResources(R.color.popxo_pink, R.color.popxo_teal, R.color.popxo_yellow)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        // The adapter gets the same dataList instance, so the clear and add calls in fetchdata
        // change what the adapter shows.
        adapter = ShopHomeAdapter(activity as Activity, dataList)
        recyclerView.adapter = adapter
        // Scrolling hides or shows MainActivity's action bar, and each callback checks isShowing
        // first to avoid repeating the call. onLoadMore does nothing, so the feed loads one page
        // only.
        recyclerView.addOnScrollListener(object : HidingScrollListener() {
            override fun onHide() {
                if (activity is MainActivity) {
                    if ((activity as MainActivity).supportActionBar!!.isShowing) {
                        (activity as MainActivity).hideActionBar()
                    }
                }
            }

            override fun onShow() {
                if (activity is MainActivity) {
                    if (!(activity as MainActivity).supportActionBar!!.isShowing) {
                        (activity as MainActivity).showActionBar()
                    }
                }
            }

            override fun onLoadMore() {
            }


        })

        // Pull-to-refresh reuses the same fetch, which replaces the whole list.
        srlContainer.setOnRefreshListener { fetchdata() }

        fetchdata()
    }

    private fun fetchdata() {
        // The action bar is brought back before reloading, since the scroll listener may have
        // hidden it.
        if (activity is MainActivity) {
            if (!(activity as MainActivity).supportActionBar!!.isShowing) {
                (activity as MainActivity).showActionBar()
            }
        }

        srlContainer.isRefreshing = true

        // The request carries the shop credentials from AuthenticationManager, and the body is
        // parsed into a ShopHomeEntity.
        val jsArrayRequest = GsonRequestListener<ShopHomeEntity>(
                Request.Method.GET,
                "https://www.shop.example/shop/rest/V1/shop_homepage/",
                ShopHomeEntity::class.java,
                AuthenticationManager.getShopAuth(context),
                Response.Listener {
                    // The old items are cleared and the adapter is notified before new sections
                    // are added, so a refresh replaces the feed rather than appending to it.
                    dataList!!.clear()
                    adapter!!.notifyDataSetChanged()
                    val size = it.sections!!.size
                    // With zero sections the list stays empty after the clear.
                    when {
                        size > 0 -> for (i in 0 until size) {
                            // A new builder is made for each section and is given the shared list,
                            // the adapter and the tag.
                            val shopHomeFeedBuilder = ShopHomeFeedBulder(context, dataList, adapter, TAG)
                            val entity = shopHomeFeedBuilder.getItem(it.sections[i]!!)
                            // Sections for which getItem returns null are dropped, so the list can
                            // be shorter than the section count.
                            if (entity != null) {
                                dataList.add(entity)
                            }
                        }
                    }
                    CustomTracker.getInstance(context).logViewedContentEvent("Shop Home", "Shop Home")
                    srlContainer.isRefreshing = false

                },
                Response.ErrorListener {
                    Log.d("Error", "" + it.message)
                    // On failure the error is only logged and the list is not cleared, so any
                    // items from an earlier load stay visible.
                    srlContainer.isRefreshing = false


                })


        // The TAG sent with the request is what onDestroy uses to cancel it.
        VolleySingleton.getInstance(context).addToRequestQueue(jsArrayRequest, TAG)
    }

    override fun onDestroy() {
        // Cancelling by tag stops callbacks from touching srlContainer or the adapter after the
        // fragment is gone.
        VolleySingleton.getInstance(context).requestQueue.cancelAll(TAG)
        super.onDestroy()
    }


    override fun onDetach() {
        super.onDetach()
        if(activity!=null)
        if(activity is MainActivity){
            (activity as MainActivity).fabMenu.visibility= View.VISIBLE
        }
    }
    /**
     * fabMenu stays hidden while this fragment is resumed, and onDetach makes it visible again.
     */
    override fun onResume() {
        super.onResume()
        if(activity is MainActivity){
            (activity as MainActivity).fabMenu.visibility= View.GONE
        }

    }



}
