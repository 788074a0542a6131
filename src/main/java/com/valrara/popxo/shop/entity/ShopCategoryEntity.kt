/*
 * A Gson-mapped shop category record whose `getEntity` returns an empty SHOP_CATEGORY placeholder
 * at once and fills it later. It queues an authenticated GET to `shopHomeEntity.api`, which
 * returns an array of categories. Categories with a homepage image go into the placeholder's list.
 * The adapter is then told to redraw the placeholder's row. A failed request is only logged, so
 * the placeholder stays empty.
 */
package com.valrara.popxo.shop.entity

import android.content.Context

import com.android.volley.Request
import com.android.volley.Response
import com.google.gson.annotations.SerializedName
import com.valrara.popxo.authentication.AuthenticationManager
import com.valrara.popxo.entities.Entity
import com.valrara.popxo.helper.Log
import com.valrara.popxo.helper.VolleySingleton
import com.valrara.popxo.network.GsonRequestListener
import com.valrara.popxo.shop.ShopConstants
import com.valrara.popxo.shop.adapter.ShopHomeAdapter

data class ShopCategoryEntity(
        @SerializedName("category_title")
        val categoryTitle: String? = null,
        @SerializedName("homepage_image")
        val homepageImage: String? = null,
        @SerializedName("footer_image")
        val footerImage: String? = null,
        @SerializedName("child_categories")
        val childCategories: String? = null,
        @SerializedName("entity_id")
        val id: String? = null
) : ShopBaseEntity() {

    fun getEntity(context: Context?, dataList: ArrayList<Entity>, adapter: ShopHomeAdapter, shopHomeEntity: ShopHomeEntity, tag: String): Entity {
        // The row position is taken before the request starts, so the caller must append the
        // returned entity to `dataList`. For example, if the size is 3, the entity must land at
        // index 3 for `notifyItemChanged(3)` to refresh it.
        val adapterPosition = dataList.size

        val shopCategoryEntity = ShopCategoryEntity()
        shopCategoryEntity.itemType = ShopConstants.SHOP_CATEGORY

        val gsonRequest = GsonRequestListener(
                Request.Method.GET,
                shopHomeEntity.api!!,
                Array<ShopCategoryEntity>::class.java,
                AuthenticationManager.getShopAuth(context),
                Response.Listener { response ->
                    val len = response.size
                    if (len > 0) {
                        //add from 0..n in dataList
                        var i = 0
                        // A do-while runs its body at least once. The `len > 0` guard is what
                        // keeps an empty response from reading `response[0]`.
                        do {
                            // Because `i` is incremented inside the index, `i - 1` points back at
                            // the element just checked. On the first pass, `response[0]` is tested
                            // and then added.
                            if (!response[i++].homepageImage.isNullOrEmpty()) shopCategoryEntity.setDataList.add(response[i - 1])
                        } while (i < len)
                    }
                    // This runs even when no category was kept, so an empty placeholder row is
                    // still refreshed.
                    adapter.notifyItemChanged(adapterPosition)
                },
                Response.ErrorListener { volleyError -> Log.d("test", "" + volleyError.message) }
        )


        // The tag lets the caller cancel this request through Volley's `cancelAll(tag)`.
        VolleySingleton.getInstance(context).addToRequestQueue(gsonRequest, tag)
        return shopCategoryEntity
    }
}
