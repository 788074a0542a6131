/*
 * Shows saved addresses as rows and leaves all per-row work to ManageAddressViewHolder. This
 * adapter only inflates the row layout and, on each bind, hands the holder the item together with
 * both listeners, the selectable flag, the whole list and itself.
 */
package com.valrara.popxo.shop.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valrara.popxo.R
import com.valrara.popxo.shop.entity.AddressEntity
import com.valrara.popxo.shop.interfaces.ShopProductListener
import com.valrara.popxo.shop.viewholders.ManageAddressViewHolder

class ManageAddressListAdapter(context: Context,
                               private val addressListData: ArrayList<AddressEntity.AddressesItem>,
                               private val editListener: ShopProductListener,
                               private val deleteListener: ShopProductListener,
                               private var selectable: Boolean) : RecyclerView.Adapter<ManageAddressViewHolder>() {

    override fun getItemCount(): Int {
        return addressListData.size
    }

    override fun onBindViewHolder(holder: ManageAddressViewHolder, position: Int) {
        val item = addressListData[position]
        // The full list and the adapter go along with the row's item, so the holder has more than
        // its own row to work with.
        holder.bind(item, editListener, deleteListener, selectable, addressListData, this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ManageAddressViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.manage_address_row, parent, false)
        return ManageAddressViewHolder(view)
    }
}
