/*
 * Builds a collapsible FAQ entry from a title row, an arrow button and an answer text. After the
 * first layout pass, a one-shot listener records the answer's full height and shrinks it to 1
 * pixel. Each tap on the title row then animates the answer's height between 1 and that recorded
 * height, and turns the arrow at the same time. The listener and the click handler share
 * expandedHeight, and a height of exactly 1 is the collapsed state.
 */
package com.valrara.popxo.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;

import com.valrara.popxo.R;
import com.valrara.popxo.helper.ExpandAnimation;
import com.valrara.popxo.helper.Log;

/**
 * This Custom View is used to show the collapsible texts in Faq screen.
 * It has Three Views in it.
 * 1. A TextView that shows the Question
 * 2. A FlatButton that shows the animated Arrow
 * 3. A TextView that shows the Answer of the Question.
 */

public class FaqCollapsibleTextView extends LinearLayout {
    private static final String TAG = "FaqCollapsibleTextView";

    public TypefacedTextView tvCollapsedText;
    private final TypefacedTextView tvTitleText;
    private final FlatButton ivCollapseIcon;
    private final LinearLayout collapsiblelayout;
    /**
     * Holds the answer's measured full height in pixels; it stays null until the first global
     * layout has run.
     */
    private Integer expandedHeight;


    public FaqCollapsibleTextView(Context context) {
        this(context, null);
    }


    /**
     * Constructor of Custom View that will be used to load the views and initialise them.
     *
     * @param context is context of view where our custom view will be used
     * @param attrs   is attribute set defined for our custom view
     */
    public FaqCollapsibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Index 0 of R.styleable.FaqCollapsibleOptions is the title and index 1 is the answer
        // text.
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.FaqCollapsibleOptions, 0, 0);

        String title = styledAttrs.getString(0);
        String collapsedtext = styledAttrs.getString(1);

        styledAttrs.recycle();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.collapsible_text_view, this, true);

        tvTitleText = (TypefacedTextView) findViewById(R.id.collapsible_text_view_title);
        ivCollapseIcon = (FlatButton) findViewById(R.id.collapsible_button);
        tvCollapsedText = (TypefacedTextView) findViewById(R.id.collapsible_text_view_message);
        // Web URLs and email addresses in the answer become tappable links, colored with the
        // accent color.
        tvCollapsedText.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
        tvCollapsedText.setLinkTextColor(getResources().getColor(R.color.colorAccent));
        collapsiblelayout = (LinearLayout) findViewById(R.id.collapsible_title_layout);

        tvTitleText.setText(title);
        tvCollapsedText.setText(collapsedtext);

        // The height is taken on the first global layout, the first point at which the answer has
        // been measured with its full text.
        ViewTreeObserver vto = tvCollapsedText.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself so that later layouts, including those during the
                // animations, never re-measure or re-collapse the answer.
                expandedHeight = tvCollapsedText.getHeight();
                // Ensure you call it only once :
                tvCollapsedText.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Collapsing to 1 pixel instead of 0 gives the click handler an exact height to
                // test for the collapsed state.
                tvCollapsedText.setHeight(1);

                Log.d(TAG, "Expanded height is " + expandedHeight);

            }
        });

        collapsiblelayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any height other than 1 counts as expanded. With expandedHeight at 240, this
                // branch animates 240 down to 1 over 200 ms while the arrow turns from 90 to 0
                // degrees.
                if (tvCollapsedText.getHeight() != 1) {
                    ExpandAnimation expandAni = new ExpandAnimation(tvCollapsedText, expandedHeight, 1);
                    expandAni.setDuration(200);
                    tvCollapsedText.requestLayout();
                    tvCollapsedText.startAnimation(expandAni);

                    // The arrow pivots on its own center. Fill-after keeps the final angle,
                    // because a view animation does not change the view's actual rotation.
                    RotateAnimation rotate = new RotateAnimation(90, 0,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);

                    rotate.setDuration(200);
                    rotate.setFillEnabled(true);
                    rotate.setFillAfter(true);
                    ivCollapseIcon.startAnimation(rotate);

                } else {
                    // Expands from 1 back to the recorded height, for example 1 up to 240, while
                    // the arrow turns from 0 to 90 degrees.
                    ExpandAnimation expandAni = new ExpandAnimation(tvCollapsedText, 1, expandedHeight);
                    expandAni.setDuration(200);
                    tvCollapsedText.requestLayout();
                    tvCollapsedText.startAnimation(expandAni);

                    RotateAnimation rotate = new RotateAnimation(0, 90,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);

                    rotate.setDuration(200);
                    rotate.setFillEnabled(true);
                    rotate.setFillAfter(true);
                    ivCollapseIcon.startAnimation(rotate);
                }
            }
        });
    }
}
