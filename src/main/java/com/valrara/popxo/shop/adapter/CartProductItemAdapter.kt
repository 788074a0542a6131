/*
 * Shows the lines of a shopping cart in a RecyclerView and lets the user change a line's quantity,
 * remove it, or move it to the wishlist, each through a REST call queued on the shared Volley
 * queue. onBindViewHolder fills each row and wires its click handlers. The quantity handlers first
 * get a cart token from AuthenticationManager and then call updateItemQty, while remove and
 * move-to-wishlist both end in removeProductFromCart. Successful responses change dataList in
 * place, adjust the cart or wishlist counters kept by ShopHelper, refresh the whole list and pass
 * the list back through shopProductListener. Whether the guest or the customer endpoint is used
 * depends on whether a shop auth value is present.
 */
package com.valrara.popxo.shop.adapter

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.bumptech.glide.Glide
import com.valrara.popxo.R
import com.valrara.popxo.authentication.AuthenticationManager
import com.valrara.popxo.authentication.LoginActivity
import com.valrara.popxo.customviews.FlatButton
import com.valrara.popxo.customviews.LoginProgressDialog
import com.valrara.popxo.customviews.TypefacedTextView
import com.valrara.popxo.helper.POPxoToast
import com.valrara.popxo.helper.PopXoPreference
import com.valrara.popxo.helper.VolleySingleton
import com.valrara.popxo.network.GsonRequestListener
import com.valrara.popxo.shop.ShopCartActivity
import com.valrara.popxo.shop.entity.ShopFeedProductItem
import com.valrara.popxo.shop.helper.ShopHelper
import com.valrara.popxo.shop.interfaces.ShopProductListener
import com.valrara.popxo.tracker.CustomTracker
import org.json.JSONObject

/**
 * dataList is changed in place by this adapter's network callbacks, and context is used both as a
 * Context and as the activity whose result is set.
 */
class CartProductItemAdapter(private val context: ShopCartActivity, private var dataList: ArrayList<ShopFeedProductItem>, private val shopProductListener: ShopProductListener) : RecyclerView.Adapter<CartProductItemAdapter.CartItemViewHolder>() {

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * Deletes one cart line on the server and changes local state only in the success callback:
     * the cart count is lowered, the sku goes into the activity result, the item leaves dataList
     * and the listener gets the shorter list. The progress dialog stays up until one of the two
     * callbacks dismisses it.
     */
    internal fun removeProductFromCart(shopFeedProductItem: ShopFeedProductItem) {
        val progressDialog = LoginProgressDialog.show(context)
        progressDialog.show()
        val shopAuth = AuthenticationManager.getShopAuth(context)
        var REMOVE_CART_ITEM_URL: String

        // A null or empty shop auth means a guest cart, whose URL is built from the token stored
        // in preferences under "shop_guest_cart_token". Otherwise the customer's own ("mine") cart
        // is used.
        if (shopAuth == null || shopAuth.isEmpty()) {
            REMOVE_CART_ITEM_URL = "https://www.store.example/shop/rest/V1/guest-carts/" + PopXoPreference.getString(context, "shop_guest_cart_token", "") + "/items/" + shopFeedProductItem.itemId
        } else {
            REMOVE_CART_ITEM_URL = "https://www.store.example/shop/rest/V1/carts/mine/items/" + shopFeedProductItem.itemId
        }

        // The response is read as a String and its content is ignored; only success or failure
        // matters.
        val gsonObjRequest = GsonRequestListener(Request.Method.DELETE, REMOVE_CART_ITEM_URL,
                String::class.java, AuthenticationManager.getShopAuth(context),
                Response.Listener { productInfoJson ->
                    POPxoToast.makeText(context, "Item Remove from Cart Successfully", Toast.LENGTH_SHORT).show()
                    progressDialog.dismiss()
                    // The line's quantity counts as 1 when it is null or not an integer after
                    // trimming. Example: a stored count of 5 and qty " 3" gives 2, while qty "abc"
                    // gives 4.
                    ShopHelper().setCartItemCount(context, ShopHelper().getCartItemCount(context) - (shopFeedProductItem.qty?.trim()?.toIntOrNull() ?: 1))
                    // setResult replaces any earlier result, so after several removals only the
                    // last removed sku is reported.
                    context.setResult(Activity.RESULT_OK, Intent().putExtra("sku", shopFeedProductItem.sku))
                    // remove() drops the first element equal to this item, and
                    // notifyDataSetChanged then rebinds every row.
                    dataList.remove(shopFeedProductItem)
                    notifyDataSetChanged()
                    shopProductListener.ProductListener(dataList)
                }, Response.ErrorListener { error ->
            POPxoToast.makeText(context, "Something went worng!", Toast.LENGTH_SHORT).show()
            progressDialog.dismiss()
        })
        VolleySingleton.getInstance(context).addToRequestQueue(gsonObjRequest)
    }

