/*
 * Lays out shop categories as tiles, sizing each tile from the screen width before passing it to
 * CategoryItemViewHolder.bind.
 */
package com.valrara.popxo.shop.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valrara.popxo.R
import com.valrara.popxo.helper.Utils
import com.valrara.popxo.shop.entity.ShopCategoryEntity
import com.valrara.popxo.shop.viewholders.CategoryItemViewHolder

class CategoryItemAdapter(private var context: Context, private var dataList: ArrayList<ShopCategoryEntity>) :
    RecyclerView.Adapter<CategoryItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryItemViewHolder {
        return CategoryItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.category_item_view, parent, false))
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: CategoryItemViewHolder, position: Int) {
        // The usable width is the total screen width less pxFromDp(context, 8f), and context must
        // be an Activity for this cast to succeed.
        val screenWidth = Utils.getTotalScreenWidth(context as Activity) - Utils.pxFromDp(context, 8f)
        // A lone last item in an odd-sized list spans the full width
        if(dataList.size%2 != 0 && position == dataList.size-1)
            // Example: with a usable width of 1056, a lone last tile gets width 1056 and height
            // 960, while other tiles get 528 and 480, the height being 0.91 of the width,
            // truncated.
            holder.bind(context,dataList[position],screenWidth,(screenWidth*0.91).toInt())
        else {
            holder.bind(context,dataList[position],screenWidth/2,(screenWidth/2*0.91).toInt())
        }
    }
}
