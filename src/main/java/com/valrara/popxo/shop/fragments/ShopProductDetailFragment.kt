/*
 * Shows one shop product's detail screen. On view creation it binds the layout's views, sets up a
 * horizontal snapping image slider with a page indicator and a vertical section list backed by
 * dataList, then requests the product by the slug in the fragment arguments. The product response
 * goes to ProductDetailsResponseListener. getProductReviews and getSimilarProducts append sections
 * to dataList and refresh the shared ShopHomeAdapter, while getConfigureProducts and
 * getBundleProducts work on the separate options list and its progress bar. Every request is
 * tagged with screenTag, so a new fetch and onDestroyView cancel whatever is still pending for
 * this screen.
 */
package com.valrara.popxo.shop.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.valrara.popxo.R
import com.valrara.popxo.authentication.AuthenticationManager
import com.valrara.popxo.authentication.LoginActivity
import com.valrara.popxo.customviews.TypefacedTextView
import com.valrara.popxo.entities.Entity
import com.valrara.popxo.helper.POPxoErrorResponseListener
import com.valrara.popxo.helper.POPxoJsonArrayRequest
import com.valrara.popxo.helper.POPxoResponseListener
import com.valrara.popxo.helper.ShareBuilder
import com.valrara.popxo.helper.VolleySingleton
import com.valrara.popxo.interfaces.ActionListener
import com.valrara.popxo.network.GsonRequestListener
import com.valrara.popxo.pagerindicator.PageIndicator
import com.valrara.popxo.shop.HaveQuestionActivity
import com.valrara.popxo.shop.ShopBaseActivity
import com.valrara.popxo.shop.ShopConstants
import com.valrara.popxo.shop.WriteReview
import com.valrara.popxo.shop.adapter.BundleOptionAdapter
import com.valrara.popxo.shop.adapter.OptionsItemAdapter
import com.valrara.popxo.shop.adapter.ProductDetailImageSliderAdapter
import com.valrara.popxo.shop.adapter.ShopHomeAdapter
import com.valrara.popxo.shop.entity.BundleOptionEntity
import com.valrara.popxo.shop.entity.CustomAttributesItem
import com.valrara.popxo.shop.entity.ExtensionAttributes
import com.valrara.popxo.shop.entity.LoadMoreEntity
import com.valrara.popxo.shop.entity.MediaGalleryEntriesItem
import com.valrara.popxo.shop.entity.ProductLinkEntity
import com.valrara.popxo.shop.entity.ReviewEntity
import com.valrara.popxo.shop.entity.ShopFeedProductItem
import com.valrara.popxo.shop.entity.ShopProductEntity
import com.valrara.popxo.shop.helper.ShopHelper
import com.valrara.popxo.shop.interfaces.ShopProductListener
import com.valrara.popxo.tracker.CustomTracker
import io.branch.indexing.BranchUniversalObject
import io.branch.referral.util.LinkProperties
import java.text.SimpleDateFormat
import org.json.JSONArray

/**
 * Also serves as a click listener that dispatches by view id; onActivityResult registers it on the
 * add-to-cart button.
 */
