/*
 * Rounded button with an icon and label that can swap its content for a progress spinner. It is
 * styled from the same FlatButton attributes as CategoryFlatButton and centered by gravity. The
 * inner ResizeWidthAnimation changes a view's width over time while keeping it centered on its
 * starting position.
 */
package com.valrara.popxo.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.valrara.popxo.R;

public class CircularFlatButton extends LinearLayout {

    public ImageView buttonIcon;
    public TypefacedTextView buttonText;
    public ProgressBar progressbar;
    public LinearLayout buttonLayout;

    public CircularFlatButton(Context context) {
        super(context);
    }

    public CircularFlatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.circular_flat_button, this);
        buttonIcon = (ImageView) findViewById(R.id.flatbutton_icon);
        buttonText = (TypefacedTextView) findViewById(R.id.flatbutton_text);
        progressbar = (ProgressBar) findViewById(R.id.flatbutton_progressbar);

        buttonLayout = (LinearLayout) findViewById(R.id.flatbutton_linearLayout);

        //Styleable
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FlatButton);

        // Attribute 0 is the icon, 1 the text and 3 the text color, defaulting to popxo_pink; a
        // missing icon hides the icon view through setButtonIcon.
        Drawable buttonIcon = typedArray.getDrawable(0);
        String buttonText = typedArray.getString(1);

        Integer buttonTextColor = typedArray.getColor(3, context.getResources().getColor(R.color.popxo_pink));

        typedArray.recycle();

        setButtonIcon(buttonIcon);
        setButtonText(buttonText);
        setButtonTextColor(buttonTextColor);
        setGravity(Gravity.CENTER);
    }

    public void setButtonIcon(int resource) {
        buttonIcon.setImageDrawable(getResources().getDrawable(resource));
    }

    /**
     * A null drawable hides the icon instead of leaving an empty slot, and a non-null one makes it
     * visible again.
     */
    public void setButtonIcon(Drawable drawable) {
        if (drawable == null)
            buttonIcon.setVisibility(View.GONE);
        else {
            buttonIcon.setImageDrawable(drawable);
            buttonIcon.setVisibility(View.VISIBLE);
        }
    }

    public void setButtonIconVisibility(int visibility) {
        buttonIcon.setVisibility(visibility);
    }

    public void setButtonText(String buttonText) {
        this.buttonText.setText(buttonText);
    }

    public void setButtonTextColor(int color) {
        this.buttonText.setTextColor(color);
    }

    /**
     * The content is made INVISIBLE rather than GONE, so it keeps its space and the button does
     * not shrink while the spinner shows.
     */
    public void setProgressbarVisibility(boolean status) {
        if (status) {
            progressbar.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(INVISIBLE);
        } else {
            progressbar.setVisibility(INVISIBLE);
            buttonLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Performs the same visibility swap as setProgressbarVisibility.
     */
    public void setProgressbarVisibilityWithOutAnimation(boolean status) {
        if (status) {
            progressbar.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(INVISIBLE);
        } else {
            progressbar.setVisibility(INVISIBLE);
            buttonLayout.setVisibility(VISIBLE);
        }
    }


    /**
     * This is a non-static inner class, so creating one needs a CircularFlatButton instance.
     */
    public class ResizeWidthAnimation extends Animation {


        private final int mWidth;
        private final int mStartWidth;
        private final View mView;
        private final float initialX;
        private final float permaInitialX;


        /**
         * Start width and x are captured here, so the view should already be laid out; before
         * layout, getWidth returns 0.
         */
        public ResizeWidthAnimation(View view, int width, float startX) {
            mView = view;
            mWidth = width;
            initialX = view.getX();
            mStartWidth = view.getWidth();
            permaInitialX = startX;
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            // Example: start width 200, target 100, halfway gives width 150 and x shifted right by
            // 25, so the center stays put.
            int newWidth = mStartWidth + (int) ((mWidth - mStartWidth) * interpolatedTime);

            // Shift by half the width change so the view stays centered
            float newX = initialX + (mStartWidth - newWidth) / 2;
            // Writing the layout params and calling requestLayout makes the new width take effect
            // on each frame.
            mView.getLayoutParams().width = newWidth;
            mView.setX(newX);
            mView.requestLayout();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            // Tells the animation framework that this animation changes the view's bounds.
            return true;
        }
    }

}
