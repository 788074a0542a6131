/*
 * Displays the bitmaps of a caller-owned list of CustomerServiceEntity items, each with a delete
 * control. The adapter removes entries from that same list and rewrites the passed count label, so
 * the caller's list and label stay in step with every deletion.
 */
package com.valrara.popxo.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.valrara.popxo.CustomerServiceActivity
import com.valrara.popxo.R
import com.valrara.popxo.customviews.TypefacedTextView
import com.valrara.popxo.shop.entity.CustomerServiceEntity

class SelectedImageAdapter(
    customerServiceActivity: CustomerServiceActivity,
    private val selectedImages: ArrayList<CustomerServiceEntity>,
    private var selectedCountTV:TypefacedTextView
) :
    RecyclerView.Adapter<SelectedImageAdapter.ViewHolder>() {

    class ViewHolder(inflate: View) : RecyclerView.ViewHolder(inflate) {
        var img: ImageView = inflate.findViewById(R.id.customer_selectimg)
        var deleteBtn: ImageView = inflate.findViewById(R.id.cus_selected_cross)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.selected_images, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return selectedImages.size
    }

    /**
     * Tapping delete removes the entry from the shared list and refreshes the label with the new
     * size (for example, three images leave "2 Files Selected"). It then calls
     * notifyDataSetChanged, which rebinds every row.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.img.setImageBitmap(selectedImages[position].bitmap)
        holder.deleteBtn.setOnClickListener {
            selectedImages.removeAt(position)
            selectedCountTV.text = "" + selectedImages.size + " Files Selected"
            notifyDataSetChanged()
        }
    }
}
