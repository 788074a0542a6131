/*
 * Holds the nested extension data of a shop product as parsed by Gson: option lists for
 * configurable and bundle products, category and website links, pricing, stock and wishlist state,
 * and display tags. Every constructor parameter has a default, so a no-argument constructor
 * exists, and keys absent from the JSON keep null or the default colour.
 */
package com.valrara.popxo.shop.entity

import com.google.gson.annotations.SerializedName

/**
 * Prices and quantity are strings, not numbers, and only the var fields can change after parsing.
 */
data class ExtensionAttributes(

	@field:SerializedName("configurable_product_options")
	val configurableProductOptions: List<ConfigurableProductOptionsItem>? = null,

	@field:SerializedName("bundle_product_options")
	val bundleProductOptions: List<BundleOptionEntity>? = null,

	@field:SerializedName("category_name")
	val categoryName: String? = null,

	@field:SerializedName("image_url")
	val imageUrl: String? = null,

	@field:SerializedName("website_ids")
	val websiteIds: List<Int>? = null,

	@field:SerializedName("pre_order")
	val preOrder: String? = null,

	@field:SerializedName("category_links")
	val categoryLinks: List<CategoryLinksItem>? = null,

	@field:SerializedName("configurable_product_links")
	val configurableProductLinks: List<Int>? = null,

	@field:SerializedName("is_wishlist_product")
	var isWishlistProduct: Boolean? = null,

	@field:SerializedName("final_price")
	var finalPrice: String? = null,

	@field:SerializedName("price")
	val price: String? = null,

	@field:SerializedName("qty")
	var qty: String? = null,

	@field:SerializedName("wishlist_item_id")
	var wishlistItemId: String? = null,

	@field:SerializedName("on_sale")
	val onSale: String? = null,

	@field:SerializedName("slug")
	val slug: String? = null,

	@field:SerializedName("size")
	val size: String? = null,

	@field:SerializedName("config_name")
	var configName: String? = null,

	@field:SerializedName("config_value")
	var configValue: String? = null,

        @field:SerializedName("custom_tag_text")
        var customTag: String? = null,

        @field:SerializedName("custom_tag_color")
        var customTagColor: String = "#e3b627",

        @field:SerializedName("size_guide")
        var sizeGuide: String? = null
) {
    // Declared in the body, so the data class's equals, hashCode, toString and copy ignore these
    // three; they start unselected and empty rather than null.
    var isSelected: Boolean = false
    var optionId: String = ""
    var optionSelection: String = ""
}
