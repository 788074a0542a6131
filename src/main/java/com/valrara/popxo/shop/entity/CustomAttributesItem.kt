/*
 * Maps one JSON custom attribute; value is typed Any, so Gson yields whichever string, number,
 * list or map arrives.
 */
package com.valrara.popxo.shop.entity

import com.google.gson.annotations.SerializedName

data class CustomAttributesItem(
        @SerializedName("value")
        val value: Any? = null,
        @SerializedName("attribute_code")
        val attributeCode: String? = null,
        @SerializedName("option_id")
        val optionId: String? = null
)
