/*
 * Shows a two-column, paged grid of shop products for one category slug, loaded over Volley.
 * In-stock products are listed first, then out-of-stock ones. onViewCreated wires up the views,
 * the sort dialog, the category filter dialog, pull-to-refresh and scroll paging, then calls
 * fetchData. Each request is built from slug, sortBy, sortOrder, currentPage and isInStock, and
 * its reply reaches onFetchSuccess or onFetchError only if no newer request was started since.
 * Sorting, filtering and refreshing all reset to page 1 of the in-stock pass before fetching.
 */
package com.valrara.popxo.shop.fragments

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.Response
import com.android.volley.VolleyError
import com.valrara.popxo.MainActivity
import com.valrara.popxo.R
import com.valrara.popxo.authentication.AuthenticationManager
import com.valrara.popxo.customviews.TypefacedTextView
import com.valrara.popxo.entities.Entity
import com.valrara.popxo.helper.HidingScrollListener
import com.valrara.popxo.helper.POPxoToast
import com.valrara.popxo.helper.VolleySingleton
import com.valrara.popxo.network.GsonRequestListener
import com.valrara.popxo.shop.ShopBaseActivity
import com.valrara.popxo.shop.ShopConstants
import com.valrara.popxo.shop.adapter.ProductCategoryFilterAdapter
import com.valrara.popxo.shop.adapter.ShopHomeAdapter
import com.valrara.popxo.shop.adapter.SortFilterAdapter
import com.valrara.popxo.shop.entity.ProductCategoryFilterEntity
import com.valrara.popxo.shop.entity.ShopFeedProductItem
import com.valrara.popxo.shop.entity.SortFilter
import com.valrara.popxo.shop.helper.ShopHelper
import com.valrara.popxo.shop.interfaces.ShopProductListener
import com.valrara.popxo.tracker.CustomTracker

class ShopCategoryFragment : Fragment() {

    /**
     * The query slug: either the category slug from the arguments or a comma-joined list of
     * selected child-category slugs.
     */
    private var slug = ""
    private var dataList: ArrayList<Entity> = ArrayList()
    /**
     * 1-based page index sent as current_page; it restarts at 1 when the stock pass changes.
     */
    internal var currentPage = 1
    /**
     * 1 while listing in-stock products and 0 once the out-of-stock pass has started; sent as
     * in_stock.
     */
    var isInStock = 1
    internal var sortBy = "created_at"
    internal var sortOrder = "desc"
    private lateinit var adapter: ShopHomeAdapter
    private lateinit var swipe: SwipeRefreshLayout
    /**
     * Set from each reply and cleared by fetchData, so scrolling cannot start a second load-more
     * while one is pending.
     */
    private var isEnableLoadMore: Boolean = false
    private lateinit var gridLayoutManager: GridLayoutManager
    private lateinit var titleTv: TypefacedTextView
    private lateinit var productCount: TypefacedTextView
    /**
     * The sort dialog is created on the first tap and reused on later taps.
     */
    var dialog: Dialog? = null
    private lateinit var sortBtn: LinearLayout
    private lateinit var filterBtn: LinearLayout
    private lateinit var sortByFilterList: ArrayList<SortFilter>
    private lateinit var categoryFilterList: ArrayList<ProductCategoryFilterEntity>
    /**
     * Counter incremented for each request; a reply is handled only if its captured value still
     * equals this.
     */
    private var fetchGeneration = 0


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_shop_category, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleTv = view.findViewById(R.id.category_name) as TypefacedTextView
        productCount = view.findViewById(R.id.total_product_count) as TypefacedTextView
        val categoryRv: RecyclerView = view.findViewById(R.id.category_rv) as RecyclerView
        gridLayoutManager = GridLayoutManager(context, 2)
        categoryRv.layoutManager = gridLayoutManager
        // The starting slug is kept so that applying an empty filter selection can restore it;
        // missing arguments or a missing "slug" key throw here.
        val originalSlug = arguments!!.getString("slug")!!
        slug = originalSlug
        // The adapter is given dataList itself, so later clear/add calls show up after
        // notifyDataSetChanged.
        adapter = ShopHomeAdapter(activity!!, dataList, true)
        categoryRv.adapter = adapter
        sortByFilterList = ShopConstants().getSortFilter(context!!)
        categoryFilterList = ArrayList()
        sortBtn = view.findViewById<View>(R.id.sortbtn) as LinearLayout
        filterBtn = view.findViewById<View>(R.id.filterbtn) as LinearLayout

