/*
 * Holds one product category filter option together with a mutable selection flag.
 */
package com.valrara.popxo.shop.entity

import com.google.gson.annotations.SerializedName

/**
 * isSelected has no JSON mapping and no default.
 */
data class ProductCategoryFilterEntity(
    @field:SerializedName("category_name")
    val categoryName: String? = null,
    @field:SerializedName("category_slug")
    val categorySlug: String? = null,
    var isSelected: Boolean
)
