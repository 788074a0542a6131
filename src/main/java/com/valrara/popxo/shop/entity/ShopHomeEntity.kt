/*
 * Holds the shop home JSON as read by Gson, where each field is bound to the JSON key named in its
 * annotation, and a key missing from the JSON leaves its field null.
 */
package com.valrara.popxo.shop.entity

import com.google.gson.annotations.SerializedName

/**
 * The class nests itself through sections, so a single type describes both the outer page and each
 * section in it; fields declared var can be changed after parsing.
 */
data class ShopHomeEntity(

	@field:SerializedName("sections")
	val sections: List<ShopHomeEntity>? = null,

	@field:SerializedName("method")
	val method: String? = null,

	@field:SerializedName("image_1_link")
	val image1Link: String? = null,

	@field:SerializedName("description")
	val description: String? = null,

	@field:SerializedName("title")
	var title: String? = null,

	@field:SerializedName("type")
	var type_2: String? = null,

	@field:SerializedName("token")
	val token: String? = null,

	@field:SerializedName("image_2_link")
	val image2Link: String? = null,

	@field:SerializedName("name")
	var name: String? = null,

	@field:SerializedName("image_1")
	val image1: String? = null,

	@field:SerializedName("button_link")
	var buttonLink: String? = null,

	@field:SerializedName("id")
	val id: Int? = null,

	@field:SerializedName("api")
    var api: String? = null,

	@field:SerializedName("button_text")
    var buttonText: String? = null,

	@field:SerializedName("image_2")
	val image2: String? = null
) : ShopBaseEntity()