    /**
     * qty is Any because the popup passes the menu item id as an Int and the dialog passes the
     * typed text as a String. Both are used through toString. cartToken is sent as quote_id in the
     * body, and the caller picks the guest or customer URL.
     */
    internal fun updateItemQty(qty: Any, cartToken: String, requestUrl: String, shopFeedProductItem: ShopFeedProductItem) {
        val progressDialog = LoginProgressDialog.show(context)
        progressDialog.show()
        val shopAuth = AuthenticationManager.getShopAuth(context)
        val gsonObjRequest = object : GsonRequestListener<ShopFeedProductItem>(Request.Method.PUT, requestUrl,
                ShopFeedProductItem::class.java, shopAuth,
                Response.Listener { response ->
                    val modelObj: ShopFeedProductItem? = response
                    modelObj?.let {
                        // The stored count changes only when the old quantity is present, and it
                        // changes by the requested quantity minus the old one. Example: old "2",
                        // new 4 and a stored count of 6 give 8.
                        if (shopFeedProductItem.qty != null && !shopFeedProductItem.qty!!.isBlank()) {
                            val newQty = qty.toString().toInt()
                            ShopHelper().setCartItemCount(context, (ShopHelper().getCartItemCount(context) + (newQty - shopFeedProductItem.qty!!.toInt())))
                        }
                        // This must run before the next line, so the event label carries the old
                        // quantity next to the quantity the server returned.
                        CustomTracker.getInstance(context).sendEventOnAllPlateforms("Shop_Summary_Change", "cart", "Change qty" + shopFeedProductItem.qty + " - " + modelObj?.qty, shopFeedProductItem.itemslug)
                        // The row takes the quantity the server reports, not the one that was
                        // requested.
                        shopFeedProductItem.qty = modelObj?.qty
                        notifyDataSetChanged()
                        shopProductListener.ProductListener(dataList)
                    }
                    // The dialog is dismissed even when the parsed response is null. In that case
                    // the list and the counters are left as they were.
                    progressDialog.dismiss()
                }, Response.ErrorListener { error ->
            ShopHelper.showErrorMessage(context, error)
            progressDialog.dismiss()
        }) {

            // Sends {"cartItem":{"sku":…,"qty":…,"quote_id":…}} encoded as UTF-8. qty is sent as a
            // string.
            override fun getBody(): ByteArray {
                val mainBody = JSONObject()
                mainBody.put("sku", shopFeedProductItem.sku)
                mainBody.put("qty", qty.toString())
                mainBody.put("quote_id", cartToken)
                val jsonFileBody = JSONObject().put("cartItem", mainBody)
                return jsonFileBody.toString().toByteArray()
            }
        }
        // The first attempt times out after 12 s and up to two retries follow. Volley adds timeout
        // × 1.0 on each retry, so the attempts wait 12 s, 24 s and 48 s.
        gsonObjRequest.retryPolicy = DefaultRetryPolicy(12000, 2, 1.0f)
        VolleySingleton.getInstance(context).addToRequestQueue(gsonObjRequest)
    }

