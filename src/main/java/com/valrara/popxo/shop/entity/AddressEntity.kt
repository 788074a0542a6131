/*
 * Maps a customer JSON record through Gson's SerializedName keys, with nested classes for the
 * address list, each address's region and the extension attributes. Every property is nullable and
 * defaults to null, so a key absent from the JSON leaves its property null.
 */
package com.valrara.popxo.shop.entity

import com.google.gson.annotations.SerializedName

/**
 * As a data class it gets value-based equals, hashCode and copy over these fields; because every
 * parameter has a default, Kotlin also emits a no-arg constructor.
 */
data class AddressEntity(

    @SerializedName("store_id")
    val storeId: Int? = null,

    @SerializedName("firstname")
    val firstname: String? = null,

    @SerializedName("addresses")
    val addresses: List<AddressesItem?>? = null,

    @SerializedName("created_at")
    val createdAt: String? = null,

    @SerializedName("extension_attributes")
    val extensionAttributes: ExtensionAttributes? = null,

    @SerializedName("default_shipping")
    val defaultShipping: String? = null,

    @SerializedName("lastname")
    val lastname: String? = null,

    @SerializedName("updated_at")
    val updatedAt: String? = null,

    @SerializedName("disable_auto_group_change")
    val disableAutoGroupChange: Int? = null,

    @SerializedName("group_id")
    val groupId: Int? = null,

    @SerializedName("id")
    val id: Int? = null,

    @SerializedName("website_id")
    val websiteId: Int? = null,

    @SerializedName("email")
    val email: String? = null,

    @SerializedName("created_in")
    val createdIn: String? = null
) {
    class Region(

        @SerializedName("region_id")
        val regionId: Int? = null,

        @SerializedName("region")
        val region: String? = null,

        @SerializedName("region_code")
        val regionCode: String? = null
    )

    class ExtensionAttributes(

        @SerializedName("is_subscribed")
        val isSubscribed: Boolean? = null
    )

    /**
     * A plain class, so equality is by reference; name, street, city, region id, postcode and
     * telephone are var so they can be edited in place.
     */
    class AddressesItem(

        @SerializedName("firstname")
        var firstname: String? = null,

        @SerializedName("city")
        var city: String? = null,

        @SerializedName("street")
        var street: List<String?>? = null,

        @SerializedName("region_id")
        var regionId: Int? = null,

        @SerializedName("postcode")
        var postcode: String? = null,

        @SerializedName("telephone")
        var telephone: String? = null,

        @SerializedName("id")
        val id: Int? = null,

        @SerializedName("customer_id")
        val customerId: Int? = null,

        @SerializedName("region")
        val region: Region? = null,

        @SerializedName("country_id")
        val countryId: String? = null,

        @SerializedName("lastname")
        var lastname: String? = null,

        @SerializedName("default_shipping")
        val defaultShipping: Boolean? = null

    ) {
        /**
         * Declared outside the constructor without SerializedName, so it starts false, and Gson
         * matches it under the key "selected".
         */
        var selected: Boolean = false
    }
}
