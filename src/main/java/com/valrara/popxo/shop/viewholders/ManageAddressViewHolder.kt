package com.valrara.popxo.shop.viewholders

import android.view.View
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.valrara.popxo.R
import com.valrara.popxo.customviews.FlatButton
import com.valrara.popxo.customviews.TypefacedTextView
import com.valrara.popxo.shop.adapter.ManageAddressListAdapter
import com.valrara.popxo.shop.entity.AddressEntity.AddressesItem
import com.valrara.popxo.shop.interfaces.ShopProductListener

/**
 * Binds one saved address row with edit and delete buttons and an optional radio button. Both
 * buttons pass the address item to their listener. Selection is stored in each item's selected
 * flag, not in the views. A tap on the radio button clears the flag across the whole list, sets it
 * on this item, and then redraws every row.
 */
class ManageAddressViewHolder(inflate: View) : RecyclerView.ViewHolder(inflate) {

    private var namePhoneTv: TypefacedTextView
    private var addressTv: TypefacedTextView
    private var deleteBtn: FlatButton
    private var editBtn: FlatButton
    private var selectionBtn: RadioButton

    init {
        namePhoneTv = inflate.findViewById(R.id.manage_address_name)
        addressTv = inflate.findViewById(R.id.manage_address_address)
        deleteBtn = inflate.findViewById(R.id.manage_address_deletebtn)
        editBtn = inflate.findViewById(R.id.manage_address_editbtn)
        selectionBtn = inflate.findViewById(R.id.address_selection_btn)
    }

    fun bind(
        addressEntity: AddressesItem,
        editListener: ShopProductListener,
        deleteListener: ShopProductListener,
        selectable: Boolean,
        addressListData: ArrayList<AddressesItem>,
        manageAddressListAdapter: ManageAddressListAdapter,
    ) {
        // Name and phone share one line; the address shows only the first street entry.
        namePhoneTv.text = addressEntity.firstname + " " + addressEntity.telephone
        addressTv.text =
            addressEntity.street?.get(0) + " " + addressEntity.city + " " + addressEntity.postcode

        editBtn.setOnClickListener { editListener.ProductListener(addressEntity) }
        deleteBtn.setOnClickListener { deleteListener.ProductListener(addressEntity) }

        // With selectable false the radio button takes no space, but its checked state and
        // listener are still set below.
        if (selectable) selectionBtn.visibility = View.VISIBLE
        else selectionBtn.visibility = View.GONE


        // The checked state comes from the data flag, so a recycled view shows the flag of its
        // current item.
        selectionBtn.isChecked = addressEntity.selected

        // Only one address can be selected at a time
        selectionBtn.setOnClickListener {
            // Clears selected on every item in the list. With size 3, indices 0, 1 and 2 are
            // cleared, then i2 reaches 3 and the loop breaks. An empty list skips the loop.
            var i = 0
            val size = addressListData.size
            if (size > 0) {
                while (true) {
                    val i2 = i + 1
                    addressListData[i].selected = false
                    if (i2 >= size) {
                        break
                    }
                    i = i2
                }
            }
            // Set after the clearing loop, so this item ends up as the only selected one if it is
            // in the list.
            addressEntity.selected = true
            // A full refresh rebinds every row, so the radio buttons match their new flags.
            manageAddressListAdapter.notifyDataSetChanged()
        }
    }
}
