/*
 * Callback that receives one object of any type.
 */
package com.valrara.popxo.shop.interfaces

interface ShopProductListener {
    fun ProductListener(any: Any)
}