    override fun onBindViewHolder(holder: CartItemViewHolder, position: Int) {
        val productItemInfo = dataList[position]
        // The image URL is the fixed catalog media base followed by the path in
        // extensionAttributes.imageUrl.
        Glide.with(context).asBitmap().load("https://img-static.store.example/shop/media/catalog/product" + productItemInfo.extensionAttributes?.imageUrl).into(holder.productImg)
        holder.productName.text = productItemInfo.name

        var product_size = productItemInfo.extensionAttributes?.size
        // Every branch sets visibility explicitly, because recycled rows keep the state left by
        // the previous item.
        if (product_size == null || product_size.isBlank()) {
            holder.productSize.visibility = View.GONE
        } else {
            holder.productSize.text = product_size
            holder.productSize.visibility = View.VISIBLE
        }

        holder.productQty.text = "Qty: " + productItemInfo.qty

        var price = productItemInfo.extensionAttributes?.price
        if (price == null || price.isBlank()) {
            holder.productPrice.visibility = View.GONE
        } else {
            // The original price is shown struck through only when onSale equals "Yes" in any
            // case. For any other value it is hidden and only the final price shows.
            if (productItemInfo.extensionAttributes?.onSale.equals("Yes", true)) {
                // "%.0f" rounds to whole rupees, so "1299.40" is shown as "INR 1299".
                holder.productPrice.text = "INR " + String.format("%.0f", java.lang.Double.valueOf(price))
                holder.productPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG)
                holder.productPrice.visibility = View.VISIBLE
            } else {
                holder.productPrice.visibility = View.GONE
            }
        }

        val final_price = productItemInfo.extensionAttributes?.finalPrice
        if (final_price == null || final_price.isBlank()) {
            holder.productFinalPrice.visibility = View.GONE
        } else {
            // Uses the same whole-rupee formatting as the struck-through price, so both prices can
            // be compared directly.
            holder.productFinalPrice.text = "INR " + String.format("%.0f", java.lang.Double.valueOf(final_price))
            holder.productFinalPrice.visibility = View.VISIBLE
        }

        holder.productQty.setOnClickListener {
            val popup = PopupMenu(context, holder.productQty)

            // Offers quantities 1 to 4. The current quantity is skipped by string comparison, so
            // qty "2" hides "Qty: 2". Each item's id is the quantity it stands for, and the order
            // value menu.size()+1 keeps items in insertion order.
            for (i in 1 until 5) {
                if (productItemInfo.qty != i.toString()) {
                    popup.menu.add(0, i, popup.menu.size() + 1, "Qty: " + i)
                }
            }
            popup.menu.add(0, 5, popup.menu.size() + 1, "More")

            popup.setOnMenuItemClickListener { item ->
                popup.dismiss()
                // Item id 5 ("More") asks for a custom quantity instead of using the item id
                if (item.itemId == 5) {
                    val dialogBuilder = AlertDialog.Builder(context)
                    dialogBuilder.setTitle("Enter quantity!")
                    val inflater = LayoutInflater.from(context)
                    val dialogView = inflater.inflate(R.layout.alert_dialog_with_edittext, null)
                    val editText = dialogView.findViewById(R.id.edit_qty) as EditText
                    dialogBuilder.setView(dialogView)
                    // The EditText is read only when the cart token callback fires, and its raw
                    // text is passed on as the new quantity.
                    dialogBuilder.setPositiveButton("Submit", { dialog, whichButton ->
                        val shopAuth = AuthenticationManager.getShopAuth(context)
                        if (shopAuth == null || shopAuth.isEmpty()) {
                            // The value the callback receives is used as quote_id in the body. For
                            // guests it is also the cart id in the URL.
                            AuthenticationManager.getShopGuestCustomerCartToken(context, object : ShopProductListener {
                                override fun ProductListener(any: Any) {
                                    updateItemQty(editText.text.toString(), any.toString(), "https://www.store.example/shop/rest/V1/guest-carts/" + any + "/items/" + productItemInfo.itemId, productItemInfo)
                                }
                            })
                        } else {
                            AuthenticationManager.getShopCustomerCartToken(context, object : ShopProductListener {
                                override fun ProductListener(any: Any) {
                                    updateItemQty(editText.text.toString(), any.toString(), "https://www.store.example/shop/rest/V1/carts/mine/items/" + productItemInfo.itemId, productItemInfo)
                                }
                            })
                        }
                    })
                    dialogBuilder.show()
                } else {
                    // A plain menu choice uses its item id directly as the quantity.
                    val shopAuth = AuthenticationManager.getShopAuth(context)
                    if (shopAuth == null || shopAuth.isEmpty()) {
                        AuthenticationManager.getShopGuestCustomerCartToken(context, object : ShopProductListener {
                            override fun ProductListener(any: Any) {
                                updateItemQty(item.itemId, any.toString(), "https://www.store.example/shop/rest/V1/guest-carts/" + any + "/items/" + productItemInfo.itemId, productItemInfo)
                            }
                        })
                    } else {
                        AuthenticationManager.getShopCustomerCartToken(context, object : ShopProductListener {
                            override fun ProductListener(any: Any) {
                                updateItemQty(item.itemId, any.toString(), "https://www.store.example/shop/rest/V1/carts/mine/items/" + productItemInfo.itemId, productItemInfo)
                            }
                        })
                    }
                }
                // Returning false leaves the click unconsumed. The popup has already been
                // dismissed above.
                false
            }
            popup.show()
        }

