/*
 * Lists orders followed by one trailing footer row that holds a loader. getItemCount reserves a
 * slot after the last order, and getItemViewType marks that position as the footer.
 * onCreateViewHolder keeps the inflated footer in footerView so that isShowFooterLoader can toggle
 * it later.
 */
package com.valrara.popxo.shop.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valrara.popxo.R
import com.valrara.popxo.shop.entity.OrderEntity
import com.valrara.popxo.shop.viewholders.MyOrderViewHolder
import com.valrara.popxo.viewholders.BlankViewHolder

class MyOrderListAdapter(
    private val context: Context,
    private val orderListData: ArrayList<OrderEntity.OrdersItem>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var footerView: View? = null
    /**
     * A value of -1 keeps the footer distinct from the 0 that super.getItemViewType returns for
     * order rows.
     */
    private val VIEW_TYPE_FOOTER = -1

    /**
     * For example, 5 orders give 6 items with the footer at position 5. An empty list gives 0
     * items, so no footer appears.
     */
    override fun getItemCount(): Int {
        // One extra slot for the loader footer when there are orders
        val size =
            if (orderListData.size != 0) orderListData.size + 1 else orderListData.size
        return size
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == orderListData.size) {
            VIEW_TYPE_FOOTER
        } else super.getItemViewType(position)
    }

    /**
     * This does nothing until a footer holder has been created, because footerView is null before
     * then. It acts only on the most recently inflated footer.
     */
    fun isShowFooterLoader(isShow: Boolean) {
        footerView?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {

        // The footer uses BlankViewHolder, so this check skips it and never indexes orderListData
        // at its size.
        if (viewHolder is MyOrderViewHolder) {
            viewHolder.bind(orderListData[position], context)
        }


    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        when {
            viewType == VIEW_TYPE_FOOTER -> {
                footerView = LayoutInflater.from(parent.context).inflate(
                    R.layout.trending_footer,
                    parent,
                    false
                )
                holder = BlankViewHolder(footerView!!)
                // The footer starts hidden until isShowFooterLoader(true) is called.
                footerView!!.visibility = View.GONE
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.myorder_item, parent, false)
                holder = MyOrderViewHolder(view)
            }
        }


        return holder
    }
}
