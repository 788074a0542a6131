/*
 * Binds one category cell in a RecyclerView. bind sizes the cell to the given width and height,
 * shows the title, and loads the homepage image through Glide at that size. Tapping the cell first
 * sends a tracking event and then opens the collection page. The slug for that page comes from the
 * category title, not from a stored field.
 */
package com.valrara.popxo.shop.viewholders

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.RequestOptions
import com.valrara.popxo.R
import com.valrara.popxo.customviews.TypefacedTextView
import com.valrara.popxo.shop.entity.ShopCategoryEntity
import com.valrara.popxo.shop.helper.ShopHelper
import com.valrara.popxo.tracker.CustomTracker
import com.valrara.popxo.viewholders.POPxoBaseViewHolder

class CategoryItemViewHolder(inflate: View) : POPxoBaseViewHolder(inflate) {
    private var parent: ConstraintLayout
    private var img: ImageView
    private var categoryTv: TypefacedTextView

    init {
        this.parent = inflate.findViewById(R.id.category_item_parent)
        img = inflate.findViewById(R.id.category_img)
        categoryTv = inflate.findViewById(R.id.category_tv)
    }

    private fun onCategoryClick(
        context: Context,
        get: ShopCategoryEntity,
        view: View?,
    ) {
        val customTracker = CustomTracker.getInstance(context)
        customTracker.sendEventOnAllPlateforms("Shop Trending Carousel", get.categoryTitle, "")
        val helper = ShopHelper()
        // The !! throws a NullPointerException if no slug is found for the title, so the tap then
        // ends after the tracking event.
        helper.moveToCollectionPage(context, ShopHelper().getSlugfromCategory(get.categoryTitle)!!)
    }

    fun bind(
        context: Context,
        get: ShopCategoryEntity,
        width: Int,
        height: Int,
    ) {
        // Replaces the root's layout params so each cell takes exactly the width and height the
        // caller passes, whatever the layout file says.
        this.parent.layoutParams = RecyclerView.LayoutParams(width, height)
        this.categoryTv.text = get.categoryTitle
        // With the override, Glide decodes the bitmap at width by height. The CDN URL below asks
        // for the same width.
        val load: RequestBuilder<Bitmap> =
            Glide.with(context).asBitmap().apply(RequestOptions().override(width, height))
        // Ask the image CDN for a copy resized to the cell width
        load.load(
            get.homepageImage?.replace(
                "https://img-static.cdn.example/",
                "https://img-static.cdn.example/tr:w-$width,rt-auto/"
            )
        ).into(this.img)
        // The listener is reset on every bind, so a recycled holder acts on the entity it
        // currently shows.
        itemView.setOnClickListener {
            onCategoryClick(context, get, it)
        }
    }

    override fun cancelAllImageRequests() {
        TODO("not implemented")
    }
}
