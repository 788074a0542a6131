/*
 * Gives the carousel base class a horizontal, non-reversed LinearLayoutManager, so items sit in a
 * single row that scrolls sideways.
 */
package com.valrara.popxo.shop.viewholders

import android.app.Activity
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ShopHorizontalCarouselViewHolder(inflate: View, context: Activity): ShopCarouselViewHolder(inflate, context) {
    override fun getLayoutManager(context: Activity): RecyclerView.LayoutManager? {
        return LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)
    }
}
