/*
 * Supplies the carousel base class with a two-column GridLayoutManager, which by default lays
 * items out vertically, two per row.
 */
package com.valrara.popxo.shop.viewholders

import android.app.Activity
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ShopGridCarouselViewHolder(inflate: View, context: Activity): ShopCarouselViewHolder(inflate, context) {

    override fun getLayoutManager(context: Activity): RecyclerView.LayoutManager? {
        return GridLayoutManager(context, 2)
    }


}
