/*
 * Feeds the shop home RecyclerView, mapping each entity's numeric itemType to a shop row and
 * handing any other type to TrendingFragmentAdapter. getItemViewType reads the type from the
 * entity, onCreateViewHolder inflates a layout and builds the matching holder for it, and
 * onBindViewHolder casts both holder and entity to that type's classes before binding. The adapter
 * keeps its own references to the activity and list that it passes to the superclass, so inserted
 * rows must match their itemType.
 */
package com.valrara.popxo.shop.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valrara.popxo.R
import com.valrara.popxo.entities.Entity
import com.valrara.popxo.fragments.TrendingFragmentAdapter
import com.valrara.popxo.shop.ShopConstants
import com.valrara.popxo.shop.entity.LoadMoreEntity
import com.valrara.popxo.shop.entity.ReviewEntity
import com.valrara.popxo.shop.entity.ShopBannerEntity
import com.valrara.popxo.shop.entity.ShopCategoryEntity
import com.valrara.popxo.shop.entity.ShopFeedProductItem
import com.valrara.popxo.shop.entity.ShopHomeEntity
import com.valrara.popxo.shop.viewholders.ShopBannerViewHolder
import com.valrara.popxo.shop.viewholders.ShopCarouselViewHolder
import com.valrara.popxo.shop.viewholders.ShopCategoryViewHolder
import com.valrara.popxo.shop.viewholders.ShopCollectionViewHolder
import com.valrara.popxo.shop.viewholders.ShopFooterViewHolder
import com.valrara.popxo.shop.viewholders.ShopGridCarouselViewHolder
import com.valrara.popxo.shop.viewholders.ShopHorizontalCarouselViewHolder
import com.valrara.popxo.shop.viewholders.ShopImageViewHolder
import com.valrara.popxo.shop.viewholders.ShopProductItemViewHolder
import com.valrara.popxo.shop.viewholders.ShopProductReviewViewHolder
import com.valrara.popxo.shop.viewholders.ShopSocailViewHolder

import java.util.ArrayList

/**
 * Open so that other feeds can reuse the shop row mapping; overrides can add types and still call
 * super for the rest.
 */
open class ShopHomeAdapter : TrendingFragmentAdapter {

    /**
     * The same Activity given to the superclass, used here as the inflation context and passed to
     * each shop holder.
     */
    private val activity: Activity
    /**
     * The same list reference given to the superclass constructor, so positions used here match
     * the base adapter's rows up to dataList.size.
     */
    private var dataList: ArrayList<Entity>

    /**
     * Uses the "Shop" feed name with no bottom loader.
     */
    constructor(activity: Activity, dataList: ArrayList<Entity>) : this(activity, dataList, "Shop", false)

    /**
     * Uses the "shop" feed name and passes the loader flag through.
     */
    constructor(activity: Activity, dataList: ArrayList<Entity>, showBottonLoader: Boolean) : this(activity, dataList, "shop", showBottonLoader)

    constructor(activity: Activity, dataList: ArrayList<Entity>, feedName: String, showBottonLoader: Boolean) : super(activity, dataList, feedName, showBottonLoader) {
        this.activity = activity
        this.dataList = dataList
    }

