/*
 * Shows the products of one shop collection as cards, each with its name, category, prices, stock
 * tag and image. The list comes from the constructor or from setData, and each bind fills one card
 * and wires a click that logs a tracker event and opens the product's detail page by its itemslug.
 */
package com.valrara.popxo.shop.adapter

import android.app.Activity
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.valrara.popxo.R
import com.valrara.popxo.customviews.TypefacedTextView
import com.valrara.popxo.helper.Utils
import com.valrara.popxo.shop.entity.ShopFeedProductItem
import com.valrara.popxo.shop.entity.ShopHomeEntity
import com.valrara.popxo.shop.helper.ShopHelper
import com.valrara.popxo.tracker.CustomTracker

import java.util.ArrayList

class ShopProductItemCollectionAdapter : RecyclerView.Adapter<ShopProductItemCollectionAdapter.ViewHolder> {

    private var context: Activity
    private var productItemList: ArrayList<ShopFeedProductItem>

    constructor(context: Activity, productItemList: ArrayList<ShopFeedProductItem>) {
        this.context = context
        this.productItemList = productItemList
    }

    override fun getItemCount(): Int = productItemList.size

    /**
     * Swaps the list reference without notifying observers, so rows redraw only when the caller
     * refreshes the adapter; the unchecked cast does not check elements, so a wrong element type
     * fails only when bind reads it.
     */
    @Suppress("UNCHECKED_CAST")
    fun setData(shopHomeEntity: ShopHomeEntity) {
        this.productItemList = shopHomeEntity.dataList as ArrayList<ShopFeedProductItem>
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(productItemList[position], context)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate = LayoutInflater.from(context).inflate(R.layout.shop_homefeed_collection_product, parent, false)
        return ViewHolder(inflate)
    }

    /**
     * All views are looked up once when the holder is created, so bind only sets their values.
     */
    class ViewHolder(inflate: View) : RecyclerView.ViewHolder(inflate) {
        var productImg: ImageView = inflate.findViewById<ImageView>(R.id.product_img)
        var stockTag: TypefacedTextView = inflate.findViewById<TypefacedTextView>(R.id.stock_tag)
        var productName: TypefacedTextView = inflate.findViewById<TypefacedTextView>(R.id.product_name)
        var productCategory: TypefacedTextView = inflate.findViewById<TypefacedTextView>(R.id.product_category)
        var productPrice: TypefacedTextView = inflate.findViewById<TypefacedTextView>(R.id.product_price)
        var productFinalPrice: TypefacedTextView = inflate.findViewById<TypefacedTextView>(R.id.product_final_price)
        var productBuyBtn: TypefacedTextView = inflate.findViewById<TypefacedTextView>(R.id.product_buybtn)
        fun bind(productItem: ShopFeedProductItem, context: Activity) {

            // With the safe call, a null extensionAttributes or qty compares as not equal and
            // hides the tag, but the !! reads below still require extensionAttributes to be
            // non-null.
            stockTag.visibility = if (productItem.extensionAttributes?.qty.equals("Out of Stock")) View.VISIBLE else View.GONE
            // The original price shows only when onSale is exactly "Yes"; otherwise only the final
            // price is visible.
            productPrice.visibility = if (productItem.extensionAttributes?.onSale.equals("Yes")) View.VISIBLE else View.GONE
            productName.text = productItem.name
            productCategory.text = productItem.categoryName
            productFinalPrice.text = "INR " + productItem.extensionAttributes!!.finalPrice
            // OR-ing the flag is idempotent, so recycled views that already carry strike-through
            // stay unchanged.
            productPrice.paintFlags = productPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            productPrice.text = "INR " + productItem.extensionAttributes!!.price

            // The image URL joins a fixed catalog path with the item's image path and appends the
            // screen width from Utils as a query parameter.
            Glide.with(context).asBitmap().load("https://img-static.shop.example/shopstore/media/catalog/product" + productItem.image + "?tr=w-" + Utils.getTotalScreenWidth(context)).into(productImg)

            // The listener is set again on each bind so a recycled card opens the product it
            // currently shows.
            itemView.setOnClickListener { v ->
                CustomTracker.getInstance(context).sendEventOnAllPlateforms("Shop Collection Feed", productItem.itemslug, "")
                ShopHelper().moveToDetailPage(context,productItem.itemslug)
            }

            // This relies on the stock tag's visibility set at the start of bind, so this check
            // must stay after that line.
            if (stockTag.visibility == View.VISIBLE) {
                productBuyBtn.setBackgroundResource(R.drawable.circular_flat_fill_black25_5)
            } else
                productBuyBtn.setBackgroundResource(R.drawable.circular_flat_fill_pink_5)
        }

    }
}
