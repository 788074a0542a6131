/*
 * Runs for each product-details reply and writes the product into the fragment's shared fields and
 * views, starting with fragment.product, which the fragment's like, share and add-to-cart click
 * handlers then act on. A reply that arrives after the fragment has lost its context or view is
 * dropped, and a null reply only stops the refresh spinner. The last steps hand off to the
 * fragment's own request methods for options, the dataList that getProductReviews refills, and
 * similar products; those lists are filled later by their own replies.
 */
package com.valrara.popxo.shop.fragments

import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.view.View
import com.android.volley.Response
import com.valrara.popxo.R
import com.valrara.popxo.shop.SizeGuideDialogActivity
import com.valrara.popxo.shop.entity.ShopProductEntity
import com.valrara.popxo.tracker.CustomTracker

/**
 * Fills the product page from product-details: images, title, category, prices, descriptions,
 * wishlist state, stock and the add-to-cart, share, size chart and Amazon buttons. Then it loads
 * the configurable or bundle options, the reviews and the similar products.
 */
class ProductDetailsResponseListener(private val fragment: ShopProductDetailFragment,
                                     private val slug: String) : Response.Listener<ShopProductEntity> {

    override fun onResponse(response: ShopProductEntity?) {
        // Checked first, so a late reply touches no view, not even the spinner.
        if (fragment.context == null || fragment.view == null) return
        fragment.swipe.isRefreshing = false
        if (response == null) return
        // Stored before any button gets its listener, since the fragment's click handlers read
        // this product.
        fragment.product = response
        val attributes = response.extensionAttributes
        CustomTracker.getInstance(fragment.context).logViewedContentEvent("Shop Product", slug, response.name, attributes?.finalPrice)

        fragment.imageList.clear()
        // Disabled gallery entries are dropped; a null gallery leaves the slider empty rather than
        // showing the previous product, because the list was cleared first.
        response.mediaGalleryEntries?.filter { it.disabled != true }?.let { fragment.imageList.addAll(it) }
        fragment.productDetailImageSliderAdapter.notifyDataSetChanged()

        fragment.titleTv.text = response.name
        fragment.categoryTv.text = attributes?.categoryName
        fragment.finalpriceTv.text = "INR ${attributes?.finalPrice}"
        // The original price shows, struck through, only for a product on sale.
        fragment.totalpriceTv.paintFlags = fragment.totalpriceTv.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        fragment.totalpriceTv.text = "INR ${attributes?.price}"
        fragment.totalpriceTv.visibility = if (attributes?.onSale.equals("Yes", true)) View.VISIBLE else View.GONE

        fragment.sortDesTv.text = customAttribute(response, "short_description")
        val description = customAttribute(response, "description")
        // A missing description loads an empty page, which also clears the previous product's
        // text.
        fragment.productDesTv.loadDataWithBaseURL(null, description ?: "", "text/html", "UTF-8", null)

        // Gives an unknown wishlist flag a definite false before notifyLikeView reads it.
        if (attributes?.isWishlistProduct == null) attributes?.isWishlistProduct = false
        fragment.notifyLikeView()
        fragment.likeBtn.setOnClickListener(fragment)
        fragment.shareBtn.visibility = View.VISIBLE
        fragment.shareBtn.setOnClickListener(fragment)

        // Out of stock: the add-to-cart button gives way to the out-of-stock label.
        if (attributes?.qty.equals("Out of Stock", true)) {
            fragment.outofStockBtn.visibility = View.VISIBLE
            fragment.addtoCartBtn.visibility = View.GONE
        } else {
            fragment.outofStockBtn.visibility = View.GONE
            fragment.addtoCartBtn.visibility = View.VISIBLE
            // Compared case-insensitively, so "yes" also gives PRE-ORDER; any other or missing
            // value gives the usual add-to-cart text.
            fragment.addtoCartBtn.text = if (attributes?.preOrder.equals("Yes", true)) "PRE-ORDER"
                else fragment.resources.getString(R.string.add_to_cart)
            fragment.addtoCartBtn.setOnClickListener(fragment)
        }

        // The size guide is a comma-separated list of chart image URLs.
        val sizeGuide = attributes?.sizeGuide
        if (sizeGuide.isNullOrBlank()) {
            fragment.sizeChart.visibility = View.GONE
        } else {
            fragment.sizeChart.visibility = View.VISIBLE
            fragment.sizeChart.setOnClickListener {
                // The whole comma-separated string is passed, unsplit, as the "size" extra.
                fragment.startActivity(Intent(fragment.context, SizeGuideDialogActivity::class.java).putExtra("size", sizeGuide))
            }
        }

        val amazonLink = customAttribute(response, "amazon_link")
        if (amazonLink.isNullOrBlank()) {
            fragment.amazonBtn.visibility = View.GONE
        } else {
            fragment.amazonBtn.visibility = View.VISIBLE
            fragment.amazonBtn.setOnClickListener {
                fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(amazonLink)))
            }
        }

        // Options: a configurable product picks one of its linked products, a bundle one product
        // per option.
        fragment.optionsRecyclerView.adapter = null
        val configurableLinks = attributes?.configurableProductLinks
        val bundleOptions = attributes?.bundleProductOptions
        // A configurable product needs both its linked products and its option list; links without
        // options fall through to the bundle check.
        if (!configurableLinks.isNullOrEmpty() && !attributes?.configurableProductOptions.isNullOrEmpty()) {
            fragment.optionTitleTv.visibility = View.VISIBLE
            fragment.getConfigureProducts(configurableLinks)
        } else if (!bundleOptions.isNullOrEmpty()) {
            fragment.optionTitleTv.visibility = View.VISIBLE
            fragment.getBundleProducts(bundleOptions)
        } else {
            // No options request is made in this branch, so the options spinner is hidden here.
            fragment.optionTitleTv.visibility = View.GONE
            fragment.optionsProgressbar.visibility = View.GONE
        }

        // Entries from the previous product are cleared before the new request, so a product
        // without an id shows an empty list.
        fragment.dataList.clear()
        fragment.adapter.notifyDataSetChanged()
        response.id?.let { fragment.getProductReviews(it) }
        val productLinks = response.productLinks
        // Similar products are requested only when at least one link has type "related", but the
        // full link list, other types included, is handed over.
        if (productLinks != null && productLinks.any { it.linkType == "related" }) {
            fragment.getSimilarProducts(ArrayList(productLinks))
        }
    }

    /**
     * Returns the value of the first custom attribute whose code matches, as text, or null when
     * the product has no custom attributes or none with that code.
     */
    private fun customAttribute(product: ShopProductEntity, code: String): String? {
        return product.customAttributes?.firstOrNull { it.attributeCode == code }?.value?.toString()
    }
}
