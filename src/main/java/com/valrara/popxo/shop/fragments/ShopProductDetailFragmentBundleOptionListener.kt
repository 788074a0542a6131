/*
 * Applies a choice made in a bottom-sheet dialog to one bundle option by copying the selected
 * attributes onto the held entity, refreshing the fragment's options list and closing the dialog.
 */
package com.valrara.popxo.shop.fragments

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.valrara.popxo.shop.entity.BundleOptionEntity
import com.valrara.popxo.shop.entity.ExtensionAttributes
import com.valrara.popxo.shop.interfaces.ShopProductListener

class ShopProductDetailFragmentBundleOptionListener(
    private val bundleItem: BundleOptionEntity,
    private val fragment: ShopProductDetailFragment,
    private val dialog: BottomSheetDialog
) : ShopProductListener {

   override fun ProductListener(any: Any) {

            // The cast throws ClassCastException if the listener receives anything other than
            // ExtensionAttributes.
            val bundleProduct = any as ExtensionAttributes
            bundleItem.title = bundleProduct.configName
            bundleItem.bundleId = bundleProduct.optionId
            bundleItem.bundleOption = bundleProduct.optionSelection

            // Redraws every row so the updated entity shows; nothing refreshes if no adapter is
            // set.
            fragment.optionsRecyclerView.adapter?.notifyDataSetChanged()

            dialog.dismiss()

        }
    }
