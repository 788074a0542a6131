/*
 * Binds each WishListProductEntity to a WishListHolder inflated from the row_whishlist layout. The
 * adapter holds no state of its own beyond its constructor values. The context and both listeners,
 * typed as Any?, are passed unchanged to bind for every row, so the holder decides how they are
 * used.
 */
package com.valrara.popxo.shop.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valrara.popxo.R
import com.valrara.popxo.shop.entity.WishListProductEntity
import com.valrara.popxo.shop.viewholders.WishListHolder

class WishListAdapter(
    private val context: Context,
    private val wishListData: ArrayList<WishListProductEntity>,
    private val addItemListener: Any?,
    private val removeItemListener: Any?
) : RecyclerView.Adapter<WishListHolder>() {
    override fun getItemCount(): Int {
        return wishListData.size
    }

    override fun onBindViewHolder(viewHolder: WishListHolder, position: Int) {
        viewHolder.bind(context, wishListData[position], addItemListener, removeItemListener)
    }

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        position: Int
    ): WishListHolder {
        // With attachToRoot false the RecyclerView adds the row itself, while the parent still
        // supplies layout params for the inflated root.
        return WishListHolder(
            LayoutInflater.from(viewGroup.context).inflate(
                R.layout.row_whishlist, viewGroup, false
            )
        )
    }


}
