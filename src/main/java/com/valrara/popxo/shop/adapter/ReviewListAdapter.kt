/*
 * Shows product reviews as row_review_product rows, one per ReviewEntity in the given list. All
 * filling of a row is left to ReviewListViewHolder.bind, which receives the entry and the context
 * the adapter was built with.
 */
package com.valrara.popxo.shop.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valrara.popxo.R
import com.valrara.popxo.shop.entity.ReviewEntity
import com.valrara.popxo.shop.viewholders.ReviewListViewHolder

class ReviewListAdapter  (private val context: Context,
                          private val reviewListData: ArrayList<ReviewEntity>) :
    RecyclerView.Adapter<ReviewListViewHolder>(){
    override fun getItemCount(): Int {
        return reviewListData.size
    }

    override fun onBindViewHolder(holder: ReviewListViewHolder, position: Int) {
        val dataList = reviewListData[position]
        // Passes the adapter's own context rather than the parent's, so bind always gets the
        // context supplied at construction.
        holder.bind(dataList, context)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReviewListViewHolder {
        return ReviewListViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_review_product,parent,false))
    }
}
