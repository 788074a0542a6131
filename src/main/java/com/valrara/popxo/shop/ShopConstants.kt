/*
 * Builds the list of shop sort options and holds the shop's shared integer and string constants.
 * getSortFilter pairs three parallel arrays by index into SortFilter objects and returns them all
 * unselected. The companion object keeps integer codes in the 2001–2012 and 5001–5003 ranges and
 * three string keys.
 */
package com.valrara.popxo.shop

import android.content.Context
import com.valrara.popxo.R
import com.valrara.popxo.shop.entity.SortFilter

class ShopConstants {

    /**
     * Each option reads the same index from the name, sortBy and sortOrder arrays, and the loop
     * runs over the names array. All three arrays must therefore keep five entries in matching
     * order. For example, index 3 yields the price_low_to_high label with "price" and "asc", and
     * index 4 yields "price" with "desc".
     */
    fun getSortFilter(context: Context): ArrayList<SortFilter> {
        val SortFiltersByArray = arrayOf("created_at", "sort_order", "name", "price", "price")
        val SortFiltersOrderArray = arrayOf("desc", "asc", "asc", "asc", "desc")
        val sortFilterNames = arrayOf(context.resources.getString(R.string.newest), context.resources.getString(R.string.popularity), context.resources.getString(R.string.productname),
                context.getString(R.string.price_low_to_high), context.getString(R.string.price_high_to_low))
        val sortFilters = ArrayList<SortFilter>()
        var i = 0
        while (i < sortFilterNames.size) {
            val sortFilter = SortFilter()
            sortFilter.name = sortFilterNames[i]
            sortFilter.sortBy = SortFiltersByArray[i]
            sortFilter.sortOrder = SortFiltersOrderArray[i]
            // Every option in the returned list starts unselected, so no sort is marked as active.
            sortFilter.isSelelcted = false
            sortFilters.add(sortFilter)
            i++
        }

        return sortFilters
    }


    companion object {

        var SHOP_BANNER = 2001
        var SHOP_CATEGORY = 2002
        var SHOP_FEED_CAROUSEL = 2003
        var SHOP_FEED_GRID_CAROUSEL = 2004
        var SHOP_FEED_PRODUCT_ITEM = 2005
        var SHOP_COLLECTION = 2006
        var SHOP_IMAGE_BANNER = 2007
        var SHOP_IMAGE_FOOTER = 2008

        var SHOP_SOCAIL = 2009
        var SHOP_FEED_HORIZONTAL_CAROUSEL = 2010

        var SHOP_CART_PRODUCT_ITEM = 2011
        var SHOP_CART_PRODUCT_ITEM_REVIEW = 2012

        val REQUEST_ITEM_REMOVE = 5001

        val REQUEST_UPDATE_CART = 5002
        val REQUEST_UPDATE_CART_PRICE = 5003

        @JvmField
        val MOVE_TO_DETAIL = "product_detail"
        val MOVE_TO_COLLECTION = "product_collection"
        @JvmField
        val KEY_MOVE_TO="ket_move_to"
    }
}
