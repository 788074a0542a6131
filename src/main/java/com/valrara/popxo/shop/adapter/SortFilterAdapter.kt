/*
 * Shows sort options as rows, with a tick on the selected one, and keeps at most one option
 * selected. A click clears every isSelelcted flag in the shared list and sets the clicked one. It
 * then hands that SortFilter to the ShopProductListener and redraws every row. The caller's list
 * is changed in place, so the caller sees the new selection too.
 */
package com.valrara.popxo.shop.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.valrara.popxo.R
import com.valrara.popxo.customviews.TypefacedTextView
import com.valrara.popxo.shop.entity.SortFilter
import com.valrara.popxo.shop.interfaces.ShopProductListener

class SortFilterAdapter(
    private var sortByFilterList: ArrayList<SortFilter>,
    private var shopProductListener: ShopProductListener
) :
    RecyclerView.Adapter<SortFilterAdapter.ViewHolder>() {


    override fun getItemCount(): Int {
        return sortByFilterList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemTv.text = sortByFilterList.get(position).name
        // GONE rather than INVISIBLE collapses the tick's space on unselected rows.
        holder.itemTick.visibility = if(sortByFilterList.get(position).isSelelcted) View.VISIBLE else View.GONE
        // Clearing all flags before setting one is what keeps the choice single: with three
        // options and option 0 selected, tapping option 2 leaves only option 2 true.
        holder.itemView.setOnClickListener(View.OnClickListener {
            for (i in 0 until sortByFilterList.size) {
                sortByFilterList[i].isSelelcted =false
            }
            sortByFilterList[position].isSelelcted = true
            shopProductListener.ProductListener(sortByFilterList[position])
            // A full rebind is needed because two rows change at once, the old tick row and the
            // new one.
            notifyDataSetChanged()
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.sortfilter_item, parent, false))
    }


    class ViewHolder(inflate: View) : RecyclerView.ViewHolder(inflate) {
        var itemTv: TypefacedTextView = inflate.findViewById(R.id.sort_filter_item_tv)
        var itemTick: ImageView = inflate.findViewById(R.id.sort_filter_item_tick)

    }

}
