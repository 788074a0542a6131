/*
 * Shows the topic list as a dialog pinned to the bottom of the screen on a transparent window
 * background. A tapped Topics is handed back through the getSelectedCategory object, and then the
 * dialog closes. The current category goes to the adapter so its row is highlighted.
 */
package com.valrara.popxo.dialogs

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.ListView

import com.valrara.popxo.R
import com.valrara.popxo.interfaces.getSelectedCategory
import com.valrara.popxo.user.Topics

class CategoryBottomSheet(
    context: Context,
    selectedCategory: getSelectedCategory,
    category: Topics?
) : Dialog(context, R.style.DialogSlideAnim) {

    init {
        setContentView(R.layout.category_list_view)
        val categorylistView = findViewById(R.id.select_category_listview) as ListView
        // The same list backs both the adapter and the click handler, so position indexes exactly
        // the tapped topic.
        val categorydata = Topics.getTopicsData(context)
        val adapter = CategoryAdapterBottomSheet(context, categorydata, category)
        categorylistView.adapter = adapter
        categorylistView.dividerHeight = 0
        categorylistView.setOnItemClickListener { parent, view, position, id ->
            val selected_category = categorydata[position]
            // Assigning category on the passed object is how the choice leaves the dialog, so one
            // tap both selects and closes.
            selectedCategory.category = selected_category
            dismiss()
        }
        val window = window
        // Attribute changes take effect only once written back through window.attributes, which
        // happens after gravity is set.
        val wlp = window!!.attributes
        window.setBackgroundDrawable(context.getDrawable(android.R.color.transparent))
        wlp.gravity = Gravity.BOTTOM
        window.attributes = wlp
    }
}
