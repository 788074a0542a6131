/*
 * A horizontally scrolling bar of shop category names that sets up its own layout manager and
 * adapter, so placing it in a layout is enough. The adapter loads the categories once from
 * Topics.getShopCategories when it is created. Tapping a row opens that category's collection page
 * through ShopHelper, using the category slug. It also sends a "Shop_Mega_Menu" tracking event
 * with the category name and the row position as text.
 */
package com.valrara.popxo.shop.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valrara.popxo.R
import com.valrara.popxo.customviews.TypefacedTextView
import com.valrara.popxo.shop.helper.ShopHelper
import com.valrara.popxo.tracker.CustomTracker
import com.valrara.popxo.user.Topics

class ShopCategoriesBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RecyclerView(context, attrs, defStyleAttr) {

    init {
        this.layoutManager = LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false)
        // These padding values are raw pixels, not dp, so the visual gap shrinks on denser
        // screens.
        setPadding(16, 0, 16, 0)
        setBackgroundColor(resources.getColor(R.color.white))
        adapter = ShopCategoriesBarAdapter(getContext())
    }

    class ShopCategoriesBarAdapter(private val context: Context) : RecyclerView.Adapter<ShopCategoriesBarAdapter.ViewHolder>() {

        private var categoriesList: ArrayList<Topics> = Topics.getShopCategories(context)

        override fun getItemCount(): Int {
            return categoriesList.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.titleView.text = categoriesList[position].name

            holder.itemView.setOnClickListener {
                ShopHelper().moveToCollectionPage(
                    context,
                    categoriesList[position].slug
                )

                // The position is turned into text by string concatenation, so position 3 is sent
                // as "3".
                CustomTracker.getInstance(context).sendEventOnAllPlateforms("Shop_Mega_Menu",
                    "Shop Mega Menu",
                    categoriesList[position].name,
                    "" + position)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // With a null parent, the row root's layout attributes are not applied during
            // inflation, and the RecyclerView gives the row default layout params instead.
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.shopcatery_bar_item, null, false))
        }

        class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var titleView: TypefacedTextView = view.findViewById(R.id.pagertab_item)
        }
    }
}
