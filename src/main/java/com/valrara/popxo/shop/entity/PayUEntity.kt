/*
 * Carries the fields of a PayU payment transaction, and Gson writes or reads each field under its
 * exact lowercase key.
 */
package com.valrara.popxo.shop.entity

import com.google.gson.annotations.SerializedName

/**
 * Every field is a non-null String, so the amount is a String and not a number, and the
 * constructor needs all eleven values.
 */
class PayUEntity(
    @SerializedName("key")
    val key: String,
    @SerializedName("txnid")
    val txnid: String,
    @SerializedName("amount")
    val amount: String,
    @SerializedName("productinfo")
    val productinfo: String,
    @SerializedName("firstname")
    val firstname: String,
    @SerializedName("email")
    val email: String,
    @SerializedName("phone")
    val phone: String,
    @SerializedName("surl")
    val surl: String,
    @SerializedName("furl")
    val furl: String,
    @SerializedName("hash")
    val hash: String,
    @SerializedName("service_provider")
    val serviceProvider: String
)