    /**
     * Dispatches on the holder's view type, not on the entity, so the entity at this position must
     * be the class each branch casts to or a ClassCastException is thrown.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = holder.itemViewType
        when (viewType) {
            ShopConstants.SHOP_BANNER -> {
                (holder as ShopBannerViewHolder).bind(activity, dataList[position] as ShopBannerEntity)
            }
            ShopConstants.SHOP_CATEGORY -> {
                (holder as ShopCategoryViewHolder).bind(activity, dataList[position] as ShopCategoryEntity)
            }
            // The three carousel types all bind a LoadMoreEntity and differ only in which holder
            // lays it out.
            ShopConstants.SHOP_FEED_CAROUSEL -> {
                (holder as ShopCarouselViewHolder).bind(activity, dataList[position] as LoadMoreEntity)
            }
            ShopConstants.SHOP_FEED_HORIZONTAL_CAROUSEL -> {
                (holder as ShopHorizontalCarouselViewHolder).bind(activity, dataList[position] as LoadMoreEntity)
            }
            ShopConstants.SHOP_FEED_GRID_CAROUSEL -> {
                (holder as ShopGridCarouselViewHolder).bind(activity, dataList[position] as LoadMoreEntity)
            }
            ShopConstants.SHOP_FEED_PRODUCT_ITEM -> {
                (holder as ShopProductItemViewHolder).bind(activity, dataList[position] as ShopFeedProductItem)
            }
            ShopConstants.SHOP_COLLECTION -> {
                (holder as ShopCollectionViewHolder).bind(activity, dataList[position] as ShopHomeEntity)
            }
            // Banner, image banner and social rows share ShopBannerEntity; category and footer
            // rows share ShopCategoryEntity.
            ShopConstants.SHOP_IMAGE_BANNER -> {
                (holder as ShopImageViewHolder).bind(activity, dataList[position] as ShopBannerEntity)
            }
            ShopConstants.SHOP_IMAGE_FOOTER -> {
                (holder as ShopFooterViewHolder).bind(activity, dataList[position] as ShopCategoryEntity)
            }
            ShopConstants.SHOP_SOCAIL -> {
                (holder as ShopSocailViewHolder).bind(activity, dataList[position] as ShopBannerEntity)
            }
            ShopConstants.SHOP_CART_PRODUCT_ITEM_REVIEW -> {
                (holder as ShopProductReviewViewHolder).bind(activity, dataList[position] as ReviewEntity)
            }
            else -> {
                // Types not listed here, such as the loader row at dataList.size, go to the base
                // adapter's binding.
                super.onBindViewHolder(holder, position)
            }
        }
    }

    /**
     * Each shop view type gets its own layout inflated against the parent without attaching it,
     * because RecyclerView attaches item views itself.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return when (viewType) {
            ShopConstants.SHOP_BANNER -> {
                val viewHotelLayoutCard = LayoutInflater.from(activity).inflate(R.layout.banner_imageslider_view, viewGroup, false)
                ShopBannerViewHolder(viewHotelLayoutCard, activity)
            }

            ShopConstants.SHOP_CATEGORY -> {
                val viewHotelLayoutCard = LayoutInflater.from(activity).inflate(R.layout.category_recyclerview, viewGroup, false)
                ShopCategoryViewHolder(viewHotelLayoutCard, activity)
            }
            ShopConstants.SHOP_FEED_CAROUSEL -> {
                // The plain, horizontal and grid carousels reuse one layout; the holder class
                // alone decides how the items are arranged.
                val viewHotelLayoutCard = LayoutInflater.from(activity).inflate(R.layout.shop_carouselview, viewGroup, false)
                ShopCarouselViewHolder(viewHotelLayoutCard, activity)
            }

            ShopConstants.SHOP_FEED_HORIZONTAL_CAROUSEL -> {
                val viewHotelLayoutCard = LayoutInflater.from(activity).inflate(R.layout.shop_carouselview, viewGroup, false)
                ShopHorizontalCarouselViewHolder(viewHotelLayoutCard, activity)
            }

            ShopConstants.SHOP_FEED_GRID_CAROUSEL -> {
                val viewHotelLayoutCard = LayoutInflater.from(activity).inflate(R.layout.shop_carouselview, viewGroup, false)
                ShopGridCarouselViewHolder(viewHotelLayoutCard, activity)
            }

            ShopConstants.SHOP_FEED_PRODUCT_ITEM -> {
                val viewHotelLayoutCard = LayoutInflater.from(activity).inflate(R.layout.shop_product_itemview, viewGroup, false)
                ShopProductItemViewHolder(viewHotelLayoutCard, activity)
            }
            ShopConstants.SHOP_COLLECTION -> {
                val viewHotelLayoutCard = LayoutInflater.from(activity).inflate(R.layout.shop_collection_view, viewGroup, false)
                ShopCollectionViewHolder(viewHotelLayoutCard, activity)
            }
            ShopConstants.SHOP_IMAGE_BANNER -> {
                val viewHotelLayoutCard = LayoutInflater.from(activity).inflate(R.layout.shop_image_view, viewGroup, false)
                // Unlike the other shop holders, the image banner and footer holders are built
                // without the activity.
                ShopImageViewHolder(viewHotelLayoutCard)
            }
            ShopConstants.SHOP_IMAGE_FOOTER -> {
                val viewHotelLayoutCard = LayoutInflater.from(activity).inflate(R.layout.shop_footer_view, viewGroup, false)
                ShopFooterViewHolder(viewHotelLayoutCard)
            }
            ShopConstants.SHOP_SOCAIL -> {
                val viewHotelLayoutCard = LayoutInflater.from(activity).inflate(R.layout.shop_social_view, viewGroup, false)
                ShopSocailViewHolder(viewHotelLayoutCard, activity)
            }
            ShopConstants.SHOP_CART_PRODUCT_ITEM_REVIEW -> {
                val viewHotelLayoutCard = LayoutInflater.from(activity).inflate(R.layout.shop_product_review, viewGroup, false)
                ShopProductReviewViewHolder(viewHotelLayoutCard, activity)
            }

            else -> {
                // Any unrecognised type falls to the base adapter, which must therefore know every
                // type its own rows can report.
                super.onCreateViewHolder(viewGroup, viewType)
            }
        }
    }

    /**
     * Reads the row type straight from the entity's itemType, so server data chooses both the
     * layout and the bind cast.
     */
    override fun getItemViewType(position: Int): Int {
        if (dataList.isNotEmpty()) {
            // One past the last entity (position 3 in a three-item list) is the extra row the base
            // adapter adds, so the base adapter supplies its type.
            if (position == dataList.size) {
                return super.getItemViewType(position)
            }

            if (dataList[position].itemType != null) {
                // itemType is converted with toInt(), so its numeric value must equal one of the
                // ShopConstants codes or a type the base adapter handles.
                return dataList[position].itemType.toInt()
            }

        }
        // Reached on an empty list or a null itemType, leaving the choice of type to the base
        // adapter.
        return super.getItemViewType(position)
    }
}
