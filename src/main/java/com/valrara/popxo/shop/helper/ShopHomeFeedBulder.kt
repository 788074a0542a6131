/*
 * Turns one shop home section into a list entity, chosen by its type_2 string. getItem either
 * returns a single entity for the caller to place, or first appends extra entities to the shared
 * dataList itself, or queues a Volley request and returns null. Every branch that delegates passes
 * the same dataList, adapter and tag to ShopBannerEntity, ShopHelper or ShopCategoryEntity, so
 * those builders work on the list this adapter displays. Footer categories reach the list only
 * when the response arrives, after the synchronous sections have been added.
 */
package com.valrara.popxo.shop.helper

import android.content.Context
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.valrara.popxo.authentication.AuthenticationManager
import com.valrara.popxo.entities.Entity
import com.valrara.popxo.helper.Log
import com.valrara.popxo.helper.VolleySingleton
import com.valrara.popxo.network.GsonRequestListener
import com.valrara.popxo.shop.ShopConstants.Companion.SHOP_IMAGE_BANNER
import com.valrara.popxo.shop.ShopConstants.Companion.SHOP_IMAGE_FOOTER
import com.valrara.popxo.shop.adapter.ShopHomeAdapter
import com.valrara.popxo.shop.entity.ShopBannerEntity
import com.valrara.popxo.shop.entity.ShopCategoryEntity
import com.valrara.popxo.shop.entity.ShopHomeEntity

class ShopHomeFeedBulder(
    private var context: Context?,
    private var dataList: ArrayList<Entity>,
    private var adapter: ShopHomeAdapter,
    private val tag: String,
) {
    /**
     * The result is null for any type_2 not matched below and for footer_category, whose items
     * arrive later through the request listener.
     */
    fun getItem(get: ShopHomeEntity): Entity? {
        get.type_2.let { itemType ->
            when (itemType) {
                "slider" -> {
                    // ShopBannerEntity builds its own entity from the section and may use dataList
                    // and adapter as well.
                    val entity = ShopBannerEntity()
                    return entity.getEntity(context, dataList, adapter, get, tag)
                }

                "grid_mobile" -> {
                    // grid_mobile and grid take the same path, so both layouts are built by
                    // getShopFeedItems.
                    val helper = ShopHelper()
                    return helper.getShopFeedItems(context!!, dataList, adapter, get, tag)
                }

                "collection" -> {
                    val helper = ShopHelper()
                    return helper.getProductCollection(context, dataList, adapter, get, tag)
                }

                "grid" -> {
                    val helper = ShopHelper()
                    return helper.getShopFeedItems(context!!, dataList, adapter, get, tag)
                }

                "single_image" -> {
                    // Uses only the first image and its link; image2 fields are ignored for this
                    // type.
                    val entity = ShopBannerEntity()
                    entity.itemType = SHOP_IMAGE_BANNER
                    entity.image = get.image1
                    entity.clickUrl = get.image1Link
                    return entity
                }

                "social" -> {
                    val helper = ShopHelper()
                    return helper.getSocialCardFeed(context, dataList, adapter, get, tag)

                }

                "story" -> {
                    val helper = ShopHelper()
                    return helper.getFeedItems(context, dataList, adapter, get, tag)

                }

                "dual_image" -> {
                    // The first banner goes straight into dataList here and the second is
                    // returned. If the caller appends the result, the order is image1 then image2.
                    var entity = ShopBannerEntity()
                    entity.itemType = SHOP_IMAGE_BANNER
                    entity.image = get.image1
                    entity.clickUrl = get.image1Link
                    dataList.add(entity)
                    entity = ShopBannerEntity()
                    entity.itemType = SHOP_IMAGE_BANNER
                    entity.image = get.image2
                    entity.clickUrl = get.image2Link
                    return entity
                }

                "footer_category" -> {
                    // Footer categories are loaded asynchronously and appended to the list when they arrive
                    val request = GsonRequestListener<Array<ShopCategoryEntity>>(
                        Request.Method.GET,
                        get.api!!,
                        Array<ShopCategoryEntity>::class.java,
                        AuthenticationManager.getShopAuth(context),
                        Response.Listener { response ->
                            // startIndex is taken when the response arrives, after every other
                            // section was added. For example, with 10 items and 3 footers that
                            // have images, this is notifyItemRangeInserted(10, 3).
                            val startIndex = dataList.size
                            // Categories without a footer image are dropped. If none have one, the
                            // inserted range has a count of 0.
                            for (data in response) {
                                if (!data.footerImage.isNullOrEmpty()) {
                                    data.itemType = SHOP_IMAGE_FOOTER
                                    dataList.add(data)
                                }
                            }
                            // The count covers only the items appended in this loop, so rows
                            // already in the list keep their positions.
                            adapter.notifyItemRangeInserted(startIndex, dataList.size - startIndex)
                        },
                        this::onRequestError
                    )
                    // Tagging the request with the shared tag lets requests with that tag be
                    // cancelled together in the Volley queue.
                    request.tag = tag
                    VolleySingleton.getInstance(context).addToRequestQueue(request)

                }

                "category" -> {
                    return ShopCategoryEntity().getEntity(context, dataList, adapter, get, tag)
                }
            }
            // Unmatched types, and footer_category after queueing its request, reach this line.
            return null
        }
    }

    /**
     * Shows the error through ShopHelper and logs its message. Prefixing with "" turns a null
     * message into the text "null".
     */
    private fun onRequestError(error: VolleyError) {
        ShopHelper.showErrorMessage(context, error)
        Log.d("test", "" + error.message)
    }

}
