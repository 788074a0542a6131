/*
 * Turns horizontal RecyclerView scrolling into single-step page changes on a PageIndicator. Each
 * dx is added to a running offset, which is turned into a page index using the first visible
 * child's width.
 */
package com.valrara.popxo.pagerindicator

import androidx.recyclerview.widget.RecyclerView

class ScrollListener(private val indicator: PageIndicator) : RecyclerView.OnScrollListener() {

    private var midPos = 0
    /**
     * Running total of every dx since this listener was attached.
     */
    private var scrollX = 0

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        scrollX += dx
        // With no visible child there is no width to measure, so the update is skipped, though dx
        // has already been counted.
        val child = recyclerView.getChildAt(0) ?: return
        val childWidth = child.width
        // Page whose centre the accumulated scroll offset has passed
        val wholePos = Math.floor(((scrollX + (childWidth.toFloat() / 2)) / childWidth).toDouble()).toInt()
        // With width 100, scrollX 149 gives floor(199/100) = 1, and 150 gives 2.
        when {
            // A jump of several pages still makes only one swipe call.
            midPos != wholePos -> {
                if (midPos < wholePos) {
                    indicator.swipeNext()
                } else
                    indicator.swipePrevious()
            }
        }
        midPos = wholePos
    }
}
