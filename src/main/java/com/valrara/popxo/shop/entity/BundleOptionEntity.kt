/*
 * Describes one bundle option read from JSON with Gson, each option listing its product links as
 * nested items; every mapped field is nullable and defaults to null when its key is absent.
 */
package com.valrara.popxo.shop.entity

import com.google.gson.annotations.SerializedName

data class BundleOptionEntity(

        @SerializedName("option_id") val optionId: Int? = null,
        @SerializedName("position") val position: Int? = null,
        @SerializedName("title") var title: String? = null,
        @SerializedName("type") val type: String? = null,
        @SerializedName("sku") val sku: String? = null,
        @SerializedName("product_links") val productLinks: List<BundleProductLinksItem>? = null,
        @SerializedName("required") val required: Boolean? = null
        ) {

        /**
         * Fields declared in the body rather than the constructor are left out of the generated
         * equals, hashCode, toString and copy.
         */
        var bundleId = ""
        var bundleOption = ""
        /**
         * Starts empty for each instance and is mutable, so callers can add options to it
         * directly.
         */
        var optionList: ArrayList<ExtensionAttributes> = kotlin.collections.ArrayList<ExtensionAttributes>()

        class BundleProductLinksItem(

                @SerializedName("price") val price: Int? = null,
                @SerializedName("qty") val qty: Int? = null,
                @SerializedName("price_type") val priceType: Int? = null,
                @SerializedName("can_change_quantity") val canChangeQuantity: Int? = null,
                @SerializedName("option_id") val optionId: Int? = null,
                @SerializedName("id") val id: String? = null,
                @SerializedName("position") val position: Int? = null,
                @SerializedName("sku") val sku: String? = null,
                @SerializedName("is_default") val isDefault: Boolean? = null
        )

}