        sortBtn.setOnClickListener {
            if (dialog != null) {
                dialog!!.show()
            } else {
                dialog = Dialog(context!!, R.style.DialogSlideAnim)
                dialog!!.setContentView(layoutInflater.inflate(R.layout.dialog_sort_filter, null))
                val sortFilterRc = dialog!!.findViewById<RecyclerView>(R.id.sortfilter_rc)
                val sort = dialog!!.findViewById<TypefacedTextView>(R.id.sort)!!
                sort.text = resources.getString(R.string.sort)
                sortFilterRc?.layoutManager = LinearLayoutManager(context)
                sortFilterRc?.adapter = SortFilterAdapter(sortByFilterList, object : ShopProductListener {
                    override fun ProductListener(obj: Any) {
                        // Picking a sort option restarts from page 1 of the in-stock pass, because
                        // the old pages were in a different order.
                        val filter = obj as SortFilter
                        dialog!!.dismiss()
                        currentPage = 1
                        isInStock = 1
                        sortBy = filter.sortBy!!
                        sortOrder = filter.sortOrder!!
                        CustomTracker.getInstance(context).sendEventOnAllPlateforms("Shop Sort", filter.name, "")
                        fetchData()
                    }

                })
                val closeBtn = dialog!!.findViewById<ImageView>(R.id.close_filter_btn)
                closeBtn?.setOnClickListener {
                    dialog!!.dismiss()
                }
                val window = dialog!!.window
                val wlp = window!!.attributes
                wlp.gravity = Gravity.BOTTOM
                window.attributes = wlp
                dialog!!.show()
            }
        }

        // Holds the slugs from the last Apply; it lives across dialog openings because the click
        // and apply handlers capture it.
        val selectedItems = ArrayList<String>()

        filterBtn.setOnClickListener {
            if (categoryFilterList.isNotEmpty()) {

                // Resets each checkbox to the last applied selection, so boxes ticked and then
                // closed without Apply are dropped.
                categoryFilterList.forEachIndexed { _, item ->
                    item.isSelected = selectedItems.contains(item.categorySlug)
                }
                // Unlike the sort dialog, this dialog is rebuilt on each open with a new adapter
                // over the shared categoryFilterList.
                val categoryFiltersDialog = Dialog(context!!, R.style.DialogSlideAnim)
                categoryFiltersDialog.setContentView(layoutInflater.inflate(R.layout.dialog_sort_filter, null))
                val categoryFiltersRc = categoryFiltersDialog.findViewById<RecyclerView>(R.id.sortfilter_rc)
                val sort = categoryFiltersDialog.findViewById<TypefacedTextView>(R.id.sort)!!
                sort.text = resources.getString(R.string.filters)
                val viewBottom = categoryFiltersDialog.findViewById<View>(R.id.filter_bottom_view) as LinearLayout

                viewBottom.visibility = View.VISIBLE
                categoryFiltersRc?.layoutManager = LinearLayoutManager(context)
                val adapterFiters = ProductCategoryFilterAdapter(this.categoryFilterList)
                categoryFiltersRc?.adapter = adapterFiters
                val closeBtn = categoryFiltersDialog.findViewById(R.id.close_filter_btn) as ImageView?
                closeBtn?.setOnClickListener {
                    dismissCategoryFilterDialog(categoryFiltersDialog)
                }
                val clearBtn = categoryFiltersDialog.findViewById(R.id.clearbtn) as TypefacedTextView?
                clearBtn?.setOnClickListener {
                    clearCategoryFilters(adapterFiters)
                }
                val applyBtn = categoryFiltersDialog.findViewById(R.id.applybtn) as TypefacedTextView?
                applyBtn?.setOnClickListener {
                    applyCategoryFilters(selectedItems, originalSlug, categoryFiltersDialog)
                }
                val window = categoryFiltersDialog.window
                val wlp = window!!.attributes
                wlp.gravity = Gravity.BOTTOM
                window.attributes = wlp
                categoryFiltersDialog.show()
            } else {
                POPxoToast.makeText(context, "No Filters Found", Toast.LENGTH_SHORT).show()
            }
        }

