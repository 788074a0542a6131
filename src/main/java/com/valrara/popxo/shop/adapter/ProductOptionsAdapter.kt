/*
 * Lists the options of a configurable product as tappable labels. Entries may be null. A null
 * entry still takes a row, shows no text and ignores taps. A tap on a non-null entry hands it to
 * the ShopProductListener, so the caller decides what choosing that option does.
 */
package com.valrara.popxo.shop.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valrara.popxo.R
import com.valrara.popxo.customviews.TypefacedTextView
import com.valrara.popxo.shop.entity.ConfigurableProductOptionsItem
import com.valrara.popxo.shop.interfaces.ShopProductListener

class ProductOptionsAdapter (private var configurableProductOptionsItem: List<ConfigurableProductOptionsItem?>,private var shopProductListener: ShopProductListener)
    : RecyclerView.Adapter<ProductOptionsAdapter.OptionsViewHolder>() {
    override fun getItemCount(): Int {
        return configurableProductOptionsItem.size
    }

    override fun onBindViewHolder(holder: OptionsViewHolder, position: Int) {
        // A null entry gives null text, which the TextView shows as empty.
        holder.optionTv.text=configurableProductOptionsItem[position]?.label
        holder.itemView.setOnClickListener {
            // let skips the callback for a null entry, so the listener only ever receives a
            // non-null option.
            configurableProductOptionsItem[position]?.let { shopProductListener.ProductListener(it) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionsViewHolder {
        return OptionsViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.product_option_spinner,parent,false))
    }

    /**
     * Holds only the label view; the whole row acts as the click target.
     */
    class OptionsViewHolder(inflater: View) : RecyclerView.ViewHolder(inflater){
        var optionTv :TypefacedTextView =inflater.findViewById(R.id.optionsparent_tv)
    }


}
