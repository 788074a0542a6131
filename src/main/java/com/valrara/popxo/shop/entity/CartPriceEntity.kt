package com.valrara.popxo.shop.entity

/**
 * Holds a display title and value, both kept as plain strings.
 */
class CartPriceEntity(pricetitle:String,pricevalue:String)
{
  var title =pricetitle
  var value =pricevalue

}
