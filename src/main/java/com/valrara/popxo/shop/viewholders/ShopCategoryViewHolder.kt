/*
 * Shows category tiles in a two-column grid. Bind installs a span lookup and an adapter only when
 * the list is not empty. One GridLayoutManager is kept per holder and reused across binds.
 */
package com.valrara.popxo.shop.viewholders

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valrara.popxo.R
import com.valrara.popxo.shop.adapter.CategoryItemAdapter
import com.valrara.popxo.shop.entity.ShopCategoryEntity

class ShopCategoryViewHolder(inflate: View, context: Context) : RecyclerView.ViewHolder(inflate) {

    private val rcView: RecyclerView = inflate.findViewById(R.id.category_rv)
    private val layoutManager: GridLayoutManager = GridLayoutManager(context, 2)

    fun bind(context: Context, dataItem: ShopCategoryEntity) {
        if (dataItem.dataList.isNotEmpty()) {
            // With an odd item count, the last item spans both columns
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // With 5 items, position 4 returns 2 and positions 0 to 3 return 1; with 4
                    // items every position returns 1.
                    return if (dataItem.dataList.size % 2 != 0 && position == ((dataItem.dataList.size) - 1)) 2 else 1;
                }
            }
            // The lookup is replaced on each bind, so it always reads the size of the current
            // list.
            rcView.layoutManager = layoutManager
            rcView.adapter = CategoryItemAdapter(context, dataItem.dataList as ArrayList<ShopCategoryEntity>)
        }
    }
}
