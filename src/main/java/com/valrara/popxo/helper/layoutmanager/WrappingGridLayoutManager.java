/*
 * Measures a grid RecyclerView by inflating and measuring every adapter item, then sizes the view
 * to fit all of them unless the parent fixes a dimension exactly. onMeasure walks the items in
 * order and calls measureScrapChild, which fills the shared mMeasuredDimension array with one
 * item's size including margins. Vertical scrolling is turned off.
 */
package com.valrara.popxo.helper.layoutmanager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class WrappingGridLayoutManager extends GridLayoutManager {

  /**
   * Scratch array of width then height, overwritten by each measureScrapChild call and read right
   * after it.
   */
  private final int[] mMeasuredDimension = new int[2];

  public WrappingGridLayoutManager(final Context context,final int spanCount) {
    super(context, spanCount);
  }

  @Override
  public void onMeasure(final RecyclerView.Recycler recycler, final RecyclerView.State state, final int widthSpec, final int heightSpec) {
    int width = 0;
    int height = 0;
    final int widthMode = View.MeasureSpec.getMode(widthSpec);
    final int heightMode = View.MeasureSpec.getMode(heightSpec);
    final int widthSize = View.MeasureSpec.getSize(widthSpec);
    final int heightSize = View.MeasureSpec.getSize(heightSpec);
    // Measures every item the adapter reports, not only the visible ones, so cost grows with item
    // count.
    for (int i = 0; i < getItemCount(); i++) {
      if (getOrientation() == RecyclerView.HORIZONTAL) {
        // Horizontal layout: each item's width is measured unconstrained and added to the total,
        // while the height comes from the first item alone.
        measureScrapChild(recycler, i, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), heightSpec,
                this.mMeasuredDimension);
        width += mMeasuredDimension[0];
        if (i == 0) {
          height = mMeasuredDimension[1];
        }
      } else {
        measureScrapChild(recycler, i, widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                this.mMeasuredDimension);
        // Only the first item of each row adds to the height
        if ((i % getSpanCount()) == 0) {
          // Example: with spanCount 3 and 7 items, indexes 0, 3 and 6 add their height, giving
          // three rows; row height comes from each row's first item only.
          height += mMeasuredDimension[1];
        }
        if (i == 0) {
          width = mMeasuredDimension[0];
        }
      }
    }
    // Only an EXACTLY spec keeps the parent's size. AT_MOST and UNSPECIFIED both take the summed
    // content size, which is not clamped to the AT_MOST limit.
    width = (widthMode != View.MeasureSpec.EXACTLY) ? width : widthSize;
    height = (heightMode != View.MeasureSpec.EXACTLY) ? height : heightSize;
    setMeasuredDimension(width, height);
  }

  /**
   * Gets the view for a position, measures it against the given specs minus padding and
   * decorations, writes its margin-inclusive size, then hands it back to the recycler. A GONE item
   * reports 0 by 0, so it adds nothing.
   */
  private void measureScrapChild(final RecyclerView.Recycler recycler, final int position, final int widthSpec, final int heightSpec, final int[] measuredDimension) {
    final View child = recycler.getViewForPosition(position);
    if(child.getVisibility() == View.GONE) {
      measuredDimension[0] = 0;
      measuredDimension[1] = 0;
      return;
    }
    measureChildWithMargins(child, 0, 0);
    final RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) child.getLayoutParams();
    final int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft()+ getPaddingRight()
            + getDecoratedLeft(child) + getDecoratedRight(child), p.width);
    final int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom()
            + getDecoratedTop(child) + getDecoratedBottom(child), p.height);
    // Measures again with specs derived from the parent spec, after the earlier
    // measureChildWithMargins call.
    child.measure(childWidthSpec, childHeightSpec);
    measuredDimension[0] = getDecoratedMeasuredWidth(child) + p.leftMargin + p.rightMargin;
    measuredDimension[1] = getDecoratedMeasuredHeight(child) + p.bottomMargin + p.topMargin;
    recycler.recycleView(child);
  }

  @Override
  public boolean canScrollVertically() {
    // Always false, so this layout manager never scrolls vertically.
    return false;
  }
}
