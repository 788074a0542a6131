/*
 * Holds one media gallery entry that Gson reads from JSON, with each property bound to its JSON
 * key.
 */
package com.valrara.popxo.shop.entity

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so an absent key yields null, and label is typed Any?, so it accepts
 * any JSON value.
 */
data class MediaGalleryEntriesItem(

	@field:SerializedName("types")
	val types: List<String?>? = null,

	@field:SerializedName("file")
	val file: String? = null,

	@field:SerializedName("media_type")
	val mediaType: String? = null,

	@field:SerializedName("disabled")
	val disabled: Boolean? = null,

	@field:SerializedName("id")
	val id: Int? = null,

	@field:SerializedName("label")
	val label: Any? = null,

	@field:SerializedName("position")
	val position: Int? = null
)
