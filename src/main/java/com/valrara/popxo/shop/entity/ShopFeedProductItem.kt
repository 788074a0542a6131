/*
 * Models one shop feed entry read by Gson, which can be a category carrying nested product entries
 * or a single product, and tags itself with the shop feed product item type when created.
 */
package com.valrara.popxo.shop.entity

import com.google.gson.annotations.SerializedName
import com.valrara.popxo.shop.ShopConstants

/**
 * The "items" field also accepts a "hits" key and holds entries of this same type, so one category
 * can contain its products; qty is the only mutable field.
 */
data class ShopFeedProductItem(

	@field:SerializedName("id") val id: String = "",
	@field:SerializedName("category_description") val categoryDescription: Any? = null,
	@field:SerializedName("category_image") val categoryImage: Boolean? = null,
	@field:SerializedName("category_name") val categoryName: String? = null,
	@field:SerializedName("total_count") val totalCount: Int? = null,
	@field:SerializedName("in_stock_count") val stockCount: Int? = null,
	@field:SerializedName(value = "items", alternate = ["hits"]) val items: List<ShopFeedProductItem>? = null,
	@field:SerializedName("image") val image: String? = null,
	@field:SerializedName("category_id") val categoryId: String? = null,
	@field:SerializedName("name") val name: String? = null,
	@field:SerializedName("extension_attributes") val extensionAttributes: ExtensionAttributes? = null,
	@field:SerializedName("sku") val sku: String? = null,
	@field:SerializedName("slug") val itemslug: String? = null,
	@field:SerializedName("child_categories") val childCategories: List<ProductCategoryFilterEntity>? = null,
	@field:SerializedName("qty") var qty: String? = null,
	@field:SerializedName("item_id") val itemId: String? = null
) : ShopBaseEntity() {

	/**
	 * Because every parameter has a default, Kotlin also emits a no-argument constructor, so this
	 * tag is set when Gson builds the object too.
	 */
	init {
		itemType = ShopConstants.SHOP_FEED_PRODUCT_ITEM
	}
}
