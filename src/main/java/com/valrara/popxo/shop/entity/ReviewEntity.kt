/*
 * Carries one product review as Gson decodes it from snake_case JSON keys, and extends
 * ShopBaseEntity so it can sit among other shop items; rating and creation time stay strings.
 */
package com.valrara.popxo.shop.entity

import com.google.gson.annotations.SerializedName

/**
 * Only rating, createdAt, detail and customerName are var, so only those can be reassigned after
 * the object is built.
 */
data class ReviewEntity(
    @SerializedName(value = "review_id")
    val reviewId: String? = null,

    @SerializedName(value = "entity_pk_value")
    val entityPkValue: String? = null,

    @SerializedName(value = "product_image")
    val productImage: String? = null,

    @SerializedName(value = "rating")
    var rating: String? = null,

    @SerializedName(value = "created_at")
    var createdAt: String? = null,

    @SerializedName(value = "detail")
    var detail: String? = null,

    @SerializedName(value = "customer_name")
    var customerName: String? = null,

    @SerializedName(value = "review_status")
    val reviewStatus: String? = null,

    @SerializedName(value = "title")
    val title: String? = null,

    @SerializedName(value = "product_name")
    val productName: String? = null
) : ShopBaseEntity()
