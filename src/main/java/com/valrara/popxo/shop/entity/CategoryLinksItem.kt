/*
 * Links a product to one category by its ID and position.
 */
package com.valrara.popxo.shop.entity

import com.google.gson.annotations.SerializedName

data class CategoryLinksItem(
        @SerializedName("category_id") val categoryId: String? = null,
        @SerializedName("position") val position: Int? = null
)
