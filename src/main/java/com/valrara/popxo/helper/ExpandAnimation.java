package com.valrara.popxo.helper;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animation that changes the height of a view from a start height to an
 * end height. Use with {@link View#startAnimation(Animation)}
 */
public class ExpandAnimation extends Animation {

    /**
     * The view to animate
     */
    private final View mContent;

    /**
     * Negative when the view shrinks.
     */
    private final int mDeltaHeight; // distance between start and end height
    private final int mStartHeight;

    /**
     * Create an animation that will shrink or grow the <code>view</code>
     * vertically, between <code>startHeight</code> and <code>endHeight</code>
     *
     * @param view      The view to animate
     * @param startHeight Starting height
     * @param endHeight Ending height
     */
    public ExpandAnimation(View view, int startHeight, int endHeight) {
        mStartHeight = startHeight;
        mDeltaHeight = endHeight - startHeight;

        mContent = view;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ViewGroup.LayoutParams params = mContent.getLayoutParams();
        // Example: start 100 and end 300 at time 0.5 give 200. The cast truncates toward zero.
        params.height = (int) (mStartHeight + mDeltaHeight * interpolatedTime);
        // getHeight() still holds the previous frame's height, because the new params apply only
        // at the next layout.
        Log.d("FaqCollapsibleTextView","New Height of the view is " + mContent.getHeight());
        mContent.setLayoutParams(params);
    }

    @Override
    public boolean willChangeBounds() {
        // Tells the framework this animation changes the view's bounds, not just how it is drawn.
        return true;
    }
}
