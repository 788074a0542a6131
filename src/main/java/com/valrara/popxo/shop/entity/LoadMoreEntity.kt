/*
 * Shop list entry for a load-more row, carrying its text, title and title visibility, paging
 * counters, and click or action callbacks.
 */
package com.valrara.popxo.shop.entity

import android.view.View
import com.valrara.popxo.interfaces.ActionListener

class LoadMoreEntity : ShopBaseEntity() {

    var loadMoreClickListner: View.OnClickListener? = null
    var loadMoreText: String? = null
    var title: String? = null
    var titleVisibility: Int = 0
    var page: Int = 1
    var totalCount: Int? = 1
    var actionListener: ActionListener? = null
}
