/*
 * Binds one review row: product name and image, review text, date and status, plus a rating drawn
 * on five star ImageViews. Each bind first sets all five stars to the unfilled drawable and then
 * fills the first N, where N is the rating. Because of that reset, a recycled row never keeps
 * stars from an earlier review.
 */
package com.valrara.popxo.shop.viewholders

import android.content.Context
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.valrara.popxo.R
import com.valrara.popxo.customviews.TypefacedTextView
import com.valrara.popxo.shop.entity.ReviewEntity

import java.util.ArrayList

class ReviewListViewHolder(inflate: View) : RecyclerView.ViewHolder(inflate) {

    private val prouctImg = inflate.findViewById<ImageView?>(R.id.review_img)
    private val productName = inflate.findViewById<TypefacedTextView?>(R.id.review_name)
    private val messageTv = inflate.findViewById<TypefacedTextView?>(R.id.review_message)
    private val dateTv = inflate.findViewById<TypefacedTextView?>(R.id.review_date)
    private val statusTv = inflate.findViewById<TypefacedTextView?>(R.id.review_status)
    private val starViews: ArrayList<ImageView?> = ArrayList()

    /**
     * The order of the adds sets each star's index, which the fill loop in bind counts from the
     * left; the !! makes construction throw when any of the five ids is missing from the layout.
     */
    init {
        starViews.add(inflate.findViewById<ImageView>(R.id.review_start0)!!)
        starViews.add(inflate.findViewById<ImageView>(R.id.review_start1)!!)
        starViews.add(inflate.findViewById<ImageView>(R.id.review_start2)!!)
        starViews.add(inflate.findViewById<ImageView>(R.id.review_start3)!!)
        starViews.add(inflate.findViewById<ImageView>(R.id.review_start4)!!)
    }

    fun bind(reviewEntity: ReviewEntity, context: Context) {

        for (i in 0 until (starViews?.size ?: 0)) {
            starViews?.get(i)?.setImageDrawable(context.resources.getDrawable(R.drawable.ic_unfill_star))
        }

        productName?.text = reviewEntity.productName
        Glide.with(context).asBitmap().load("https://img-static.shop.example/store/media/catalog/product${reviewEntity.productImage}").into(prouctImg)
        messageTv?.text = reviewEntity.detail
        dateTv?.text = reviewEntity.createdAt
        statusTv?.text = reviewEntity.reviewStatus

        // A null rating fills no stars and a rating of 3 fills indices 0 to 2; the list holds five
        // views, so the rating must be at most five.
        for (i in 0 until (reviewEntity.rating?.toInt() ?: 0)) {
            starViews?.get(i)?.setImageDrawable(context.resources.getDrawable(R.drawable.ic_fill_star))
        }


    }

}
