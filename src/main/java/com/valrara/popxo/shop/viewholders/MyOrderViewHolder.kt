/*
 * Renders one order as a list row: the header shows the order id, the creation time in a new
 * format and the total rounded to whole rupees. Below the header, the linear container is rebuilt
 * with one OrderItemView per item in the order. Each bind clears that container first, so a
 * recycled row never keeps items from an earlier order. Item images load through Glide from the
 * catalog base path joined with each item's image path.
 */
package com.valrara.popxo.shop.viewholders

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.valrara.popxo.R
import com.valrara.popxo.customviews.TypefacedTextView
import com.valrara.popxo.shop.customview.OrderItemView
import com.valrara.popxo.shop.entity.OrderEntity
import com.valrara.popxo.viewholders.POPxoBaseViewHolder

import java.text.SimpleDateFormat
import java.util.Locale

class MyOrderViewHolder(inflate: View) : POPxoBaseViewHolder(inflate) {


    private val orderIdTv = inflate.findViewById<TypefacedTextView?>(R.id.order_orderid)
    private val orderDateTv = inflate.findViewById<TypefacedTextView?>(R.id.order_date)
    private val orderTotalTv = inflate.findViewById<TypefacedTextView?>(R.id.order_total)
    private val orderViewHolder = inflate.findViewById<LinearLayout?>(R.id.order_viewholder)

    override fun cancelAllImageRequests() {

    }

    @SuppressLint("SimpleDateFormat")
    fun bind(orderListEntity: OrderEntity.OrdersItem, context: Context) {

        // createdAt must match "yyyy-MM-dd HH:mm:ss", or parse throws ParseException; for example
        // "2020-03-05 14:07:00" is shown as "05-03-2020, 02:07 PM", with the AM/PM text taken from
        // the default locale.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val format = SimpleDateFormat("dd-MM-yyyy, hh:mm a", Locale.getDefault())
        orderIdTv?.text = "ORDER ID: ${orderListEntity.orderID}"
        orderDateTv?.text = "Ordered on ${format.format(sdf.parse(orderListEntity.createdAt))}"
        // "%.0f" rounds half up to no decimals, so a total of "1299.5" is shown as "1300"; a null
        // total reaches the formatter as null and prints "null".
        orderTotalTv?.text = "Total: INR ${String.format("%.0f", orderListEntity.total?.toDouble())}"

        // Views added by an earlier bind are dropped here, before the items for this order are
        // added.
        orderViewHolder?.removeAllViews()
        val myOrderEntity = orderListEntity
        // The !! throws NullPointerException when items is null; an empty list adds no rows.
        val wishlistCount = myOrderEntity.items?.size!!
        if (wishlistCount > 0) {
            for (index in 0 until wishlistCount) {
                val qChData = myOrderEntity.items?.get(index)
                val orderItemView = OrderItemView(context)

                Glide.with(context).asBitmap().load("https://img-static.shop.example/store/media/catalog/product${qChData?.image}").into(orderItemView.productImage!!)
                orderItemView.productName?.text = qChData?.name
                if(qChData?.bundleOptionsItem != null && qChData.bundleOptionsItem.isNotEmpty()){
                    orderItemView.productSize?.visibility = View.VISIBLE
                    // Each option starts with a line break, so the text opens on a new line;
                    // options "Red" and "M" give "\nOption 1 Red\nOption 2 M".
                    var retValue = ""
                    val size=qChData?.bundleOptionsItem?.size!!
                    if (size > 0) {
                        for (i in 0 until size) {
                            retValue += "\nOption " + (i + 1) + " " + qChData?.bundleOptionsItem!![i]?.value
                        }
                    }
                    orderItemView.productSize?.text = retValue
                }else{
                    orderItemView.productSize?.visibility = View.GONE
                }
                orderItemView.productQty?.text = "Qty ${String.format("%.0f", qChData?.qty?.toDouble())}"
                orderItemView.productPrice?.text = "INR ${String.format("%.0f", qChData?.price?.toDouble())}"
                // Every item row shows the status of the whole order, not a status of its own.
                orderItemView.productPaymentStatus?.text = myOrderEntity.status
                orderViewHolder?.addView(orderItemView)
            }
        }

    }
}
