package com.valrara.popxo.helper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onHide once a downward scroll passes HIDE_THRESHOLD, onShow once an upward one does, and onLoadMore at the end of the list.
 */
public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {

    private static final int HIDE_THRESHOLD = 20;
    private int mScrolledDistance = 0;
    private boolean mControlsVisible = true;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Fires on every downward scroll event once the list cannot scroll further down, so
        // onLoadMore can run several times in a row.
        if (!recyclerView.canScrollVertically(1) && dy > 0)
            onLoadMore();
        if (mControlsVisible == dy > 0) mScrolledDistance += dy;
        if (mControlsVisible ? mScrolledDistance > HIDE_THRESHOLD : mScrolledDistance < -HIDE_THRESHOLD) {
            if (mControlsVisible) onHide();
            else onShow();
            mControlsVisible = !mControlsVisible;
            mScrolledDistance = 0;
        }
    }

    public abstract void onHide();

    public abstract void onShow();

    public abstract void onLoadMore();
}
