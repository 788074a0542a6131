/*
 * Models a customer's order history as nested Gson types: each order lists its items, and each
 * item lists its bundle options.
 */
package com.valrara.popxo.shop.entity

import com.google.gson.annotations.SerializedName

/**
 * These properties and most nested ones carry no SerializedName, so Gson matches JSON keys spelled
 * exactly like the property names.
 */
data class OrderEntity(
	val total: Int? = null,
	val orders: List<OrdersItem>? = null,
	val customerId: String? = null
) {
	class OrdersItem(
		val total: String? = null,
		val orderID: String? = null,
		@SerializedName("created_at")
		val createdAt: String? = null,
		val items: List<ItemsItem>? = null,
		val status: String? = null
	)

	/**
	 * The item's options come from the "bundle_options" key, and individual list entries may be
	 * null.
	 */
	class ItemsItem(
		val image: String? = null,
		val price: String? = null,
		val qty: String? = null,
		val name: String? = null,
		val id: String? = null,
		val sku: String? = null,
		val type: String? = null,
		@SerializedName("bundle_options")
		val bundleOptionsItem: List<BundleOptionsItem?>
	)

	class BundleOptionsItem(
		val value: String? = null,
		val option: String? = null
	)
}
