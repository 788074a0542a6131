package com.valrara.popxo.shop.fragments

import android.app.Dialog
import com.valrara.popxo.helper.POPxoResponseListener
import com.valrara.popxo.shop.entity.BundleOptionEntity
import com.valrara.popxo.shop.entity.ExtensionAttributes
import org.json.JSONObject

/**
 * Turns the linked products into the option's choices: each choice shows the product name and
 * keeps the bundle option id and the selection id of its product link. Then the choice list opens.
 */
class BundleProductResponseListener(private val owner: BundleProductsListener,
                                    private val bundleOptionEntity: BundleOptionEntity,
                                    private val progress: Dialog) : POPxoResponseListener<JSONObject>() {

    override fun onResponse(response: JSONObject?) {
        super.onResponse(response)
        progress.dismiss()
        val items = response?.optJSONArray("items") ?: return
        bundleOptionEntity.optionList.clear()
        for (i in 0 until items.length()) {
            val item = items.getJSONObject(i)
            val sku = item.optString("sku")
            val link = bundleOptionEntity.productLinks?.firstOrNull { it.sku == sku }
            val choice = ExtensionAttributes(configName = item.optString("name"))
            choice.optionId = bundleOptionEntity.optionId?.toString() ?: ""
            choice.optionSelection = link?.id ?: ""
            bundleOptionEntity.optionList.add(choice)
        }
        if (owner.fragment.context != null) owner.fragment.showBUndleOptionListDialog(bundleOptionEntity)
    }
}
