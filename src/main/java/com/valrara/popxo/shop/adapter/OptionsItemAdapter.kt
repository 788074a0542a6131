/*
 * Shows product options as a single-choice list. A tick marks the selected option, and options
 * whose qty reads out of stock are greyed out. Tapping an available option sets isSelected to true
 * for that position only, redraws every row, then passes the item to the ShopProductListener.
 * Selection lives in the items themselves, so the list the caller passed in sees the change.
 */
package com.valrara.popxo.shop.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.valrara.popxo.R
import com.valrara.popxo.customviews.TypefacedTextView
import com.valrara.popxo.shop.entity.ExtensionAttributes
import com.valrara.popxo.shop.interfaces.ShopProductListener

class OptionsItemAdapter(
    private val context: Context?,
    private var optionItems: ArrayList<ExtensionAttributes>,
    private var shopProductListener: ShopProductListener
) : RecyclerView.Adapter<OptionsItemAdapter.ItemViewHolder>() {


    override fun getItemCount(): Int {
        return optionItems.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val data = optionItems[position]
        holder.itemTv.text = data.configName
        if (data.isSelected) {
            holder.itemTick.visibility = View.VISIBLE
        } else {
            holder.itemTick.visibility = View.GONE
        }
        // The out-of-stock match ignores case. The listener is cleared because a recycled holder
        // could still carry one from an available option.
        if (data.qty.equals("Out of Stock", true)) {
            // The context must be non-null here, because the !! throws otherwise.
            holder.itemTv.setTextColor(context!!.resources.getColor(R.color.popxo_25_black))
            holder.itemView.setOnClickListener(null)
        } else {
            holder.itemTv.setTextColor(context!!.resources.getColor(R.color.popxo_87_black))
            // The lambda captures the position at bind time. notifyDataSetChanged rebinds every
            // row after a tap, so each row gets a listener for its current position.
            holder.itemView.setOnClickListener {
                // Only the tapped option stays selected
                for (i in 0 until optionItems.size) {

                    optionItems[i].isSelected = i == position
                }
                // Rebinding all rows clears the old tick. For example, tapping position 2 while 0
                // is selected hides 0's tick and shows 2's.
                notifyDataSetChanged()
                shopProductListener.ProductListener(data)
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.option_item, parent, false)
        return ItemViewHolder(view)
    }

    class ItemViewHolder(inflater: View) : RecyclerView.ViewHolder(inflater) {
        var itemTv: TypefacedTextView = inflater.findViewById(R.id.optionsitem_tv)
        var itemTick: ImageView = inflater.findViewById(R.id.option_tick)

    }
}
