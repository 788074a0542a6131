/*
 * Renders a titled section holding a nested product list and an optional load-more button. The
 * list layout comes from getLayoutManager, which subclasses may override. Bind hides the title and
 * button, sets a fresh adapter, and shows them again only when the list has items.
 */
package com.valrara.popxo.shop.viewholders

import android.app.Activity
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valrara.popxo.R
import com.valrara.popxo.customviews.FlatButton
import com.valrara.popxo.customviews.TypefacedTextView
import com.valrara.popxo.interfaces.ActionListener
import com.valrara.popxo.shop.adapter.ShopHomeAdapter
import com.valrara.popxo.shop.entity.LoadMoreEntity

open class ShopCarouselViewHolder(inflate: View, context: Activity) : RecyclerView.ViewHolder(inflate) {
    private val titleTv: TypefacedTextView = inflate.findViewById(R.id.shopcarousel_title)
    private val rcView: RecyclerView = inflate.findViewById(R.id.shopcarousel_rv)
    private val loadBtn: FlatButton = inflate.findViewById(R.id.shopcarousel_loadbtn)

    init {
        // getLayoutManager is called from the base init, before a subclass's own fields are set,
        // so an override must not read those fields.
        rcView.layoutManager = getLayoutManager(context)
        rcView.isNestedScrollingEnabled = false
        rcView.setHasFixedSize(true)
    }
    open fun getLayoutManager(context: Activity): RecyclerView.LayoutManager? {
        return LinearLayoutManager(context)
    }
    fun bind(context: Activity, loadMoreEntity: LoadMoreEntity) {
        // Both views start hidden on every bind, so a recycled row never shows the title or button
        // of an earlier section with items.
        loadBtn.visibility = View.GONE
        titleTv.visibility = View.GONE
        // The adapter is replaced even for an empty list, so items from an earlier bind are
        // cleared.
        rcView.adapter = ShopHomeAdapter(context, loadMoreEntity.dataList)
        if (loadMoreEntity.dataList.size > 0) {
            titleTv.visibility = loadMoreEntity.titleVisibility
            titleTv.text = loadMoreEntity.title

            if (loadMoreEntity.loadMoreText.isNullOrBlank()) {
                loadBtn.visibility = View.GONE
            } else {
                loadBtn.visibility = View.VISIBLE
                loadBtn.setButtonText(loadMoreEntity.loadMoreText)
                loadBtn.setOnClickListener(loadMoreEntity.loadMoreClickListner)
                // The listener is stored on the entity so code that later finishes a load can show
                // or hide this button's progress bar; isSuccess is passed through unchanged.
                loadMoreEntity.actionListener = object : ActionListener {
                    override fun actionSuccess(isSuccess: Boolean) {
                        run { loadBtn.setProgressbarVisibility(isSuccess) }
                    }
                }
            }
        }
    }
}
