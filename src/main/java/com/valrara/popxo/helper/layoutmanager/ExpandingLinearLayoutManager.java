/*
 * A LinearLayoutManager subclass whose onMeasure only forwards to the parent, so it measures and
 * lays out exactly like a plain LinearLayoutManager.
 */
package com.valrara.popxo.helper.layoutmanager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ExpandingLinearLayoutManager extends LinearLayoutManager {
    public ExpandingLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onMeasure(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state, int widthSpec, int heightSpec) {
        super.onMeasure(recycler,state, widthSpec, heightSpec);
    }
}
