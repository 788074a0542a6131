/*
 * Reports, about 100 ms after a tracked view is added or the activity's window is about to draw,
 * which tracked views are visible enough and which are not. A pre-draw listener on the decor view
 * and addView both call scheduleVisibilityCheck, which posts one shared runnable at most once
 * until it runs. The runnable walks every tracked view, tests it with VisibilityChecker against
 * its own minimum percentage and the foreground activity, and hands both lists to the listener.
 */
package com.valrara.popxo.tracker;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valrara.popxo.PopXoApplication;
import com.valrara.popxo.helper.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class VisibilityTracker {
    private static final long VISIBILITY_CHECK_DELAY_MILLIS = 100;
    /**
     * Weak keys let a detached view be collected without an explicit remove, and its entry then
     * drops out of later checks.
     */
    private final WeakHashMap<View, TrackingInfo> mTrackedViews;
    private final VisibilityChecker mVisibilityChecker;
    private final Handler mVisibilityHandler;
    private final Runnable mVisibilityRunnable;
    /**
     * Set when the runnable is posted and cleared when it runs or is cancelled, so bursts of
     * pre-draw calls collapse into one check per delay window.
     */
    private boolean mIsVisibilityCheckScheduled;
    private VisibilityTrackerListener mVisibilityTrackerListener;
    @Nullable
    private ViewTreeObserver.OnPreDrawListener mOnPreDrawListener;
    private final Activity activity;

    public VisibilityTracker(Activity activity) {
        mTrackedViews = new WeakHashMap<>();

        this.activity = activity;
        final ViewTreeObserver viewTreeObserver = activity.getWindow().getDecorView().getViewTreeObserver();
        mVisibilityHandler = new Handler();
        mVisibilityChecker = new VisibilityChecker();
        mVisibilityRunnable = new VisibilityRunnable();
        // If the decor view's observer is already dead, no listener is added, and checks then
        // happen only when addView adds a new view.
        if (viewTreeObserver.isAlive()) {
            mOnPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    scheduleVisibilityCheck();
                    // Returning true lets the frame draw; the check only piggybacks on drawing.
                    return true;
                }
            };

            viewTreeObserver.addOnPreDrawListener(mOnPreDrawListener);
        } else {
            Log.d(VisibilityTracker.class.getSimpleName(), "Visibility tracker root view is not alive");
        }
    }

    public void addView(@NonNull final View rootView, final int minPercentageViewed) {
        TrackingInfo trackingInfo = mTrackedViews.get(rootView);

        // Re-adding a known view only updates its threshold and does not schedule a new check.
        if (trackingInfo == null) {
            trackingInfo = new TrackingInfo();
            mTrackedViews.put(rootView, trackingInfo);
            scheduleVisibilityCheck();
        }


        trackingInfo.mRootView = rootView;
        trackingInfo.mMinVisiblePercent = minPercentageViewed;
    }


    public void setVisibilityTrackerListener(@Nullable VisibilityTrackerListener visibilityTrackerListener) {
        mVisibilityTrackerListener = visibilityTrackerListener;
    }

    /**
     * Cancels any pending check and clears the flag so a later scheduleVisibilityCheck can post
     * again.
     */
    public void removeVisibilityTrackerListener() {
        mVisibilityTrackerListener = null;
        mVisibilityHandler.removeCallbacks(mVisibilityRunnable);
        mVisibilityHandler.removeMessages(0);
        mIsVisibilityCheckScheduled = false;
    }
    private void scheduleVisibilityCheck() {
        if (mIsVisibilityCheckScheduled) {
            return;
        }

        mIsVisibilityCheckScheduled = true;
        mVisibilityHandler.postDelayed(mVisibilityRunnable, VISIBILITY_CHECK_DELAY_MILLIS);
    }



    public interface VisibilityTrackerListener {
        void onVisibilityChanged(List<View> visibleViews, List<View> invisibleViews);
    }

    class VisibilityRunnable implements Runnable {
        private final List<View> mVisibleViews;
        private final List<View> mInvisibleViews;

        VisibilityRunnable() {
            mVisibleViews = new ArrayList<>();
            mInvisibleViews = new ArrayList<>();
        }

        @Override
        public void run() {
            View rootView;
            int minVisiblePercent;

            // Cleared first so a pre-draw during the listener callback can queue the next check.
            mIsVisibilityCheckScheduled = false;

            for (Map.Entry<View, TrackingInfo> entry : mTrackedViews.entrySet()) {
                rootView = entry.getKey();
                minVisiblePercent = entry.getValue().mMinVisiblePercent;
                PopXoApplication application = (PopXoApplication) activity.getApplication();
                // A view counts as visible only if it passes the area test and this tracker's
                // activity is the one getForegroundedActivity returns.
                if (mVisibilityChecker.isVisible(rootView, minVisiblePercent) && application.myLifecycleHandler.getForegroundedActivity().equals(activity)) {
                    mVisibleViews.add(rootView);
                    mInvisibleViews.remove(rootView);
                } else {
                    mInvisibleViews.add(rootView);
                    mVisibleViews.remove(rootView);
                }
            }

            // Every tracked view is reported on each run, not only views whose state changed.
            if (mVisibilityTrackerListener != null) {
                mVisibilityTrackerListener.onVisibilityChanged(mVisibleViews, mInvisibleViews);
            }

            // The same list objects are reused, so a listener that keeps them must copy them
            // before returning.
            mVisibleViews.clear();
            mInvisibleViews.clear();
        }
    }

    static class VisibilityChecker {
        final Rect mClipRect;

        VisibilityChecker() {
            mClipRect = new Rect();
        }

        private boolean isVisible(final View view,
                                  final int minPercentageViewed) {
            // Hidden, invisible or detached views fail without measuring.
            if (view == null
                    || view.getVisibility() != View.VISIBLE
                    || view.getParent() == null) {
                return false;
            }

            if (view.getGlobalVisibleRect(mClipRect)) {
                // Height * Width * 100 (for the percentage compute)
                final long visibleArea = (long) mClipRect.height() * mClipRect.width() * 100;
                final long totalViewArea = (long) view.getHeight() * view.getWidth();

                // A view not yet laid out has zero area and is treated as not visible.
                if (totalViewArea <= 0) {
                    return false;
                }

                // For example, a 200×100 view clipped to 200×50 gives 10000×100 = 1,000,000, which
                // equals 50 × 20000, so a 50 percent minimum passes.
                if (visibleArea >= (minPercentageViewed * totalViewArea)) {
                    return true;
                }
            }

            return false;
        }
    }

    static class TrackingInfo {
        int mMinVisiblePercent;
        View mRootView;

        TrackingInfo() {
        }

    }

}
