/*
 * Turns the configurable-options response into option values for the product and binds the options
 * list on the detail screen. The progress bar is hidden first, and the adapter is set whether or
 * not any items came back.
 */
package com.valrara.popxo.shop.fragments

import android.view.View
import com.valrara.popxo.helper.POPxoResponseListener
import com.valrara.popxo.shop.adapter.ProductOptionsAdapter
import com.valrara.popxo.shop.entity.ExtensionAttributes
import org.json.JSONObject

class ConfigureProductsResponseListener(val fragment: ShopProductDetailFragment) : POPxoResponseListener<JSONObject>() {
    override fun onResponse(response: JSONObject?) {
        super.onResponse(response)

        fragment.optionsProgressbar.visibility = View.GONE
        if(response!=null && !response.isNull("items")){
            val jsonArray = response.getJSONArray("items")
            val options = ArrayList<ExtensionAttributes>()
            for(i in 0 until jsonArray.length()){
                val extensionAttributes = ExtensionAttributes()

                // An item missing extension_attributes or any of its four keys throws and is
                // skipped, so options may be shorter than the array.
                try {
                    extensionAttributes.configName = jsonArray.getJSONObject(i).getJSONObject("extension_attributes").getString("config_name")
                    extensionAttributes.configValue = jsonArray.getJSONObject(i).getJSONObject("extension_attributes").getString("config_value")
                    extensionAttributes.finalPrice = jsonArray.getJSONObject(i).getJSONObject("extension_attributes").getString("final_price")
                    extensionAttributes.qty = jsonArray.getJSONObject(i).getJSONObject("extension_attributes").getString("qty")

                    options.add(extensionAttributes)

                }catch (e:Exception){
                    e.printStackTrace()
                }
            }

            // Only the first configurable attribute receives the parsed values; when any link in
            // the chain is null, the null-checked calls drop the result.
            fragment.product.extensionAttributes?.configurableProductOptions?.get(0)?.options = options
        }
        // Throws if the product has no configurable options list.
        fragment.optionsRecyclerView.adapter =
            ProductOptionsAdapter(fragment.product.extensionAttributes?.configurableProductOptions!!, ConfigureOptionsListener(this))
    }

}
