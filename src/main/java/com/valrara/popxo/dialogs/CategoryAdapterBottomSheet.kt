/*
 * Fills a ListView with one row per Topics entry. Each row shows the topic name, coloured teal
 * when its slug matches the current category and popxo_70_black otherwise.
 */
package com.valrara.popxo.dialogs

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

import androidx.core.content.ContextCompat

import com.valrara.popxo.R
import com.valrara.popxo.customviews.TypefacedTextView
import com.valrara.popxo.user.Topics

/**
 * The ArrayAdapter<String> base gets no layout resource (-1) and an empty list. getCount and
 * getView are overridden to read from data instead. A null mCategory means no row is highlighted.
 */
class CategoryAdapterBottomSheet(private val mContext: Context, private val data: ArrayList<Topics>, private val mCategory: Topics?) : ArrayAdapter<String>(mContext, -1) {

    private val inflater = LayoutInflater.from(mContext)


    override fun getCount(): Int {
        return data.size
    }

    /**
     * A new row is inflated on every call and cnvView is never reused, so no row view is recycled.
     */
    override fun getView(position: Int, cnvView: View?, prnt: ViewGroup): View {
        val convertView = inflater.inflate(R.layout.custom_selection_row, null)
        val userName = convertView.findViewById(R.id.custom_selection_user_name) as TypefacedTextView
        userName.text = data[position].name
        if (mCategory != null) {
            // The slug match ignores case, so a current slug "Beauty" and a row slug "beauty"
            // match and that row turns teal.
            if (mCategory.slug.equals(data[position].slug, true)) {
                userName.setTextColor(ContextCompat.getColor(mContext, R.color.popxo_teal_alternative))
            } else {
                userName.setTextColor(ContextCompat.getColor(mContext, R.color.popxo_70_black))
            }
        } else {
            userName.setTextColor(ContextCompat.getColor(mContext, R.color.popxo_70_black))
        }
        return convertView
    }

}
