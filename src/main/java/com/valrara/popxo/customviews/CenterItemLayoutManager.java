package com.valrara.popxo.customviews;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Horizontal layout manager. It adds equal padding on both sides to center the items when they do
 * not fill the parent.
 */
public class CenterItemLayoutManager extends LinearLayoutManager {

    private final int mParentWidth;//Width of the RecyclerView
    private final int mItemWidth;//Width of views inside the RecyclerView. Must be the same for all views
    private final int numItems;//Number of items inside the RecyclerView



    public CenterItemLayoutManager(Context context, int parentWidth, int itemWidth, int numItems) {
        super(context, LinearLayoutManager.HORIZONTAL, false);
        this.mParentWidth = parentWidth;
        this.mItemWidth = itemWidth;
        this.numItems = numItems;
    }

    @Override
    public int getPaddingLeft() {

        // Example: a parent of 1080 with three items of 200 totals 600. That gives 540 - 300 = 240
        // padding on each side. Once the items fill the parent, the real padding is used.
        if ((mItemWidth * numItems) >= mParentWidth) {
            return super.getPaddingLeft();
        }
        //This is the padding to make the first item aligned with the center of the RecyclerView
        return Math.round(mParentWidth / 2f - (mItemWidth * numItems) / 2f);
    }

    @Override
    public int getPaddingRight() {
        //getPaddingLeft gives the padding we need
        return getPaddingLeft();
    }
}
