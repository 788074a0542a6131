/*
 * Handles a tap on a bundle option. When the option has no entries in its option list yet, it
 * shows a progress dialog and requests the sku and name of every linked product. The response and
 * error listeners receive that same dialog. When the list already holds entries, it opens the
 * option chooser dialog directly.
 */
package com.valrara.popxo.shop.fragments

import com.valrara.popxo.customviews.LoginProgressDialog
import com.valrara.popxo.helper.VolleySingleton
import com.valrara.popxo.shop.entity.BundleOptionEntity
import com.valrara.popxo.shop.interfaces.ShopProductListener

class BundleProductsListener(val fragment: ShopProductDetailFragment) : ShopProductListener {
    override fun ProductListener(any: Any) {
        val bundleOptionEntity = (any as BundleOptionEntity)
        // An option with no product links does nothing.
        if(bundleOptionEntity.productLinks!=null){
            // Options not loaded yet: fetch the linked products by their SKUs
            if(bundleOptionEntity.optionList.isNullOrEmpty()){

                val progress = LoginProgressDialog.show(fragment.context)
                progress.show()
                val skuset = ArrayList<String>()
                for (i in bundleOptionEntity.productLinks.indices) {
                    val item = bundleOptionEntity.productLinks[i] as BundleOptionEntity.BundleProductLinksItem
                    // Each link must carry a SKU; a null one throws here.
                    skuset.add(item.sku!!)
                }
                // List toString gives "[A1, B2]"; stripping the brackets and spaces leaves the
                // comma-separated "A1,B2" that the in-filter expects.
                var skuString = skuset.toString()
                skuString = skuString.replace("[","")
                skuString =skuString.replace("]","")
                skuString =skuString.replace(" ","")

                // Matches products whose sku is in that list and asks only for the sku and name of
                // each item.
                val pqReq= "?&searchCriteria[filter_groups][0][filters][0][field]=sku&searchCriteria[filter_groups][0][filters][0][value]=" +
                skuString+"&searchCriteria[filter_groups][0][filters][0][condition_type]=in&fields=items[sku,name]&locale=en"

                val url = "https://www.shop.example/shop/rest/V1/products" +pqReq
                val productRequest =
                    BundleProductRequest(this,url,bundleOptionEntity,progress,fragment.context,url,
                        BundleProductResponseListener(this,bundleOptionEntity,progress),
                        BundleProductErrorListener(progress)
                    )

                VolleySingleton.getInstance(fragment.context).addToRequestQueue(productRequest)
            }else{

                fragment.showBUndleOptionListDialog(bundleOptionEntity)

            }
        }
    }
}
