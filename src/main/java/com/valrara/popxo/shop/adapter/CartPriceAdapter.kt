/*
 * Shows a cart's price lines as a list of name and value rows, each built from the cart_price_item
 * layout.
 */
package com.valrara.popxo.shop.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valrara.popxo.R
import com.valrara.popxo.customviews.TypefacedTextView
import com.valrara.popxo.shop.entity.CartPriceEntity

class CartPriceAdapter(private var priceDataList: ArrayList<CartPriceEntity>) : RecyclerView.Adapter<CartPriceAdapter.ViewHolder>() {

    /**
     * The grand total of the listed cart, kept beside its rows.
     */
    var totalPrice: Double = 0.0

    /**
     * Holds the two text views of one row so onBindViewHolder can fill them without searching the
     * view tree on every bind.
     */
    class ViewHolder(inflate: View) : RecyclerView.ViewHolder(inflate) {
        var nameTv: TypefacedTextView = inflate.findViewById(R.id.name)
        var valueTv: TypefacedTextView = inflate.findViewById(R.id.value)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.cart_price_item, parent, false)
        return ViewHolder(inflate)
    }

    override fun getItemCount(): Int {
        return priceDataList.size
    }

    /**
     * Rows take no clicks, and their order and count come straight from priceDataList, so changes
     * to that list only appear after the adapter is notified.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.nameTv.text = priceDataList[position].title
        holder.valueTv.text = priceDataList[position].value
    }
}
