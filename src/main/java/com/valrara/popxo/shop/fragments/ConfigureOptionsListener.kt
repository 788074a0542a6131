/*
 * Opens a bottom sheet listing the values of one configurable attribute of the product. Picking a
 * value writes it back onto the attribute item, shows that value's final price on the detail
 * screen, refreshes the options list and closes the sheet. The sheet reuses the sort/filter dialog
 * layout, and its title view holds the attribute label.
 */
package com.valrara.popxo.shop.fragments

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.valrara.popxo.R
import com.valrara.popxo.customviews.TypefacedTextView
import com.valrara.popxo.shop.adapter.OptionsItemAdapter
import com.valrara.popxo.shop.entity.ConfigurableProductOptionsItem
import com.valrara.popxo.shop.entity.ExtensionAttributes
import com.valrara.popxo.shop.interfaces.ShopProductListener

class ConfigureOptionsListener(val owner:ConfigureProductsResponseListener) : ShopProductListener{
    override fun ProductListener(any: Any) {
        val parentItem = (any as ConfigurableProductOptionsItem)
        // Requires the fragment to be attached; a null context throws.
        val dialog = BottomSheetDialog(owner.fragment.context!!)
        dialog.setContentView(
            LayoutInflater.from(owner.fragment.context)
                .inflate(R.layout.dialog_sort_filter, null))

        val imgageRecyclerView: RecyclerView? = dialog.findViewById(R.id.sortfilter_rc)
        val sort = dialog.findViewById<View>(R.id.sort)!!
        val typefacedTextView = sort as TypefacedTextView
        // A pick overwrites label with the chosen value's name, so reopening the sheet titles it
        // with that name rather than the attribute name.
        typefacedTextView.text = parentItem.label
        imgageRecyclerView?.layoutManager = LinearLayoutManager(owner.fragment.context)
        imgageRecyclerView?.adapter = OptionsItemAdapter(owner.fragment.context,parentItem.options,object :ShopProductListener{
                override fun ProductListener(any: Any) {
                    val extensionAttributes =(any as ExtensionAttributes)
                    parentItem.selectedOptionValue = extensionAttributes.configValue
                    parentItem.label = extensionAttributes.configName
                    owner.fragment.finalpriceTv.text = "INR "+extensionAttributes.finalPrice
                    // Rebinding the options list lets its row show the new label.
                    owner.fragment.optionsRecyclerView.adapter?.notifyDataSetChanged()
                    dialog.dismiss()
                }
            })

        val dismiss = dialog.findViewById<ImageView>(R.id.close_filter_btn)
        dismiss?.setOnClickListener(ConfigureDismissClickListener(dialog))
        dialog.show()
    }

}
