/*
 * Models a coupon with Gson-mapped nullable code and description, plus a required, mutable
 * selection flag.
 */
package com.valrara.popxo.shop.entity

import com.google.gson.annotations.SerializedName

data class CouponEntity(
        @SerializedName("code")
        val code: String? = null,
        @SerializedName("description")
        val description: String? = null,
        var isSelected: Boolean
)
