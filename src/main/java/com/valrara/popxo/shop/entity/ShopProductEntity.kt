/*
 * Holds one product record parsed from JSON, with Gson matching each property to its snake_case
 * key through SerializedName. The nested types ExtensionAttributes, CustomAttributesItem,
 * MediaGalleryEntriesItem and ProductLinkEntity carry the structured parts of the record.
 */
package com.valrara.popxo.shop.entity

import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null except sku, which defaults to an empty string. Since all
 * properties have defaults, a key missing from the JSON keeps its default. tierPrices and options
 * are untyped lists.
 */
data class ShopProductEntity (

    @SerializedName("visibility") val visibility: Int? = null,
    @SerializedName("type_id") val typeId: String? = null,
    @SerializedName("created_at") val createdAt: String? = null,
    @SerializedName("extension_attributes") val extensionAttributes: ExtensionAttributes? = null,
    @SerializedName("tier_prices") val tierPrices: List<Any>? = null,
    @SerializedName("custom_attributes") val customAttributes: List<CustomAttributesItem>? = null,
    @SerializedName("attribute_set_id") val attributeSetId: Int? = null,
    @SerializedName("updated_at") val updatedAt: String? = null,
    @SerializedName("price") val price: Int? = null,
    @SerializedName("media_gallery_entries") val mediaGalleryEntries: List<MediaGalleryEntriesItem>? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("options") val options: List<Any>? = null,
    @SerializedName("id") val id: Int? = null,
    @SerializedName("sku") val sku: String = "",
    @SerializedName("product_links") val productLinks: List<ProductLinkEntity>? = null,
    @SerializedName("status") val status: Int? = null
)
