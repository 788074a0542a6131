package com.valrara.popxo.shop.entity

import org.json.JSONObject

/**
 * Holds a display title and value, both kept as plain strings.
 */
class CartPriceEntity(pricetitle:String,pricevalue:String)
{
  var title =pricetitle
  var value =pricevalue

  /**
   * The row's name, the same as title.
   */
  val item: String
    get() = title

  companion object {
    /**
     * Splits a cart totals response into rows: one per total segment (its title and amount), then
     * "Coupon" with the applied coupon code when there is one, and "Total" with the grand total
     * last. Whole amounts are written without decimals ("499"), others as they come ("12.5").
     */
    @JvmStatic
    fun createFullItemList(totalsJson: String): ArrayList<CartPriceEntity> {
      val rows = ArrayList<CartPriceEntity>()
      val totals = JSONObject(totalsJson)
      var grandTotal: Any? = totals.opt("grand_total")
      var couponCode = if (totals.isNull("coupon_code")) "" else totals.optString("coupon_code")
      val segments = totals.optJSONArray("total_segments")
      if (segments != null) {
        for (i in 0 until segments.length()) {
          val segment = segments.getJSONObject(i)
          if (segment.optString("code") == "grand_total") {
            grandTotal = segment.opt("value")
            continue
          }
          if (couponCode.isEmpty() && !segment.isNull("coupon_code")) couponCode = segment.optString("coupon_code")
          rows.add(CartPriceEntity(segment.optString("title"), amountText(segment.opt("value"))))
        }
      }
      if (couponCode.isNotEmpty()) rows.add(CartPriceEntity("Coupon", couponCode))
      rows.add(CartPriceEntity("Total", amountText(grandTotal)))
      return rows
    }

    private fun amountText(amount: Any?): String {
      val number = (amount as? Number)?.toDouble() ?: amount?.toString()?.toDoubleOrNull() ?: return ""
      return if (number % 1.0 == 0.0) number.toLong().toString() else number.toString()
    }
  }
}