        holder.productRemoveBtn.setOnClickListener {
            // The event is tracked before the request is sent, so it is recorded even if the
            // deletion then fails.
            CustomTracker.getInstance(context).sendEventOnAllPlateforms("Shop_Summary_Change", "cart", "Remove", productItemInfo.itemslug)
            removeProductFromCart(productItemInfo)
        }

        holder.productAddBtn.setOnClickListener {
            val shopAuth = AuthenticationManager.getShopAuth(context)
            // Without shop auth the user is sent to LoginActivity, so only logged-in users reach
            // the wishlist request.
            if (shopAuth == null || shopAuth.isEmpty()) {
                val intent = Intent(context, LoginActivity::class.java)
                intent.putExtra("screen_type", "question_detail")
                context.startActivity(intent)
            } else {
                CustomTracker.getInstance(context).sendEventOnAllPlateforms("Shop_Summary_Change", "cart", "Move to wishlist", productItemInfo.itemslug)
                AuthenticationManager.getShopCustomerCartToken(context, object : ShopProductListener {
                    override fun ProductListener(any: Any) {
                        val progressDialog = LoginProgressDialog.show(context)
                        progressDialog.show()
                        val shopAuth = AuthenticationManager.getShopAuth(context)
                        // POSTs {"sku": …}. On success the item is then deleted from the cart with
                        // a second request and its own progress dialog, and the wishlist counter
                        // goes up by one. The cart count changes only through that deletion.
                        val gsonObjRequest = object : GsonRequestListener<Any>(Request.Method.POST, "https://www.store.example/shop/rest/V1/wishlist/add?",
                                Any::class.java, shopAuth,
                                Response.Listener {
                                    progressDialog.dismiss()
                                    removeProductFromCart(productItemInfo)
                                    ShopHelper().setWishListItemCount(context, ShopHelper().getWishListItemCount(context) + 1)
                                    POPxoToast.makeText(context, "Item Added to Wishlist Successfully", Toast.LENGTH_SHORT).show()
                                }, Response.ErrorListener { error ->
                            POPxoToast.makeText(context, "Something went worng!", Toast.LENGTH_SHORT).show()
                            progressDialog.dismiss()
                        }) {

                            override fun getBody(): ByteArray {
                                val jsonFileBody = JSONObject().put("sku", productItemInfo.sku)
                                return jsonFileBody.toString().toByteArray()
                            }
                        }
                        // Uses the same 12 s timeout and two-retry policy as the quantity update.
                        gsonObjRequest.retryPolicy = DefaultRetryPolicy(12000, 2, 1.0f)
                        VolleySingleton.getInstance(context).addToRequestQueue(gsonObjRequest)
                    }
                })
            }
        }

        holder.itemView.setOnClickListener {
            // Tapping anywhere else on the row opens the product detail page for the item's slug.
            ShopHelper().moveToDetailPage(context, productItemInfo.extensionAttributes?.slug)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CartItemViewHolder {
        // The row is inflated against parent but not attached, because RecyclerView attaches
        // holder views itself.
        return CartItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.shop_cart_item_view, parent, false))
    }

    /**
     * Looks up each row view once when the row is inflated, so binding a recycled row needs no
     * further findViewById calls.
     */
    class CartItemViewHolder(inflate: View) : RecyclerView.ViewHolder(inflate){
        var productImg: ImageView = itemView.findViewById(R.id.cart_img)
        var productName: TypefacedTextView = itemView.findViewById(R.id.cart_productname)
        var productSize: TypefacedTextView = itemView.findViewById(R.id.cart_size)
        var productPrice: TypefacedTextView = itemView.findViewById(R.id.cart_price)
        var productFinalPrice: TypefacedTextView = itemView.findViewById(R.id.cart_final_price)
        var productQty: TypefacedTextView = itemView.findViewById(R.id.cart_qty)
        var productRemoveBtn: FlatButton = itemView.findViewById(R.id.cart_removebtn)
        var productAddBtn: FlatButton = itemView.findViewById(R.id.cart_addbtn)
    }
}
