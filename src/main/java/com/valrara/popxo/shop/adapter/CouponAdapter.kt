/*
 * Lists coupons as rows with a radio button, code and description, and reports a tapped coupon to
 * the ShopProductListener.
 */
package com.valrara.popxo.shop.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.valrara.popxo.R
import com.valrara.popxo.customviews.TypefacedTextView
import com.valrara.popxo.shop.entity.CouponEntity
import com.valrara.popxo.shop.interfaces.ShopProductListener

class CouponAdapter(
    private var shopCartActivity: AppCompatActivity,
    private var couponList: ArrayList<CouponEntity>,
    private var shopProductListener: ShopProductListener
) : RecyclerView.Adapter<CouponAdapter.ViewHolder>() {

    class ViewHolder(inflate: View) : RecyclerView.ViewHolder(inflate) {
        var radioBtn: RadioButton = inflate.findViewById(R.id.coupon_check)
        var couponCodeTv: TypefacedTextView = inflate.findViewById(R.id.coupon_code)
        var couponDesTv: TypefacedTextView = inflate.findViewById(R.id.coupon_detail)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.coupon_code, parent, false)
        return ViewHolder(inflate)
    }

    override fun getItemCount(): Int {
        return couponList.size
    }

    /**
     * Views are reused, so each field is set on every bind.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.couponCodeTv.text = couponList[position].code
        holder.couponDesTv.text = couponList[position].description

        // The adapter never changes isSelected itself, so a tap changes the shown selection only
        // after the caller updates the entries and the list is rebound.
        holder.radioBtn.isChecked = couponList[position].isSelected


        // The listener sits on the row view and reads the coupon at the position captured when
        // this row was bound.
        holder.itemView.setOnClickListener {

            shopProductListener.ProductListener(
                couponList[position] as CouponEntity
            )

        }

    }
}
