/*
 * Shows the account's shop reviews in a pull-to-refresh list. onCreate sets up the toolbar, the
 * refresh control and a RecyclerView whose adapter shares the reviewListData list, then calls
 * fetchdata. fetchdata queues an authenticated GET through the Volley singleton; on success it
 * refills that shared list in place and notifies the adapter, and on failure it shows a toast.
 * onDestroy cancels the last queued request if it is still live.
 */
package com.valrara.popxo.shop

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.ButterKnife
import butterknife.OnClick
import com.android.volley.Request
import com.android.volley.Response
import com.valrara.popxo.R
import com.valrara.popxo.authentication.AuthenticationManager
import com.valrara.popxo.customviews.TypefacedTextView
import com.valrara.popxo.helper.VolleySingleton
import com.valrara.popxo.network.GsonRequestListener
import com.valrara.popxo.shop.adapter.ReviewListAdapter
import com.valrara.popxo.shop.entity.ReviewEntity

class ReviewsActivity : AppCompatActivity() {
    private var recyclerView: RecyclerView? = null
    private var swipeRefresh: SwipeRefreshLayout? = null
    private lateinit var reviewListData: ArrayList<ReviewEntity>
    private lateinit var adpter: ReviewListAdapter
    /**
     * Holds only the latest request; each fetchdata call overwrites it, so onDestroy can cancel
     * only that one.
     */
    private var reviewlistRequest: GsonRequestListener<Array<ReviewEntity>>? = null

    private fun fetchdata() {
        // Both listeners below turn the spinner off again, whichever way the request ends.
        swipeRefresh?.isRefreshing = true
        reviewlistRequest = GsonRequestListener(Request.Method.GET,
            "https://www.store.example/shop/rest/V1/reviews/mine",
                arrayOf<ReviewEntity>().javaClass, AuthenticationManager.getShopAuth(this),
                Response.Listener { response ->
                    reviewListData.clear()
                    // Clearing and refilling keeps the same list object the adapter was built
                    // with; assigning a new list would leave the adapter showing the old rows.
                    reviewListData.addAll(response!!)
                    swipeRefresh?.isRefreshing = false
                    adpter.notifyDataSetChanged()
                },
                Response.ErrorListener { error ->
                    swipeRefresh?.isRefreshing = false
                    Toast.makeText(this, "Could not load reviews. Please try again.", Toast.LENGTH_SHORT).show()
                })
        // The request runs asynchronously, so the listeners fire later on the main thread.
        VolleySingleton.getInstance(this).addToRequestQueue(reviewlistRequest)
    }

    @OnClick(R.id.normal_toolbar_back)
    fun backClick() {
        onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wishlist)
        ButterKnife.bind(this)
        recyclerView = findViewById(R.id.wishlist_rv)
        swipeRefresh = findViewById(R.id.wishlist_swrf)
        val normalToolTitle = findViewById<TypefacedTextView>(R.id.normal_toolbar_title)
        normalToolTitle.text = resources.getString(R.string.My_Reviews)
        findViewById<View>(R.id.normal_toolbar_back).setOnClickListener { onBackPressed() }
        swipeRefresh?.measure(0x00FFFFFF, View.MEASURED_HEIGHT_STATE_SHIFT)
        swipeRefresh?.setColorSchemeResources(R.color.popxo_pink, R.color.popxo_teal, R.color.popxo_yellow)
        swipeRefresh?.setOnRefreshListener {
            fetchdata()
        }
        recyclerView?.setLayoutManager(LinearLayoutManager(this))
        // Both lateinit fields must be set before fetchdata runs at the end of onCreate, because
        // its success listener uses them.
        reviewListData = ArrayList()
        adpter = ReviewListAdapter(this, reviewListData)
        recyclerView?.setAdapter(adpter)

        fetchdata()
    }

    override fun onDestroy() {
        // The null-safe chain yields null when no request exists, so the comparison with true is
        // false and nothing is cancelled.
        if (reviewlistRequest?.isCanceled?.not() == true)
            reviewlistRequest?.cancel()
        super.onDestroy()
    }
}
