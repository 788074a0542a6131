/*
 * Binds one shop product to a grid card. It picks the stock or custom tag and the buy-button
 * background, shows the struck-through original price only for sale items, and sets the button
 * label for pre-order items. It then wires a card tap to a tracking event plus navigation to the
 * detail page, and loads the image with Glide. The constructor looks up the views and half the
 * screen width once, while bind reads only the item passed in, so it must run again for each
 * recycled position.
 */
package com.valrara.popxo.shop.viewholders

import android.app.Activity
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.valrara.popxo.R
import com.valrara.popxo.customviews.TypefacedTextView
import com.valrara.popxo.helper.Utils
import com.valrara.popxo.shop.entity.ShopFeedProductItem
import com.valrara.popxo.shop.helper.ShopHelper
import com.valrara.popxo.tracker.CustomTracker

class ShopProductItemViewHolder(inflate: View, context: Activity) : RecyclerView.ViewHolder(inflate) {
    private val productImg: ImageView = inflate.findViewById(R.id.product_img)
    private val stockTag: TypefacedTextView = inflate.findViewById(R.id.stock_tag)
    private val productName: TypefacedTextView = inflate.findViewById(R.id.product_name)
    private val productCategory: TypefacedTextView = inflate.findViewById(R.id.product_category)
    private val productPrice: TypefacedTextView = inflate.findViewById(R.id.product_price)
    private val productFinalPrice: TypefacedTextView = inflate.findViewById(R.id.product_final_price)
    private val productBuyBtn: TypefacedTextView = inflate.findViewById(R.id.product_buybtn)
    /**
     * Half the screen width goes into the image URL's width parameter so the fetched image fits a
     * two-column card; a 1080 px screen requests w-540.
     */
    private var width = Utils.getTotalScreenWidth(context) / 2

    fun bind(context: Activity, productItem: ShopFeedProductItem) {

        val extensionAttributes = productItem.extensionAttributes
        val productQty = extensionAttributes?.qty
        // The ignore-case equals on a nullable receiver returns false for null, so a missing qty
        // or attributes object falls through to the custom-tag branch.
        if (productQty.equals("Out of Stock", true)) {
            stockTag.text = "Out of Stock"
            stockTag.setBackgroundColor(context.resources.getColor(R.color.popxo_25_black))
            stockTag.visibility = View.VISIBLE
            productBuyBtn.setBackgroundResource(R.drawable.circular_flat_fill_black25_5)
        } else {
            //check whether custom tag is available or not
            val customTag = productItem.extensionAttributes?.customTag
            // Both non-stock branches set the pink button, so a recycled card that last showed an
            // out-of-stock item gets its normal button back.
            if (customTag.isNullOrEmpty()) {
                stockTag.visibility = View.GONE
                productBuyBtn.setBackgroundResource(R.drawable.circular_flat_fill_pink_5)
            } else {
                stockTag.text = customTag

                //custom tag color
                val customTagColor = productItem.extensionAttributes?.customTagColor
                // A non-empty custom colour string goes through Color.parseColor; otherwise the
                // fixed default colour string is used.
                if (productItem.extensionAttributes!=null && customTagColor!=null && !customTagColor.isEmpty())
                {
                    stockTag.setBackgroundColor(Color.parseColor(customTagColor))
                }else {
                    stockTag.setBackgroundColor(Color.parseColor("#e3b627"))
                }
                stockTag.visibility = View.VISIBLE
                productBuyBtn.setBackgroundResource(R.drawable.circular_flat_fill_pink_5)
            }
        }

        // The original price appears only when onSale matches "yes" in any letter case, and it
        // then sits struck through beside the final price.
        if (extensionAttributes?.onSale.equals("Yes", true)) {
            productPrice.visibility = View.VISIBLE
        } else {
            productPrice.visibility = View.GONE
        }

        productName.text = productItem.name
        productCategory.text = productItem.categoryName
        // A missing final price still renders the "INR " prefix with nothing after it.
        productFinalPrice.text = "INR ${extensionAttributes?.finalPrice ?: ""}"

        // OR-ing keeps the view's other paint flags, and adding the strike flag again on a rebind
        // changes nothing.
        productPrice.paintFlags = productPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        productPrice.text = "INR ${extensionAttributes?.price ?: ""}"

        if (extensionAttributes?.preOrder.equals("Yes", true)) {
            productBuyBtn.text = "PRE-ORDER"
        } else {
            productBuyBtn.text = "BUY"
        }

        // The listener is replaced on every bind and captures this item, so a recycled card opens
        // the product it currently shows.
        itemView.setOnClickListener {
            // The top-level slug is used when it is non-empty; otherwise the slug from extension
            // attributes feeds both the tracking event and the navigation.
            if (productItem.itemslug != null && productItem.itemslug!!.isNotEmpty()) {
                CustomTracker.getInstance(context).sendEventOnAllPlateforms(productItem.getTrackingEventName(), productItem.getTrackingCategory(), productItem.itemslug, "")
                ShopHelper().moveToDetailPage(context, productItem.itemslug)
            } else {
                CustomTracker.getInstance(context).sendEventOnAllPlateforms(productItem.getTrackingEventName(), productItem.getTrackingCategory(), productItem.extensionAttributes!!.slug, "")
                ShopHelper().moveToDetailPage(context, productItem.extensionAttributes!!.slug)
            }
        }
        val image = productItem.image
        // A blank image path falls back to the attribute imageUrl, or to an empty path if that is
        // also missing. Either path is appended to the same catalog base and width query.
        if (!image.isNullOrBlank()) {
            Glide.with(context).asBitmap().load("https://img-static.shop.example/shop/media/catalog/product$image?tr=w-$width").into(productImg)
        } else {
            Glide.with(context).asBitmap().load("https://img-static.shop.example/shop/media/catalog/product${extensionAttributes?.imageUrl ?: ""}?tr=w-$width").into(productImg)
        }
    }
}
