/*
 * Turns the totals reply into the rows of the fragment's price list and its grand-total label. It
 * also keeps the fragment's appliedCoupon, totalPrice and isCodAdded fields up to date. Example:
 * the segments Subtotal 999, Shipping 0, a coupon of -100 and grand_total 899 give three rows and
 * "INR 899", or "INR 949" with cash on delivery chosen.
 */
package com.valrara.popxo.shop.fragments

import android.view.View
import com.valrara.popxo.helper.POPxoResponseListener
import com.valrara.popxo.shop.entity.CartPriceEntity
import org.json.JSONObject
import kotlin.math.roundToInt

/**
 * Fills the payment step's price rows from the cart totals: one row per non-zero segment, the
 * coupon with its code, shipping shown as "FREE" when zero. The grand_total segment becomes the
 * payable total. When cash on delivery is already chosen, its charge row is put back at the top.
 */
class PriceDataResponseListener(private val fragment: PaymentModeFragment) : POPxoResponseListener<JSONObject>() {

    override fun onResponse(response: JSONObject?) {
        super.onResponse(response)
        // The spinner stops even when the reply is unusable.
        fragment.swipe.isRefreshing = false
        if (response == null || fragment.context == null) return
        // The currency falls back to INR when the extension block or its field is missing.
        val currency = response.optJSONObject("extension_attributes")?.optString("veltran_currency", "INR") ?: "INR"
        val segments = response.optJSONArray("total_segments")
        var grandTotal = response.optDouble("grand_total", 0.0)
        var couponApplied = false
        // Clearing first keeps repeated refreshes from duplicating rows.
        fragment.priceDataList.clear()
        if (segments != null) {
            for (index in 0 until segments.length()) {
                val segment = segments.getJSONObject(index)
                val title = segment.optString("title")
                val value = segment.optDouble("value", 0.0)
                // The grand_total segment overrides the top-level value and never becomes a row.
                if ("grand_total" == segment.optString("code")) {
                    grandTotal = value
                    continue
                }
                // A coupon row shows the code before the amount, as in "SAVE10 INR -100.0".
                if (title.contains("coupon", true) && value != 0.0) {
                    val couponCode = segment.optString("coupon_code")
                    fragment.priceDataList.add(CartPriceEntity(title, "$couponCode $currency $value"))
                    fragment.appliedCoupon = couponCode
                    couponApplied = true
                    continue
                }
                if (title.contains("shipping", true) && value == 0.0) {
                    fragment.priceDataList.add(CartPriceEntity(title, "FREE"))
                    continue
                }
                // Values keep their Double form, so 999 prints as "999.0", and zero-valued
                // segments are dropped.
                if (value != 0.0) fragment.priceDataList.add(CartPriceEntity(title, "$currency $value"))
            }
        }
        // With no coupon segment the stored code is reset to an empty string.
        if (!couponApplied) fragment.appliedCoupon = ""
        // Rounding comes before the charge, so 899.5 becomes 900 and then 950 with cash on
        // delivery.
        fragment.totalPrice = grandTotal.roundToInt()
        if (fragment.codBtn.isChecked) {
            fragment.isCodAdded = true
            // The charge is a fixed 50, added to the total after rounding.
            fragment.priceDataList.add(0, CartPriceEntity("COD Charges", "INR 50"))
            fragment.totalPrice += 50
        }
        fragment.grandTotalTitle.text = "GRAND TOTAL"
        fragment.grandTotalTitle.visibility = View.VISIBLE
        fragment.grandTotalPrice.text = "INR ${fragment.totalPrice}"
        fragment.grandTotalPrice.visibility = View.VISIBLE
        fragment.cartPriceAdapter.notifyDataSetChanged()
    }
}
