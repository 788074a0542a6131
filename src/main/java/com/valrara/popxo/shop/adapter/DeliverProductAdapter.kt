/*
 * Renders product rows with an image, a name, an optional size and up to two prices.
 * onCreateViewHolder inflates the row, and the ViewHolder looks up its five views once.
 * onBindViewHolder then fills those views from the item's extensionAttributes at each position.
 */
package com.valrara.popxo.shop.adapter

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.valrara.popxo.R
import com.valrara.popxo.customviews.TypefacedTextView
import com.valrara.popxo.shop.entity.ShopFeedProductItem

class DeliverProductAdapter(private val context: Context?, private var dataList: ArrayList<ShopFeedProductItem>) : RecyclerView.Adapter<DeliverProductAdapter.ViewHolder>() {

    class ViewHolder(inflate: View) : RecyclerView.ViewHolder(inflate) {

        var productImg: ImageView = itemView.findViewById(R.id.cart_img)
        var productName: TypefacedTextView = itemView.findViewById(R.id.cart_productname)
        var productSize: TypefacedTextView = itemView.findViewById(R.id.cart_size)
        var productPrice: TypefacedTextView = itemView.findViewById(R.id.cart_price)
        var productFinalPrice: TypefacedTextView = itemView.findViewById(R.id.cart_final_price)

    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = dataList[position]
        // The context passed to the constructor must be non-null by the time rows bind, because
        // the !! throws otherwise.
        Glide.with(context!!)
                .asBitmap()
                .load("https://img-static.shop.example/media/catalog/product" + data.extensionAttributes?.imageUrl)
                .into(holder.productImg)
        holder.productName.text = data.name
        // Visibility is set on both branches because a recycled holder keeps the state of the row
        // it showed before. A null, empty or whitespace-only size hides the row.
        if (!data.extensionAttributes?.size.isNullOrBlank()) {
            holder.productSize.text = data.extensionAttributes?.size
            holder.productSize.visibility = View.VISIBLE
        } else {
            holder.productSize.visibility = View.GONE
        }
        // The original price is shown only when a price exists and onSale equals "Yes" in any
        // case. Otherwise only the final price appears.
        if (!data.extensionAttributes?.price.isNullOrBlank()) {
            if (data.extensionAttributes?.onSale.equals("Yes",ignoreCase = true)) {
                // The price string must parse as a number. "%.0f" rounds to a whole amount, e.g.
                // "1299.5" becomes "INR 1300".
                val price = "INR " + String.format("%.0f", data.extensionAttributes?.price?.toDouble())
                holder.productPrice.text = price
                // The strike-through marks this as the pre-sale price, shown beside the final
                // price.
                holder.productPrice.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
                holder.productPrice.visibility = View.VISIBLE
            } else {
                holder.productPrice.visibility = View.GONE
            }
        } else {
            holder.productPrice.visibility = View.GONE
        }
        // The final price shows whenever present, whatever onSale says. It uses the same rounding,
        // e.g. "799.00" gives "INR 799".
        if (!data.extensionAttributes?.finalPrice.isNullOrBlank()) {
            val finalPrice = "INR " + String.format("%.0f", data.extensionAttributes?.finalPrice?.toDouble())
            holder.productFinalPrice.text = finalPrice
            holder.productFinalPrice.visibility = View.VISIBLE
        } else {
            holder.productFinalPrice.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing false for attachToRoot leaves attaching the row to RecyclerView.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.deliver_product_item, parent, false)
        return ViewHolder(view)
    }
}
