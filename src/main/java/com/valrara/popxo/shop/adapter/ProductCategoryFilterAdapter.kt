/*
 * Shows category filters as rows with a name and a tick that is visible only while the entity's
 * isSelected flag is true. Tapping a row flips that flag on the entity in the list passed in, so
 * the selection lives in those entities rather than in the adapter, and then every row is redrawn.
 */
package com.valrara.popxo.shop.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.valrara.popxo.R
import com.valrara.popxo.customviews.TypefacedTextView
import com.valrara.popxo.shop.entity.ProductCategoryFilterEntity

class ProductCategoryFilterAdapter (private var categoryFilterList : ArrayList<ProductCategoryFilterEntity>)  :RecyclerView.Adapter<ProductCategoryFilterAdapter.ViewHolder>(){
    override fun getItemCount(): Int {
        return categoryFilterList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemTv.text=categoryFilterList[position].categoryName
        // Visibility is set on every bind, both ways, because a recycled holder keeps the state of
        // the row it showed before.
        holder.itemTick.visibility= if (categoryFilterList[position].isSelected) View.VISIBLE else View.GONE

        // Several rows can be selected at once, because a tap toggles only its own entry and never
        // clears the others.
        holder.itemView.setOnClickListener {
            categoryFilterList[position].isSelected=!categoryFilterList[position].isSelected
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.sortfilter_item,parent,false))
    }

    /**
     * Looks up the label and tick views once per holder, so binding does no view lookups.
     */
    class ViewHolder(inflate : View): RecyclerView.ViewHolder(inflate){
        var itemTv :TypefacedTextView =inflate.findViewById(R.id.sort_filter_item_tv)
        var itemTick :ImageView =inflate.findViewById(R.id.sort_filter_item_tick)
    }
}