class ShopProductDetailFragment : Fragment(), View.OnClickListener {
    /**
     * Every branch reads the lateinit product, so it must be assigned before any of these views
     * can be clicked, or the access throws.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.spd_addto_cart -> {
                val cartHelper = ShopHelper()
                // The cart helper gets a listener bound to this fragment and the screen tag, so
                // its result can update this screen.
                cartHelper.addToCart(context!!, product, AddToCartActionListener(this@ShopProductDetailFragment), screenTag)
            }

            R.id.shop_pd_share -> {
                val customTracker = CustomTracker.getInstance(context)
                customTracker.sendEventOnAllPlateforms("Shop Share", product.name, "")
                val buo = BranchUniversalObject()
                buo.setCanonicalIdentifier(product.sku)
                // Long titles are cut for the share card. A 50-character title becomes its first
                // 35 characters plus " ..." (39 in total). A title of exactly 35 characters is
                // kept whole.
                buo.setTitle(if (titleTv.text.toString().length > 35) titleTv.text.toString().substring(0, 35) + " ..." else titleTv.text.toString())
                buo.setContentImageUrl("http://cdn.store.example/app_photos/images/4369/original/A.png?1472817551")
                buo.setContentDescription(sortDesTv.text.toString())
                buo.addContentMetadata("deep_link_url", "https://www.lumio.example/product/" + product.extensionAttributes?.slug)
                // The stage is set to the current user's role, so each generated link records
                // which kind of user shared it.
                val lp = LinkProperties()
                        .setChannel("app")
                        .setFeature("shop_product-share")
                        .setStage(AuthenticationManager.getUserRole(context))
                        .addTag("organic-installs")
                // The share sheet opens only when link generation succeeds. On error its message is
                // shown.
                buo.generateShortUrl(context!!, lp) { url, error ->
                    if (error == null) {
                        // The generated short url is appended after the localized share text,
                        // separated by a space.
                        with(ShareBuilder(context)) {
                            setSharingText(resources.getString(R.string.checkout_product_share) + " " + url)
                            share()
                        }
                    } else {
                        Toast.makeText(context, error.message, Toast.LENGTH_SHORT).show()
                    }

                }
            }

            R.id.spd_likebtn ->
            {
                val cartHelper = ShopHelper()
                // The helper toggles the wishlist state. The callback ignores its isSuccess
                // argument, so tracking and the icon refresh run on any call, and notifyLikeView
                // redraws from the product's current wishlist flag.
                cartHelper.addAndRemoveFromWishLish(context!!, product, object : ActionListener {
                    override fun actionSuccess(isSuccess: Boolean) {
                        CustomTracker.getInstance(context).sendEventOnAllPlateforms("Shop Add to Wishlist", product.name, "")
                        notifyLikeView()
                    }}, screenTag
                )
            }

        }
    }

    /**
     * Read by onClick, the review and question buttons, notifyLikeView and onActivityResult, none
     * of which assign it.
     */
    internal lateinit var product: ShopProductEntity
    /**
     * Belongs to the host ShopBaseActivity, not to this fragment; onViewCreated replaces its
     * refresh listener with this screen's reload.
     */
    lateinit var swipe: SwipeRefreshLayout
    lateinit var parentView: LinearLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var reviewRatingBar: RatingBar
    /**
     * Backing list of adapter. Each section is a LoadMoreEntity whose own dataList holds the rows;
     * the review-count click looks only at index 0.
     */
    lateinit var dataList: ArrayList<Entity>
    /**
     * Used both as the Volley request tag for cancelAll and as the screen label passed to the cart
     * and wishlist helpers.
     */
    private val screenTag = "Shop Product Detail"
    /**
     * Set from the reviews response; stays 0 until then, which keeps the review-count click from
     * scrolling.
     */
    internal var reviewCount = 0
    lateinit var adapter: ShopHomeAdapter