        // The refresh spinner belongs to the host activity, so the host must be a ShopBaseActivity
        // or this cast throws.
        swipe = (activity as ShopBaseActivity).swipe
        swipe.setOnRefreshListener({ onRefresh() })

        categoryRv.addOnScrollListener(object : HidingScrollListener() {
            override fun onHide() {
                if (activity is MainActivity && (activity as MainActivity).supportActionBar!!.isShowing) {
                    (activity as MainActivity).hideActionBar()
                }
            }

            override fun onLoadMore() {
                // Runs only after a reply has shown that more products remain; fetchData clears
                // the flag again until the next reply.
                if (isEnableLoadMore) {
                    adapter.isShowFooterLoader(true)
                    currentPage++
                    fetchData()
                }
            }

            override fun onShow() {
                if (activity is MainActivity && !(activity as MainActivity).supportActionBar!!.isShowing) {
                    (activity as MainActivity).showActionBar()
                }
            }
        })
        fetchData()
    }

    private fun onFetchSuccess(item: ShopFeedProductItem) {

        // Only the first in-stock page replaces the list and header; later pages, and the first
        // out-of-stock page, are appended.
        if (currentPage == 1 && isInStock == 1) {
            sortBtn.visibility = View.VISIBLE
            filterBtn.visibility = View.VISIBLE
            // Child categories are captured once, from the first response that has them, so later
            // filtered responses do not replace the filter choices.
            if (item.childCategories != null && categoryFilterList.isEmpty()) {
                categoryFilterList.addAll(item.childCategories!!)
            }
            titleTv.text = item.categoryName
            productCount.text = item.totalCount.toString() + " products"
            dataList.clear()
            adapter.notifyDataSetChanged()
            gridLayoutManager.scrollToPosition(0)
        }

        // A null items list counts as zero products and leaves dataList unchanged.
        val count = if (item.items == null) 0 else item.items!!.size
        if (count > 0) {
            for (i in 0 until count) {
                val entity = if (item.items == null) null else item.items!![i]
                entity!!.setTrackingEventName("Shop_Product_Category_Feed")
                entity.setTrackingCategory(item.categoryName)
                dataList.add(entity)
            }
        }

        // For example, with totalCount 30 and 24 products listed, 24 < 30, so scrolling may load
        // another page; at 30 it stops.
        isEnableLoadMore = dataList.size < item.totalCount!!.toInt()

        // Once every in-stock product is listed, continue with the out-of-stock ones
        if (isInStock == 1 && item.stockCount != null &&item.stockCount!!.toInt() == dataList.size) {
            // For example, if stockCount is 10 and the list holds 10 products, the out-of-stock
            // pass starts at page 1. Because isInStock is now 0, that page is appended rather than
            // clearing the list.
            isInStock = 0
            currentPage = 1
            fetchData()
        }
        // Runs after any chained fetchData, so the spinner that call turned on is switched off
        // here.
        swipe.isRefreshing = false
        adapter.isShowFooterLoader(false)
        adapter.notifyDataSetChanged()

    }

    /**
     * Reports a failed request and re-enables paging so that a later scroll can retry.
     */
    private fun onFetchError(error: VolleyError) {
        error.printStackTrace()
        adapter.isShowFooterLoader(false)
        // Steps back from the failed load-more page so a later scroll requests it again.
        if (currentPage > 1) {
            currentPage--
        }
        // Set to true even when page 1 fails, so scrolling can still trigger a request afterwards.
        isEnableLoadMore = true
        swipe.isRefreshing = false
        ShopHelper.showErrorMessage(context, error)
    }


    private fun dismissCategoryFilterDialog(categoryFiltersDialog: Dialog) {
        categoryFiltersDialog.dismiss()
    }

    private fun clearCategoryFilters(adapterFiters: ProductCategoryFilterAdapter) {

        // Only unticks the boxes in the open dialog; the product list stays the same until Apply
        // is pressed.
        this.categoryFilterList.forEachIndexed { _, item -> item.isSelected = false }
        adapterFiters.notifyDataSetChanged()
    }

    /**
     * Collects the ticked slugs and fetches again only if the resulting query slug differs from
     * the current one.
     */
    private fun applyCategoryFilters(selectedItems: ArrayList<String>, defaultslug: String, categoryFiltersDialog: Dialog) {
        selectedItems.clear()
        categoryFilterList.forEachIndexed { _, item ->
            if (item.isSelected && item.categorySlug != null) {
                selectedItems.add(item.categorySlug!!)
            }
        }
        if (selectedItems.isNotEmpty()) {
            // For example, the list [a, b] becomes "[a, b]" via toString and then "a,b" once
            // brackets and spaces are removed.
            val s = selectedItems.toString().replace("[", "").replace("]", "").replace(" ", "")
            if (s != slug) {
                slug = s
                CustomTracker.getInstance(context).sendEventOnAllPlateforms("Shop Filters", slug, "")
                currentPage = 1
                isInStock = 1
                fetchData()
            }
        } else {
            // An empty selection goes back to the category slug from the arguments, but only if a
            // filter was active.
            if (slug != defaultslug) {
                slug = defaultslug
                currentPage = 1
                isInStock = 1
                fetchData()
            }
        }
        // The dialog is dismissed in every case, including when nothing changed and no fetch was
        // made.
        categoryFiltersDialog.dismiss()
    }


    /**
     * Pull-to-refresh reloads from the first in-stock page with the current slug and sort kept.
     */
    private fun onRefresh() {
        currentPage = 1
        isInStock = 1
        fetchData()
    }

    internal fun fetchData() {
        // The full spinner shows only for page 1; later pages use the adapter's footer loader.
        swipe.isRefreshing = currentPage == 1
        isEnableLoadMore = false

        if (currentPage == 1) {
            // A content view is logged once per fresh listing, not once per loaded page.
            CustomTracker.getInstance(context).logViewedContentEvent("Shop Category",slug,slug)
        }
        // Each request asks for 12 products, and the reply's totalCount and stockCount decide
        // whether to page on or switch to out-of-stock.
        val url = "https://www.shop.example/shop/rest/V1/get_products?slug=" + slug +
                "&page_size=12" + "&sort_by=" + sortBy + "&sort_order=" + sortOrder + "&current_page=" + currentPage + "&in_stock=" + isInStock

        // For example, if page 2 is pending as generation 3 and the user picks a sort, generation
        // 4 is sent and the late reply for 3 is ignored.
        val generation = ++fetchGeneration
        val requestInstance = GsonRequestListener(
                com.android.volley.Request.Method.GET, url, ShopFeedProductItem::class.java, AuthenticationManager.getShopAuth(context), Response.Listener { item -> if (generation == fetchGeneration) onFetchSuccess(item) }, Response.ErrorListener { error -> if (generation == fetchGeneration) onFetchError(error) })

        VolleySingleton.getInstance(context).addToRequestQueue(requestInstance)
    }


}
