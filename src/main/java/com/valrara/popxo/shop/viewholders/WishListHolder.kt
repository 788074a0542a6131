/*
 * Binds one wishlist entry's image, name, size and rounded price, and sets three click targets.
 * The add and remove buttons each pass the whole entry to a listener that arrives as Any? and is
 * cast to ShopProductListener only when tapped. A tap on the row opens the product detail page by
 * slug. All listeners are set in bind, so each rebind points them at the current entry.
 */
package com.valrara.popxo.shop.viewholders

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.valrara.popxo.R
import com.valrara.popxo.customviews.FlatButton
import com.valrara.popxo.customviews.TypefacedTextView
import com.valrara.popxo.shop.entity.WishListProductEntity
import com.valrara.popxo.shop.helper.ShopHelper
import com.valrara.popxo.shop.interfaces.ShopProductListener
import com.valrara.popxo.viewholders.POPxoBaseViewHolder

class WishListHolder(itemView: View) : POPxoBaseViewHolder(itemView) {
    private val productImg: ImageView = itemView.findViewById(R.id.wishlist_img)
    private val productName: TypefacedTextView = itemView.findViewById(R.id.wishlist_productname)
    private val productSize: TypefacedTextView = itemView.findViewById(R.id.wishlist_size)
    private val productPrice: TypefacedTextView = itemView.findViewById(R.id.wishlist_price)
    private val productRemoveBtn: FlatButton = itemView.findViewById(R.id.wishlist_removebtn)
    private val productAddBtn: FlatButton = itemView.findViewById(R.id.wishlist_addbtn)

    fun bind(context: Context, wishListProductEntity: WishListProductEntity, addItemListener: Any?, removeItemListener: Any?) {
        // The image path is appended straight to the catalog base with no width parameter, unlike
        // the product grid card.
        Glide.with(context).asBitmap().load("https://img-static.shop.example/shop/media/catalog/product" + wishListProductEntity.productImage).into(productImg)
        productName.text = wishListProductEntity.productName
        productSize.text = wishListProductEntity.size
        // A non-blank price is parsed as a double and formatted with no decimals, so "1499.50"
        // becomes "INR 1500". A null or blank price clears the text so a recycled row shows no
        // stale price.
        if (wishListProductEntity.price!=null && !wishListProductEntity.price!!.isBlank()) {
            val format = String.format("%.0f", wishListProductEntity.price!!.toDouble())
            productPrice.text = "INR $format"
        } else{
            productPrice.text = ""
        }

        productAddBtn.setOnClickListener {
            // The cast happens at tap time, not at bind time, so an argument that is not a
            // ShopProductListener fails only when the button is pressed. Add and remove share the
            // same interface method and differ only in which listener object is passed.
            val addItemListener = addItemListener as ShopProductListener
            addItemListener.ProductListener(wishListProductEntity)
        }
        productRemoveBtn.setOnClickListener {
            val removeItemListener = removeItemListener as ShopProductListener
            removeItemListener.ProductListener(wishListProductEntity)
        }
        itemView.setOnClickListener {
            ShopHelper().moveToDetailPage(context, wishListProductEntity.slug)
        }
    }

    override fun cancelAllImageRequests() {
        TODO("not implemented")
    }
}
