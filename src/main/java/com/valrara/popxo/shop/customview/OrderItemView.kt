/*
 * Inflates the order_item_view layout into this LinearLayout and keeps references to its image,
 * name, size, quantity, price, payment status and divider views for other code to fill in. The
 * lookups run once, during construction. The fields are internal and nullable, so callers must
 * handle null.
 */
package com.valrara.popxo.shop.customview

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.valrara.popxo.R

open class OrderItemView(context: Context) : LinearLayout(context) {


    internal var productImage: ImageView? = null
    internal var productName: TextView? = null
    internal var productSize: TextView? = null
    internal var productQty: TextView? = null
    internal var productPrice: TextView? = null
    internal var productPaymentStatus: TextView? = null

    internal var productDivider: TextView? = null

    init {
        // Passing this as the root attaches the inflated views as children, which is why the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.order_item_view, this)
        productImage = findViewById(R.id.order_item_img)
        productName = findViewById(R.id.order_item_name)
        productSize = findViewById(R.id.order_item_size)
        productQty = findViewById(R.id.order_item_qty)
        productPrice = findViewById(R.id.order_item_price)
        productPaymentStatus = findViewById(R.id.payment_status)
        productDivider = findViewById(R.id.order_item_divider)

    }

}
