package com.valrara.popxo.shop.viewholders

import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.valrara.popxo.R
import com.valrara.popxo.helper.Utils
import com.valrara.popxo.shop.entity.MediaGalleryEntriesItem

class ProductDetailImageSliderViewHOlder(inflater: View) : RecyclerView.ViewHolder(inflater) {

    private val img: ImageView = inflater.findViewById(R.id.product_detail_banner_img)
    fun bindView(activity: AppCompatActivity,mediaGalleryEntriesItem: MediaGalleryEntriesItem) {
        // The total screen width is appended as the tr=w- query, so a 1080-pixel width gives
        // "...?tr=w-1080".
        Glide.with(activity).asBitmap().load(StringBuilder(
                "https://img-static.shop.example/store/media/catalog/product").append(mediaGalleryEntriesItem.file)
                .append("?tr=w-").append(Utils.getTotalScreenWidth(activity)).toString()).into(img)

    }
}
