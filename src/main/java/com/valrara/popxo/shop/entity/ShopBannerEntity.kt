/*
 * Describes one shop banner decoded from JSON and builds the banner row of the shop home list.
 * getEntity returns an empty placeholder at once, fetches a banner array from the section's API
 * over Volley with shop authentication, then fills the placeholder and asks the adapter to redraw
 * that row.
 */
package com.valrara.popxo.shop.entity

import android.content.Context
import com.android.volley.Request
import com.android.volley.VolleyError
import com.google.gson.annotations.SerializedName
import com.valrara.popxo.authentication.AuthenticationManager
import com.valrara.popxo.entities.Entity
import com.valrara.popxo.helper.Log
import com.valrara.popxo.helper.VolleySingleton
import com.valrara.popxo.network.GsonRequestListener
import com.valrara.popxo.shop.ShopConstants
import com.valrara.popxo.shop.adapter.ShopHomeAdapter

data class ShopBannerEntity(

    @SerializedName(value = "image")
    var image: String? = null,

    @SerializedName(value = "order_banner")
    val orderBanner: String? = null,

    @SerializedName(value = "mobile_image")
    val mobileImage: String? = null,

    @SerializedName(value = "click_url")
    var clickUrl: String? = null
) : ShopBaseEntity() {

    /**
     * The caller must have set shopHomeEntity.api, or the !! throws before any request is sent.
     */
    fun getEntity(context: Context?, dataList: ArrayList<Entity>, adapter: ShopHomeAdapter,
                  shopHomeEntity: ShopHomeEntity, tag: String): Entity {

        // A fresh instance serves as the container, so this receiver's own fields are left
        // untouched.
        val shopBannerEntity = ShopBannerEntity()
        // The index expects the placeholder to be appended next, e.g. with 3 rows already in
        // dataList it gets index 3.
        shopBannerEntity.index = dataList.size
        shopBannerEntity.itemType = ShopConstants.SHOP_BANNER

        // Banners are loaded asynchronously into the placeholder entity, which is returned right away
        val gsonRequestFeed = GsonRequestListener(
            Request.Method.GET,
            shopHomeEntity.api!!,
            Array<ShopBannerEntity>::class.java,
            AuthenticationManager.getShopAuth(context),
            { response: Array<ShopBannerEntity> ->
                shopBannerEntity.dataList.addAll(response)
                // Redraws just the banner row, using the index recorded at creation; on error only
                // a log is written and the row stays empty.
                adapter.notifyItemChanged(shopBannerEntity.index)
            },
            { error: VolleyError -> Log.d("Error", "" + error.message) })
        // The tag files this request in the shared queue under the caller's group.
        VolleySingleton.getInstance(context).addToRequestQueue(gsonRequestFeed, tag)

        // Returned before the response arrives, so the row first renders with an empty banner
        // list.
        return shopBannerEntity
    }
}
