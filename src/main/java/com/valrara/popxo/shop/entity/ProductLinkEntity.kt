/*
 * Holds one link from a product, named by sku, to another product, decoded by Gson from snake_case
 * JSON keys; every field is nullable and defaults to null.
 */
package com.valrara.popxo.shop.entity

import com.google.gson.annotations.SerializedName

data class ProductLinkEntity(

    @SerializedName(value = "link_type")
    val linkType: String? = null,

    @SerializedName(value = "linked_product_sku")
    val linkedProductSku: String? = null,

    @SerializedName(value = "linked_product_type")
    val linkedProductType: String? = null,

    @SerializedName(value = "position")
    val position: Int? = null,

    @SerializedName(value = "sku")
    val sku: String? = null
)
