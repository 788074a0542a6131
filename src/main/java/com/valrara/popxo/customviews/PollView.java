/*
 * Poll option row that shows the option text, a percentage label and a progress bar, with an
 * optional result icon. The attribute-set constructor inflates the layout and reads the starting
 * text from the PollView styleable. setProgress then fills in the result, with animation when
 * isPostedUserVote is true, and reset returns the row to a blank state in normal type. The fields
 * are set only by the attribute-set constructor, so the other methods need an instance built that
 * way.
 */
package com.valrara.popxo.customviews;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.valrara.popxo.R;

public class PollView extends RelativeLayout {

    public TypefacedTextView optionText, progressText;
    private Context context;
    private ProgressBar progressBar;
    private ImageView voteResultIcon;

    public PollView(Context context) {
        super(context);
    }

    public PollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.pollview, this);

        // Attributes are read by index, 0 for the option text and 1 for a colour that defaults to
        // popxo_teal, so they follow the order of the PollView styleable.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PollView);
        String optionTextString = typedArray.getString(0);
        Integer optionColor = typedArray.getColor(1, context.getResources().getColor(R.color.popxo_teal));
        typedArray.recycle();

        progressBar = (ProgressBar) findViewById(R.id.poll_progress_bar);
        optionText = (TypefacedTextView) findViewById(R.id.poll_option_text);
        progressText = (TypefacedTextView) findViewById(R.id.poll_option_progress);
        voteResultIcon = (ImageView) findViewById(R.id.voteresult_icon);

        optionText.setText(optionTextString);
        // The result icon starts hidden but keeps its layout space, because INVISIBLE is used
        // rather than GONE.
        setResultIconVisibility(View.INVISIBLE);
    }

    public void setResultIconVisibility(int visibility) {
        voteResultIcon.setVisibility(visibility);
    }

    /**
     * Puts back the default text, colours, typefaces, progress drawable, gravity and icon state,
     * so the row keeps nothing from an earlier setProgress or setProgressBackground call.
     */
    public void reset() {

        optionText.setGravity(Gravity.CENTER_VERTICAL);
        optionText.setText("");
        optionText.setTextColor(getResources().getColor(R.color.popxo_54_black));
        progressText.setText("");
        progressText.setTextColor(getResources().getColor(R.color.popxo_54_black));
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_normal_states));
        progressBar.setProgress(0);
        optionText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        progressText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        setResultIconVisibility(View.INVISIBLE);
    }

    public void setText(String title) {
        optionText.setText(title);
    }

    /**
     * Shows progress as a percentage; for example, 42 gives the label "42 %" and bar progress 42.
     * For the user's newly posted vote, the text dips to 0.3 alpha over 200 ms and returns over
     * 600 ms, turning left-aligned when the set starts. The bar grows over 800 ms with
     * deceleration. Otherwise the same end state is set at once.
     */
    public void setProgress(int progress, boolean isPostedUserVote) {

        if (isPostedUserVote) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(optionText, "alpha", 1, (float) 0.3);
            anim.setDuration(200);

            ObjectAnimator anim2 = ObjectAnimator.ofFloat(optionText, "alpha", (float) 0.3, 1);
            anim2.setDuration(600);

            AnimatorSet animSet = new AnimatorSet();
            // Runs the fade-out before the fade-in, giving an 800 ms pulse in total.
            animSet.play(anim2).after(anim);
            animSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    optionText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                }
            });
            animSet.start();


            progressText.setText(progress + " %");
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.left_to_right);
            progressText.startAnimation(animation);

            // With a single value, ofInt animates from the bar's current progress, so after reset
            // the bar grows from 0.
            ObjectAnimator animation2 = ObjectAnimator.ofInt (progressBar, "progress", progress);
            animation2.setDuration (800); //in milliseconds
            animation2.setInterpolator (new DecelerateInterpolator());
            animation2.start ();
        } else {
            optionText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            progressBar.setProgress(progress);
            progressText.setText(progress + " %");
        }
    }

    /**
     * Replaces the bar's drawable; reset puts progress_bar_normal_states back.
     */
    public void setProgressBackground(int resId){
        progressBar.setProgressDrawable(getResources().getDrawable(resId));
    }
}
