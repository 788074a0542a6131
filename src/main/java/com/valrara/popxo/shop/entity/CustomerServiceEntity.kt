/*
 * Pairs an upload target read from JSON, a url plus signed form fields, with local state: file
 * path, Bitmap and an isUploaded flag defaulting to false.
 */
package com.valrara.popxo.shop.entity

import android.graphics.Bitmap
import com.google.gson.annotations.SerializedName

data class CustomerServiceEntity(
        @SerializedName("fields")
        var fields: CustomerServiceEntity.Fields? = null,
        @SerializedName("url")
        var url: String? = null,
        var path: String? = null,
        var bitmap: Bitmap? = null,
        var isUploaded: Boolean = false
) {
    /**
     * The JSON keys match the form fields of an Amazon S3 POST upload.
     */
    data class Fields(
            @SerializedName("signature")
            val signature: String? = null,
            @SerializedName("AWSAccessKeyId")
            val aWSAccessKeyId: String? = null,
            @SerializedName("x-amz-security-token")
            val xAmzSecurityToken: String? = null,
            @SerializedName("key")
            val key: String? = null,
            @SerializedName("policy")
            val policy: String? = null
    )
}
