/*
 * Shows one shop banner image, and a tap anywhere on the row opens a collection page. bind loads
 * the image only when the layout contains the banner view. The tap logs a "Shop Bottom Menu"
 * event.
 */
package com.valrara.popxo.shop.viewholders

import android.app.Activity
import android.net.Uri
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.valrara.popxo.R
import com.valrara.popxo.shop.entity.ShopBannerEntity
import com.valrara.popxo.shop.helper.ShopHelper
import com.valrara.popxo.tracker.CustomTracker

class ShopImageViewHolder(inflate: View): RecyclerView.ViewHolder(inflate) {
    private val imageView: ImageView? = inflate.findViewById(R.id.shop_image_banner)

    fun bind(context: Activity, shopBannerEntity: ShopBannerEntity){
        if (imageView != null) Glide.with(context).asBitmap().load(shopBannerEntity.image).into(imageView)

        itemView.setOnClickListener {
            CustomTracker.getInstance(context).sendEventOnAllPlateforms("Shop Bottom Menu", "ImageBanner", shopBannerEntity.clickUrl, "")
            // The slug is the last path segment of clickUrl, the same URL sent with the tracking
            // event.
            ShopHelper().moveToCollectionPage(context, Uri.parse(shopBannerEntity.clickUrl).lastPathSegment);
        }
    }
}
