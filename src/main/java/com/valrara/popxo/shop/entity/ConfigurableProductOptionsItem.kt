/*
 * Describes one configurable product option read from JSON with Gson, with its allowed value
 * indexes nested as ValuesItem entries.
 */
package com.valrara.popxo.shop.entity

import com.google.gson.annotations.SerializedName

data class ConfigurableProductOptionsItem(
        @SerializedName("attribute_id") val attributeId: String? = null,
        @SerializedName("values") val values: List<ValuesItem>? = null,
        @SerializedName("product_id") val productId: Int? = null,
        @SerializedName("id") val id: Int? = null,
        @SerializedName("label") var label: String? = null,
        @SerializedName("position") val position: Int? = null) {
        /**
         * Reading options before it is assigned throws UninitializedPropertyAccessException, and
         * like other body fields it is left out of equals and copy.
         */
        lateinit var options: ArrayList<ExtensionAttributes>
        var selectedOptionValue: String? = null
        data class ValuesItem(
                @SerializedName("value_index") val valueIndex: Int? = null
        )
}
