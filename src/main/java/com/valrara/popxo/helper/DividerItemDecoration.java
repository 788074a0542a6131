/*
 * Draws a horizontal divider along the top edge of every visible RecyclerView child, using either
 * the theme's listDivider drawable or a given drawable resource. Dividers are drawn in onDrawOver,
 * so they are painted over the item views rather than behind them. No space is reserved for them,
 * because getItemOffsets is not overridden.
 */
package com.valrara.popxo.helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[] { android.R.attr.listDivider };

    private final Drawable mDivider;

    /** Constructor. Uses the theme's listDivider drawable
     * for the divider.
     *
     * @param context Context
     */
    public DividerItemDecoration(Context context) {
        super();

        // ATTRS holds a single attribute, so index 0 is listDivider. recycle must come after the
        // read.
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        mDivider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();
    }

    /** Constructor. Uses a custom drawable for the divider.
     *
     * @param context Context
     * @param dividerDrawableRes Id of the divider drawable
     */
    public DividerItemDecoration(Context context, int dividerDrawableRes) {
    super();

        mDivider = ContextCompat.getDrawable(context, dividerDrawableRes);
}

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        // Only attached children are visited, so dividers follow items as they scroll rather than
        // being drawn for the whole adapter.
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Each divider starts at the child's top minus its top margin and is as tall as the
            // drawable's intrinsic height. For example, child top 200, margin 8 and height 2 give
            // bounds from 192 to 194.
            final int top = child.getTop() - params.topMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}
