package com.valrara.popxo.shop.entity

import com.google.gson.annotations.SerializedName

/**
 * An Indian state from res/raw/states.json, shown in the address forms' state spinners. regionId
 * is the shop's region id sent with an address; pinCode holds the range of pin codes that belong
 * to the state.
 */
data class StateEntity(
    @SerializedName("country_id")
    val countryId: String? = "IN",
    @SerializedName("region_id")
    val regionId: Int? = 0,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("code")
    val code: String? = null,
    @SerializedName("default_name")
    val defaultName: String? = null
) {
    /**
     * Null only for the "select state" placeholder, which is never checked against a pin code.
     */
    @SerializedName("pin_code")
    var pinCode: PinCode? = null

    class PinCode(
        @SerializedName("min")
        val minPincode: Int = 0,
        @SerializedName("max")
        val maxPincode: Int = 0
    )

    /**
     * The spinners show states through an ArrayAdapter, which displays toString().
     */
    override fun toString(): String {
        return name ?: ""
    }
}
