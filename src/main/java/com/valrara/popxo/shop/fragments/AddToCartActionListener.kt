/*
 * Reacts to the result of an add-to-cart action on the product detail screen, turning the add
 * button into a link to the cart once the item is in it.
 */
package com.valrara.popxo.shop.fragments

import android.widget.Toast
import com.valrara.popxo.helper.POPxoToast
import com.valrara.popxo.interfaces.ActionListener
import com.valrara.popxo.shop.ShopBaseActivity
import com.valrara.popxo.shop.helper.ShopHelper

class AddToCartActionListener(val fragment: ShopProductDetailFragment) : ActionListener {
    override fun actionSuccess(isSuccess: Boolean) {
        // A failure, or a fragment no longer attached to a context, leaves the button and its
        // click listener unchanged.
        if(isSuccess && fragment.context!=null){
            fragment.addtoCartBtn.text="Go to cart"
            POPxoToast.makeText(fragment.context,"Item Added to Cart Successfully",Toast.LENGTH_SHORT).show()

            // ShopHelper.addItemToCart has already raised the stored cart count by one.
            if(fragment.activity is ShopBaseActivity) {
                (fragment.activity as ShopBaseActivity).updateCount()
            }

            fragment.addtoCartBtn.setOnClickListener(CartButtonClickListener(this))
        }
    }

}
