/*
 * Shows one product review as "name | date", its text and a rating bar.
 */
package com.valrara.popxo.shop.viewholders

import android.app.Activity
import android.view.View
import android.widget.RatingBar
import androidx.recyclerview.widget.RecyclerView
import com.valrara.popxo.R
import com.valrara.popxo.customviews.TypefacedTextView
import com.valrara.popxo.shop.entity.ReviewEntity

class ShopProductReviewViewHolder(inflate: View, context: Activity) : RecyclerView.ViewHolder(inflate) {
    private val nameDateTv: TypefacedTextView = inflate.findViewById(R.id.review_user_name)
    private val revDes: TypefacedTextView = inflate.findViewById(R.id.review_des)
    private val ratingBar: RatingBar = inflate.findViewById(R.id.review_ratingvar)
    init {
        // With a maximum of 100, a rating string is treated as a score out of 100, so "80" fills
        // 80 of 100.
        ratingBar.max = 100
    }
    fun bind(context: Activity, reviewEntity: ReviewEntity) {
        nameDateTv.text = reviewEntity.customerName+" | "+reviewEntity.createdAt
        revDes.text = reviewEntity.detail
        // A null or empty rating resets the bar to 0, so a recycled row does not keep the previous
        // review's value.
        if(reviewEntity.rating.isNullOrEmpty())
            ratingBar.progress = 0
        else
            ratingBar.progress = reviewEntity.rating!!.toInt()
    }
}
