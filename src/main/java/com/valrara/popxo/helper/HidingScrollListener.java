package com.valrara.popxo.helper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Only onLoadMore is ever called here.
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


    }

    public abstract void onHide();

    public abstract void onShow();

    public abstract void onLoadMore();
}
