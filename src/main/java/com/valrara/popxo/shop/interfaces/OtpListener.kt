/*
 * Callback that receives a verification id string on success.
 */
package com.valrara.popxo.shop.interfaces

interface OtpListener {
    fun success(verificationId: String)
}