    lateinit var bannerRc: RecyclerView
    lateinit var pageIndicatorView: PageIndicator
    /**
     * Shared by reference with the slider adapter, so clearing it and notifying empties the
     * slider.
     */
    lateinit var imageList: ArrayList<MediaGalleryEntriesItem>
    lateinit var productDetailImageSliderAdapter: ProductDetailImageSliderAdapter
    lateinit var categoryTv: TypefacedTextView
    lateinit var titleTv: TypefacedTextView
    private lateinit var reviewCountTv: TypefacedTextView
    lateinit var sortDesTv: TypefacedTextView
    lateinit var totalpriceTv: TypefacedTextView
    lateinit var finalpriceTv: TypefacedTextView
    lateinit var productDesTv: WebView
    lateinit var likeBtn: ImageView
    lateinit var shareBtn: ImageView
    internal lateinit var addtoCartBtn: TypefacedTextView
    lateinit var outofStockBtn: TypefacedTextView
    lateinit var amazonBtn:CardView
    internal lateinit var optionsProgressbar: ProgressBar
    internal lateinit var optionsRecyclerView: RecyclerView
    lateinit var optionTitleTv: TypefacedTextView
    lateinit var sizeChart: TypefacedTextView
    /**
     * Starts as the list returned by getConfigrableItemList and is replaced if that helper later
     * delivers a list through its listener.
     */
    private lateinit var confifureList: ArrayList<CustomAttributesItem>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_shop_product_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Casting fails with ClassCastException if the host activity is not a ShopBaseActivity.
        swipe = (activity as ShopBaseActivity).swipe
        val scrollingNestedscroll = view.findViewById(R.id.scroll_parent) as NestedScrollView
        parentView = view.findViewById(R.id.spd_parent) as LinearLayout
        outofStockBtn = view.findViewById(R.id.out_of_stock_btn) as TypefacedTextView
        bannerRc = view.findViewById(R.id.productdetail_banner) as RecyclerView
        pageIndicatorView = view.findViewById(R.id.spd_pageindicator) as PageIndicator
        recyclerView = view.findViewById(R.id.spd_rc) as RecyclerView
        categoryTv = view.findViewById(R.id.productdetail_category) as TypefacedTextView
        titleTv = view.findViewById(R.id.productdetail_title) as TypefacedTextView
        sortDesTv = view.findViewById(R.id.spd_sort_des) as TypefacedTextView
        totalpriceTv = view.findViewById(R.id.spd_total_price) as TypefacedTextView
        finalpriceTv = view.findViewById(R.id.spd_final_price) as TypefacedTextView
        productDesTv = view.findViewById(R.id.spd_product_des) as WebView
        amazonBtn = view.findViewById(R.id.amazonBtn) as CardView
        likeBtn = view.findViewById(R.id.spd_likebtn) as ImageView
        shareBtn = view.findViewById(R.id.shop_pd_share) as ImageView
        // The share icon starts hidden; this method never makes it visible.
        shareBtn.visibility = View.GONE
        reviewCountTv =view.findViewById(R.id.spd_reviews) as TypefacedTextView
        reviewCountTv.setOnClickListener (object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Scrolls only when the first section is the "Reviews" carousel and at least one
                // review exists. The target is recyclerView's x and y, its position inside its
                // parent.
                if(dataList.isNotEmpty() && dataList[0] is LoadMoreEntity) {
                    val loadMoreEntity = dataList[0] as LoadMoreEntity
                    if(loadMoreEntity.title.equals("Reviews", true) && reviewCount>0)
                        scrollingNestedscroll.smoothScrollTo(recyclerView.x.toInt(), recyclerView.y.toInt())
                }
            }
        })
        reviewRatingBar = view.findViewById(R.id.spd_ratingbar) as RatingBar
        // With max 100, a response percent goes straight into progress; 80 fills 80 percent of the
        // stars.
        reviewRatingBar.max=100
        optionsProgressbar = view.findViewById(R.id.config_progress) as ProgressBar
        optionsRecyclerView = view.findViewById(R.id.config_recyclerview) as RecyclerView
        optionTitleTv = view.findViewById(R.id.config_title) as TypefacedTextView
        sizeChart = view.findViewById(R.id.size_chart) as TypefacedTextView
        optionsRecyclerView.layoutManager = LinearLayoutManager(context)

        //write a review
        view.findViewById<TypefacedTextView>(R.id.spd_write_review).setOnClickListener {
            val token=AuthenticationManager.getShopAuth(context)
            // A non-null, non-blank shop token opens the review form with the product id as a
            // string. Otherwise the login screen opens with a screen_type extra.
            if(token!=null && token.isNotBlank()) {
                val writeReview = Intent(context, WriteReview::class.java)
                writeReview.putExtra("product_id", product.id.toString())
                startActivity(writeReview)
            }else{
                val writeReview = Intent(context, LoginActivity::class.java)
                writeReview.putExtra("screen_type", "question_detail")
                context?.startActivity(writeReview)
            }
        }

        //have a question
        view.findViewById<TypefacedTextView>(R.id.spd_have_a_question).setOnClickListener {
            val token=AuthenticationManager.getShopAuth(context)
            // Same token check and login fallback as the write-review button, including the same
            // screen_type value.
            if(token!=null && token.isNotBlank()) {
                val haveQuestionActivity = Intent(context, HaveQuestionActivity::class.java)
                haveQuestionActivity.putExtra("product_id", product.id.toString())
                startActivity(haveQuestionActivity)
            }else{
                val writeReview = Intent(context, LoginActivity::class.java)
                writeReview.putExtra("screen_type", "question_detail")
                context?.startActivity(writeReview)
            }
        }


        addtoCartBtn = view.findViewById(R.id.spd_addto_cart) as TypefacedTextView
        // Throws if the fragment has no arguments. A null slug passes here but fails at the slug!!
        // calls below.
        val slug = arguments!!.getString("slug")

        // A horizontal layout plus PagerSnapHelper makes each swipe settle on one image. Nested
        // scrolling is off so the outer NestedScrollView keeps vertical scrolling.
        bannerRc.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        bannerRc.isNestedScrollingEnabled = false
        bannerRc.setHasFixedSize(true)
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(bannerRc)
        imageList = ArrayList<MediaGalleryEntriesItem>()
        productDetailImageSliderAdapter = ProductDetailImageSliderAdapter(activity as AppCompatActivity, imageList)
        bannerRc.adapter = productDetailImageSliderAdapter
        pageIndicatorView.attachTo(bannerRc)

        // Pull-to-refresh empties the slider, then refetches the same slug.
        swipe.setOnRefreshListener {
            imageList.clear()
            productDetailImageSliderAdapter.notifyDataSetChanged()
            fetchDetails(slug!!)
        }

        dataList = ArrayList()
        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter = ShopHomeAdapter(activity as Activity, dataList)
        recyclerView.adapter = adapter
        // The unchecked cast assumes the helper always delivers an
        // ArrayList<CustomAttributesItem>; any other list type fails later at use.
        confifureList=ShopHelper.getConfigrableItemList(context,object:ShopProductListener{
            override fun ProductListener(any: Any) {
                confifureList=any as ArrayList<CustomAttributesItem>
            }
        })
        fetchDetails(slug!!)
    }

    /**
     * Cancels every pending request tagged with screenTag before refetching, so earlier review,
     * similar-product or configure requests do not deliver into the reloaded screen.
     */
    private fun fetchDetails(slug:String) {
        swipe.isRefreshing = true
        VolleySingleton.getInstance(context).requestQueue.cancelAll(screenTag)
        var shopBaseUrl = "https://www.store.example/shop/rest/V1/product-details/" + slug
        // guests without a shop token use the guest endpoint
        if (AuthenticationManager.getShopAuth(context) == null) {
            shopBaseUrl = "https://www.store.example/shop/rest/V1/product-details-guest/" + slug
        }
        VolleySingleton.getInstance(context).addToRequestQueue(
            GsonRequestListener(Request.Method.GET, shopBaseUrl, ShopProductEntity::class.java, AuthenticationManager.getShopAuth(context), ProductDetailsResponseListener(this@ShopProductDetailFragment, slug), object : POPxoErrorResponseListener() {
                override fun onErrorResponse(error: VolleyError?) {
                    super.onErrorResponse(error, null, context)
                    swipe.isRefreshing = false
                }
            })
                , screenTag)
    }

    /**
     * The "Reviews" section is added to dataList at once, before the request, so it takes its
     * place in the list order even if the request fails. Rows are added to it later.
     */
    fun getProductReviews(id: Int) {
        val reviewDataList = ArrayList<ReviewEntity>()
        val entity = LoadMoreEntity()
        entity.title = "Reviews"
        entity.itemType = ShopConstants.SHOP_FEED_CAROUSEL
        dataList.add(entity)

        VolleySingleton.getInstance(context).addToRequestQueue(
            POPxoJsonArrayRequest(context, Request.Method.GET,
                "https://www.store.example/shop/rest/V1/review/reviews/" + id, null,
                object : POPxoResponseListener<JSONArray>() {
                    override fun onResponse(response: JSONArray?) {
                        super.onResponse(response)
                        try {
                            // Only the first object of the response array is read; it carries
                            // count, avg_rating_percent and the reviews array.
                            val json = response?.getJSONObject(0)
                            if (json != null)
                                reviewCount = json.getInt("count")

                            // A missing or null average gives an empty rating bar instead of
                            // keeping an older value.
                            if (json != null && !json.isNull("avg_rating_percent"))
                                reviewRatingBar.progress = json.getInt("avg_rating_percent")
                            else
                                reviewRatingBar.progress = 0
                            // For example, a count of 3 shows "3 Reviews".
                            reviewCountTv.text = reviewCount.toString()+" Reviews"

                            var reviewData:JSONArray?=null
                            if (json != null) {
                                reviewData = json.getJSONArray("reviews")
                            }
                            if (reviewData != null && reviewData.length() > 0) {
                                val reviewSize = reviewData.length()
                                // Each review contributes its nickname, detail, created_at date
                                // and the percent of its first rating vote.
                                for (reviewIndex in 0 until reviewSize) {
                                    val reviewEntity = ReviewEntity()
                                    reviewEntity.itemType = ShopConstants.SHOP_CART_PRODUCT_ITEM_REVIEW
                                    reviewEntity.customerName = reviewData.getJSONObject(reviewIndex)
                                        .getString("nickname")
                                    reviewEntity.detail = reviewData.getJSONObject(reviewIndex).getString(
                                        "detail")
                                    // The date is re-patterned from yyyy-MM-dd to dd-MM-yyyy.
                                    // parse reads from the start of the string, so any trailing
                                    // time part is ignored.
                                    val sfd = SimpleDateFormat("yyyy-MM-dd")
                                    val input = reviewData.getJSONObject(reviewIndex)
                                        .getString("created_at")
                                    val date = sfd.parse(input)
                                    val format = SimpleDateFormat("dd-MM-yyyy")
                                    reviewEntity.createdAt = format.format(date)
                                    val ratingData = reviewData.getJSONObject(reviewIndex)
                                        .getJSONArray("rating_votes")
                                    // An empty or missing rating_votes array throws, which the
                                    // catch below handles. The loop then stops, and reviews
                                    // already read are not shown, because addAll runs only after
                                    // the loop.
                                    val percentObject = ratingData.getJSONObject(0)
                                    reviewEntity.rating = percentObject.getString("percent")
                                    reviewDataList.add(reviewEntity)
                                }
                                // The adapter is notified only when reviews exist; the count and
                                // rating above are updated either way.
                                entity.dataList.addAll(reviewDataList)
                                adapter.notifyDataSetChanged()

                            }
                        } catch (e: Exception) {
                            // Any parsing failure is only logged; view updates made before it stay
                            // in place.
                            e.printStackTrace()
                        }

                    }
                },
                object : POPxoErrorResponseListener() {
                    override fun onErrorResponse(error: VolleyError?) {
                        super.onErrorResponse(error, null, context)
                        error?.printStackTrace()
                    }
                }), screenTag)
    }

    /**
     * Filled icon when the product is in the wishlist, outline icon otherwise.
     */
    internal fun notifyLikeView() {
        if (product.extensionAttributes?.isWishlistProduct!!) {
            likeBtn.setImageDrawable(resources.getDrawable(R.drawable.ic_like_filled_action))
        }
        else
        {
            likeBtn.setImageDrawable(resources.getDrawable(R.drawable.ic_like_action))
        }
    }

    /**
     * Adds one sku filter to filter group 0 for each "related" link, using the link's position in
     * productLinks as the filter index. For links [related A, other B, related C], the query gets
     * filters[0] for sku A and filters[2] for sku C.
     */
    fun getSimilarProducts(productLinks: ArrayList<ProductLinkEntity>)
    {
        var link = "https://www.store.example/shop/rest/V1/products?"
        for (index in productLinks.indices) {
            if (productLinks[index].linkType == "related")
            {
        link = link + "&searchCriteria[filter_groups][0][filters][" + index + "][field]=sku" + "&searchCriteria[filter_groups][0][filters][" + index + "][value]=" + productLinks[index].linkedProductSku
            }
        }
        // A "Similar Products" grid carousel is added only when items came back. Each item is
        // tagged with a tracking event name and with the section title as its tracking category.
        val listener = Response.Listener<ShopFeedProductItem> { response ->
            val itemDataList = ArrayList<ShopFeedProductItem>()
            if (response.items != null) {
                itemDataList.addAll(response.items!!)
            }
            if (itemDataList.isNotEmpty()) {
                val entity = LoadMoreEntity()
                entity.itemType = ShopConstants.SHOP_FEED_GRID_CAROUSEL
                entity.title = "Similar Products"
                val length = itemDataList.size
                for (index in 0 until length) {
                    val itemData = itemDataList[index]
                    itemData.trackingEventName = "Shop_feed"
                    itemData.trackingCategory = entity.title
                    entity.dataList.add(itemData)
                }
                dataList.add(entity)
            }
            // The adapter is notified even when no section was added.
            adapter.notifyDataSetChanged()
        }

        val errorListener = object : POPxoErrorResponseListener() {
            override fun onErrorResponse(error: VolleyError?) {
                super.onErrorResponse(error, null, context)
                error?.printStackTrace()
            }
        }
        // Tagged with screenTag, so fetchDetails and onDestroyView cancel it like the other
        // requests.
        VolleySingleton.getInstance(context).addToRequestQueue(
            GsonRequestListener(Request.Method.GET, link, ShopFeedProductItem::class.java,
                "YOUR_SHOP_API_TOKEN", listener, errorListener), screenTag)
    }

    /**
     * The id list is flattened into the "in" filter: [12, 34] prints as "[12, 34]" and becomes
     * "12,34". Only the items' extension_attributes are requested.
     */
    fun getConfigureProducts(productLinks: List<Int>) {
        val progressBar = optionsProgressbar
        // The spinner is shown before the request; this method does not hide it.
        progressBar.visibility = View.VISIBLE

        val link = "https://www.store.example/shop/rest/V1/products?&searchCriteria[filter_groups][0][filters][0][field]=entity_id&searchCriteria[filter_groups][0][filters][0][value]=" + productLinks.toString().replace("[", "").replace("]", "").replace(" ", "") + "&searchCriteria[filter_groups][0][filters][0][condition_type]=in&fields=items[extension_attributes]&locale=en"
        val configureRequest = ConfigureProductsRequest(this@ShopProductDetailFragment, link, context, link, ConfigureProductsResponseListener(this@ShopProductDetailFragment), ConfigureProductsErrorListener())
        // A 12-second first timeout, up to two retries, and a backoff multiplier of 1. Volley adds
        // timeout times multiplier on each retry, so attempts wait 12, 24 and 48 seconds.
        configureRequest.retryPolicy = DefaultRetryPolicy(12000, 2, 1f)
        VolleySingleton.getInstance(context).addToRequestQueue(configureRequest, screenTag
        )
    }

    /**
     * Bundle options are already in hand, so no request is made: the spinner is hidden and the
     * options list is filled directly. Row actions reach the fragment through
     * BundleProductsListener.
     */
    fun getBundleProducts(bundleProductOptions: List<BundleOptionEntity>) {
        val progressBar = optionsProgressbar
        progressBar.visibility = View.GONE

        val optionsAdapter = BundleOptionAdapter(bundleProductOptions, BundleProductsListener(this@ShopProductDetailFragment))
        optionsRecyclerView.adapter = optionsAdapter
    }

    fun showBUndleOptionListDialog(bundleItem: BundleOptionEntity) {
        // Throws if the fragment is detached. The sheet reuses the sort/filter dialog layout, and
        // the bundle item's title becomes the sheet title.
        val bottomSheetDialog = BottomSheetDialog(context!!)
        bottomSheetDialog.setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_sort_filter, null))

        val optionList = bottomSheetDialog.findViewById<RecyclerView>(R.id.sortfilter_rc)
        val titleTxt = bottomSheetDialog.findViewById<TypefacedTextView>(R.id.sort)
        // Throws if the inflated layout has no view with the sort id.
        titleTxt!!.text = bundleItem.title
        optionList?.layoutManager = LinearLayoutManager(context)


        optionList?.adapter = OptionsItemAdapter(context, bundleItem.optionList, object : ShopProductListener {
            override fun ProductListener(any: Any) {

                (any as ExtensionAttributes).apply {
                    // Choosing an option writes its name, id and selection into the bundle item.
                    // The options row then shows the chosen name in place of the old title.
                    bundleItem.title = configName
                    bundleItem.bundleId = optionId
                    bundleItem.bundleOption = optionSelection
                }
                // Refreshing the options adapter redraws the updated bundle item before the sheet
                // closes.
                optionsRecyclerView.adapter?.notifyDataSetChanged()
                bottomSheetDialog.dismiss()
            }
        })
        val closeBtn = bottomSheetDialog.findViewById<ImageView>(R.id.close_filter_btn)
        // The close icon dismisses the sheet without changing the bundle item.
        closeBtn?.setOnClickListener(BundleOptionsDismissListener(bottomSheetDialog))
        bottomSheetDialog.show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels every request tagged with screenTag, so Volley delivers no response to this
        // screen after its views are destroyed.
        VolleySingleton.getInstance(context).requestQueue.cancelAll(screenTag)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reacts only to a successful item-removal result.
        if (requestCode == ShopConstants.REQUEST_ITEM_REMOVE && resultCode == Activity.RESULT_OK) {
            // Applies only when the returned sku matches this product. Another product's removal
            // leaves the button unchanged.
            if (data != null && data.extras != null && data.extras!!.containsKey("sku") && product.sku == data.extras!!.getString("sku")) {
                // Re-registers this fragment as the click handler and restores the add-to-cart
                // label, so the button adds to the cart again.
                addtoCartBtn.setOnClickListener(this)
                addtoCartBtn.text = resources.getString(R.string.add_to_cart)
            }
        }
    }
}
