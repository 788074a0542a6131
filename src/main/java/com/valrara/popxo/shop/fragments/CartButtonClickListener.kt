/*
 * Opens the cart screen from the product detail fragment, so the result comes back to the fragment
 * tagged with the item-removal request code.
 */
package com.valrara.popxo.shop.fragments

import android.content.Intent
import android.view.View
import com.valrara.popxo.shop.ShopCartActivity
import com.valrara.popxo.shop.ShopConstants

class CartButtonClickListener(val owner:AddToCartActionListener): View.OnClickListener{

    override fun onClick(v: View?) {
        val intent = Intent(owner.fragment.context,
            ShopCartActivity::class.java)
        owner.fragment.startActivityForResult(intent,
            ShopConstants.REQUEST_ITEM_REMOVE)
    }

}
