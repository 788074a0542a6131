package com.valrara.popxo.shop.entity

import com.google.gson.annotations.SerializedName

/**
 * One row of the customer's wishlist (wishlist/mine). productImage is a catalog path that is
 * appended to the catalog image base; price is kept as the string received.
 */
data class WishListProductEntity(
    @SerializedName("wishlist_item_id")
    val wishlistItemId: String? = null,
    @SerializedName("product_name")
    val productName: String? = null,
    @SerializedName("product_image")
    val productImage: String? = null,
    @SerializedName("size")
    val size: String? = null,
    @SerializedName("price")
    var price: String? = null,
    @SerializedName("qty")
    val qty: String? = null,
    @SerializedName("slug")
    val slug: String? = null
)
