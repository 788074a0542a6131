/*
 * Binds one shop collection row: title, category, description and button text from a
 * ShopHomeEntity, plus a swipeable horizontal product list with a page indicator. The constructor
 * sets up the list once. Each bind pushes new items to the adapter and rewires two click targets.
 * Both targets log a "Shop Collection Feed" event and open a collection page through ShopHelper.
 */
package com.valrara.popxo.shop.viewholders

import android.app.Activity
import android.net.Uri
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.valrara.popxo.R
import com.valrara.popxo.customviews.TypefacedTextView
import com.valrara.popxo.pagerindicator.PageIndicator
import com.valrara.popxo.shop.adapter.ShopProductItemCollectionAdapter
import com.valrara.popxo.shop.entity.ShopFeedProductItem
import com.valrara.popxo.shop.entity.ShopHomeEntity
import com.valrara.popxo.shop.helper.ShopHelper
import com.valrara.popxo.tracker.CustomTracker

class ShopCollectionViewHolder(inflate: View, context: Activity): RecyclerView.ViewHolder(inflate) {
    private val titleTv:TypefacedTextView = inflate.findViewById(R.id.collection_title)
    private val subtitleTv:TypefacedTextView = inflate.findViewById(R.id.collection_subtitle)
    private val desTv:TypefacedTextView = inflate.findViewById(R.id.collection_des)
    private val shopnowTv:TypefacedTextView = inflate.findViewById(R.id.collection_shopnow)
    private val morecollectionTv:TypefacedTextView = inflate.findViewById(R.id.collection_shopmorecollection)

    private val pageIndicator: PageIndicator = inflate.findViewById<View>(R.id.pageIndicator) as PageIndicator
    private val recyclerView: RecyclerView = inflate.findViewById(R.id.collection_rv)

    /**
     * The adapter is built over this list, but the holder never adds to it; new items reach the
     * adapter only through setData in bind.
     */
    private val dataList: ArrayList<ShopFeedProductItem> = ArrayList()
    private val collectionAdapter: ShopProductItemCollectionAdapter

    init{
        collectionAdapter = ShopProductItemCollectionAdapter(context, dataList)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Nested scrolling is off so swipes stay in this list, and fixed size tells RecyclerView
        // that adapter changes never resize it.
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = collectionAdapter
        pageIndicator.attachTo(recyclerView)
        // PagerSnapHelper settles each fling on a single item, which gives page-by-page swiping.
        val linearSnapHelper = PagerSnapHelper()
        linearSnapHelper.attachToRecyclerView(recyclerView)
    }

    fun bind(context: Activity, shopCollectionEntity: ShopHomeEntity){
        titleTv.text = shopCollectionEntity.title
        subtitleTv.text = shopCollectionEntity.category
        desTv.text = shopCollectionEntity.description
        morecollectionTv.text = shopCollectionEntity.buttonText
        // With an empty dataList the adapter is not updated, so items from an earlier bind of this
        // recycled holder can stay on screen.
        if(shopCollectionEntity.dataList.size > 0){
            collectionAdapter.setData(shopCollectionEntity)
            collectionAdapter.notifyDataSetChanged()
            pageIndicator.attachTo(recyclerView)
        }

        shopnowTv.setOnClickListener {
            // Shop now acts only on a non-null, non-empty category, which ShopHelper turns into a
            // slug.
            if(shopCollectionEntity.category != null && shopCollectionEntity.category!!.isNotEmpty()){
                CustomTracker.getInstance(context).sendEventOnAllPlateforms("Shop Collection Feed", shopCollectionEntity.category, "")
                ShopHelper().moveToCollectionPage(context, ShopHelper().getSlugfromCategory(shopCollectionEntity.category!!));
            }
        }

        morecollectionTv.setOnClickListener {
            CustomTracker.getInstance(context).sendEventOnAllPlateforms("Shop Collection Feed", shopCollectionEntity.category, "")
            // This target takes its slug from the last path segment of buttonLink; for example, a
            // path ending in /collections/summer gives summer.
            ShopHelper().moveToCollectionPage(context, Uri.parse(shopCollectionEntity.buttonLink).lastPathSegment);
        }
    }
}
