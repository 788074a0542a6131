/*
 * Binds a shop footer block: a Glide-loaded footer image, a category title and a row of
 * child-category labels built from a comma-separated string. Tapping the title logs a "Shop Bottom
 * Menu" event and opens that category's collection. Tapping a child label goes to onClick, which
 * opens the collection for the label's text without logging. onClick reads context, which is
 * lateinit and set only in bind.
 */
package com.valrara.popxo.shop.viewholders

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.valrara.popxo.R
import com.valrara.popxo.customviews.TypefacedTextView
import com.valrara.popxo.shop.entity.ShopCategoryEntity
import com.valrara.popxo.shop.helper.ShopHelper
import com.valrara.popxo.tracker.CustomTracker

class ShopFooterViewHolder(inflate: View): RecyclerView.ViewHolder(inflate), View.OnClickListener {
    private val footerImg: ImageView = inflate.findViewById(R.id.footer_img)
    private val subCategory: LinearLayout = inflate.findViewById(R.id.footer_category_tv)
    private val titleTv: TypefacedTextView = inflate.findViewById(R.id.footer_title_tv)
    private lateinit var context: Activity
    private lateinit var shopCategoryEntity: ShopCategoryEntity

    fun bind(context: Activity, shopCategoryEntity: ShopCategoryEntity) {
        this.context = context
        this.shopCategoryEntity = shopCategoryEntity

        Glide.with(context).asBitmap().load(shopCategoryEntity.footerImage).into(footerImg)
        titleTv.text = shopCategoryEntity.categoryTitle
        titleTv.setOnClickListener {
            CustomTracker.getInstance(context).sendEventOnAllPlateforms("Shop Bottom Menu", shopCategoryEntity.categoryTitle, "")
            ShopHelper().moveToCollectionPage(context, ShopHelper().getSlugfromCategory(shopCategoryEntity.categoryTitle));
        }

        // The split does no trimming, so "Tops,Dresses" gives two labels, and a null
        // childCategories gives no labels.
        val list: List<String>? = shopCategoryEntity.childCategories?.split(",")
        // Clearing first keeps a recycled holder from stacking labels left over from earlier
        // binds.
        subCategory.removeAllViews()
        for (i in 0 until (list?.size?:0)) {
            val tv = TypefacedTextView(context)
            tv.text = list?.get(i)?:""
            // setPadding takes pixels, so this is 8px on each side, while textSize is in sp.
            tv.setPadding(8,8,8,8)
            tv.textSize = 16F
            tv.setTextColor(context.resources.getColor(R.color.popxo_87_black))
            tv.gravity = Gravity.CENTER
            tv.setOnClickListener(this)
            subCategory.addView(tv)
        }
    }

    override fun onClick(v: View?) {
        ShopHelper().moveToCollectionPage(context, ShopHelper().getSlugfromCategory((v as TextView).text.toString()))
    }
}
