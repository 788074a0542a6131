/*
 * Lists bundle option entries as clickable rows, one inflated option row per entry, each showing
 * the entry's title. A tap passes the non-null entry behind that row to the ShopProductListener
 * given at construction, so what a pick does is decided by the listener's owner.
 */
package com.valrara.popxo.shop.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valrara.popxo.R
import com.valrara.popxo.customviews.TypefacedTextView
import com.valrara.popxo.shop.entity.BundleOptionEntity
import com.valrara.popxo.shop.interfaces.ShopProductListener

class BundleOptionAdapter(
    private var bundleProductOptions: List<BundleOptionEntity?>,
    private var shopProductListener: ShopProductListener
) :
    RecyclerView.Adapter<BundleOptionAdapter.OptionsViewHolder>() {
    class OptionsViewHolder(inflater: View) : RecyclerView.ViewHolder(inflater) {
        var optionTv: TypefacedTextView = inflater.findViewById(R.id.optionsparent_tv)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionsViewHolder {
        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.product_option_spinner, parent, false)
        return OptionsViewHolder(inflate)
    }

    override fun getItemCount(): Int {
        return bundleProductOptions.size
    }

    /**
     * Null entries are allowed: they show null text, and their row ignores taps because the
     * listener only runs inside let.
     */
    override fun onBindViewHolder(holder: OptionsViewHolder, position: Int) {
        holder.optionTv.text = bundleProductOptions[position]?.title
        holder.itemView.setOnClickListener {
            bundleProductOptions[position]?.let { shopProductListener.ProductListener(it) }
        }


    }
}
