/*
 * Keeps three numbers (the page count, the selected index and the first drawn dot) and measures
 * and draws from them. Each attachTo first calls detach, then hooks one source. For a RecyclerView
 * that is a scroll listener and an adapter observer; for a ViewPager it is a page change listener
 * and a data set observer. setCount and setSelected clamp the numbers and keep the selected dot
 * inside the drawn window.
 */
package com.valrara.popxo.pagerindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valrara.popxo.R;

/**
 * A row of dots, one per page of a horizontal RecyclerView or a ViewPager, with the current page's
 * dot highlighted. At most MAX_VISIBLE_DOTS are drawn; the row scrolls with the selection.
 */
public class PageIndicator extends View {

    /**
     * With more pages the dots form a sliding window; e.g. with 10 pages and page 7 selected after
     * starting at 0, firstVisible becomes 2 and dots 2 to 7 are drawn.
     */
    private static final int MAX_VISIBLE_DOTS = 6;

    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int dotSize;
    private final int dotSpacing;

    private int count;
    private int selected;
    /** Index of the first dot drawn. */
    private int firstVisible;

    private RecyclerView recyclerView;
    private ScrollListener scrollListener;
    private RecyclerView.Adapter<?> recyclerAdapter;
    /**
     * Each callback rereads the full item count instead of adding or subtracting range sizes; only
     * the changes that can alter the count are handled.
     */
    private final RecyclerView.AdapterDataObserver recyclerObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            setCount(recyclerAdapter.getItemCount());
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            setCount(recyclerAdapter.getItemCount());
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            setCount(recyclerAdapter.getItemCount());
        }
    };

    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    /**
     * Only the selected page is followed, so the highlight jumps when the pager reports a new page
     * rather than tracking the drag.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            setSelected(position);
        }
    };
    private final DataSetObserver pagerObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            setCount(pagerAdapter.getCount());
        }
    };

    public PageIndicator(Context context) {
        this(context, null);
    }

    public PageIndicator(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        // These are 6 dp in pixels; at density 3 each dot and each gap is 18 px.
        dotSize = Math.round(6 * density);
        dotSpacing = Math.round(6 * density);
        selectedPaint.setColor(ContextCompat.getColor(context, R.color.popxo_pink));
        unselectedPaint.setColor(ContextCompat.getColor(context, R.color.popxo_25_black));
    }

    /**
     * Follows the pages of a horizontal RecyclerView (one item per page, as with a PagerSnapHelper).
     * Calling it again, e.g. after the adapter or its data changed, starts over at the first page.
     */
    public void attachTo(@NonNull RecyclerView recyclerView) {
        // Removes listeners from any earlier RecyclerView or ViewPager so two sources never drive
        // the dots at once.
        detach();
        this.recyclerView = recyclerView;
        scrollListener = new ScrollListener(this);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerAdapter = recyclerView.getAdapter();
        if (recyclerAdapter != null) {
            recyclerAdapter.registerAdapterDataObserver(recyclerObserver);
        }
        count = recyclerAdapter == null ? 0 : recyclerAdapter.getItemCount();
        // The selection restarts at 0 without going through setSelected, hence the explicit
        // invalidate below.
        selected = 0;
        firstVisible = 0;
        requestLayout();
        invalidate();
    }

    /**
     * Follows the pages of a ViewPager, starting at its current page.
     */
    public void attachTo(@NonNull ViewPager viewPager) {
        detach();
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(pageChangeListener);
        pagerAdapter = viewPager.getAdapter();
        if (pagerAdapter != null) {
            pagerAdapter.registerDataSetObserver(pagerObserver);
        }
        count = pagerAdapter == null ? 0 : pagerAdapter.getCount();
        firstVisible = 0;
        // -1 cannot equal any clamped position, so the next setSelected never returns early and
        // always updates the window and redraws, even on page 0 or with no pages.
        selected = -1;
        setSelected(viewPager.getCurrentItem());
        requestLayout();
    }

    /**
     * Moves only the dots, not the attached list or pager, and stops at the first and last page
     * through the clamp in setSelected.
     */
    public void swipeNext() {
        setSelected(selected + 1);
    }

    public void swipePrevious() {
        setSelected(selected - 1);
    }

    private void detach() {
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView = null;
            scrollListener = null;
        }
        if (recyclerAdapter != null) {
            recyclerAdapter.unregisterAdapterDataObserver(recyclerObserver);
            recyclerAdapter = null;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
            viewPager = null;
        }
        if (pagerAdapter != null) {
            pagerAdapter.unregisterDataSetObserver(pagerObserver);
            pagerAdapter = null;
        }
    }

    private void setCount(int count) {
        if (this.count == count) return;
        this.count = count;
        // Pulls the window back so it never runs past the last page; e.g. firstVisible 4 with
        // count dropping to 8 becomes min(4, 2) = 2, and any count of 6 or fewer gives 0.
        firstVisible = Math.max(0, Math.min(firstVisible, count - MAX_VISIBLE_DOTS));
        setSelected(Math.min(selected, count - 1));
        requestLayout();
        invalidate();
    }

    private void setSelected(int position) {
        // With no pages count - 1 is -1, and the outer max turns the result into 0.
        position = Math.max(0, Math.min(position, count - 1));
        if (position == selected) return;
        selected = position;
        // Keep the selected dot inside the visible window.
        if (selected < firstVisible) {
            firstVisible = selected;
        } else if (selected >= firstVisible + MAX_VISIBLE_DOTS) {
            // Moving past the right edge slides the window so the selection becomes its last dot;
            // e.g. selecting 6 with firstVisible 0 gives 1.
            firstVisible = selected - MAX_VISIBLE_DOTS + 1;
        }
        invalidate();
    }

    private int visibleDots() {
        return Math.min(count, MAX_VISIBLE_DOTS);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int dots = visibleDots();
        // Fits only the drawn dots and the gaps between them; e.g. six 18 px dots need 6 * 18 + 5
        // * 18 = 198 px before padding, and no pages needs padding alone.
        int width = getPaddingLeft() + getPaddingRight() + (dots > 0 ? dots * dotSize + (dots - 1) * dotSpacing : 0);
        int height = getPaddingTop() + getPaddingBottom() + dotSize;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A single page needs no indicator.
        if (count < 2) return;
        int dots = visibleDots();
        int rowWidth = dots * dotSize + (dots - 1) * dotSpacing;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float radius = dotSize / 2f;
        for (int i = 0; i < dots; i++) {
            int index = firstVisible + i;
            float cx = left + i * (dotSize + dotSpacing) + radius;
            // Dots at a window edge with more pages beyond it are drawn smaller.
            boolean more = (i == 0 && firstVisible > 0) || (i == dots - 1 && firstVisible + dots < count);
            // A shrunken edge dot keeps 60% of the full radius and still takes the selected colour
            // when it is the current page.
            canvas.drawCircle(cx, cy, more ? radius * 0.6f : radius, index == selected ? selectedPaint : unselectedPaint);
        }
    }
}
