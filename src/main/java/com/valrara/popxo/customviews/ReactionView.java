/*
 * Turns the like button into a reaction button that shows a reaction image, still or animated,
 * through a GifHelper, using its own layout. setView supplies the image and counter views that the
 * inherited LikeButton logic works with.
 */
package com.valrara.popxo.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.valrara.popxo.R;
import com.valrara.popxo.helper.GifHelper;

public class ReactionView extends LikeButton {

    private ProgressBar progress;
    private GifHelper gifHelper;

    public ReactionView(Context context) {
        super(context);
    }

    public void animateGif(String gifUrl) {
        gifHelper.animateGif(gifUrl);
    }

    public void normalImage(String normalImageUrl) {
        gifHelper.normalImage(normalImageUrl);
    }

    /**
     * Binds the helper to the URL and to likeImage. So setView must already have assigned
     * likeImage, and this must run before animateGif or normalImage.
     */
    public void setReactionGifUrl(String reactionUrl) {
        gifHelper.setUrlString(reactionUrl);
        gifHelper.setImageView(likeImage);
    }

    public ReactionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The helper is created only in this constructor.
        gifHelper = new GifHelper(context);
    }

    @Override
    public void setView(Context context) {
        // Replaces the parent's layout with react_button and rebinds the shared likeImage and
        // likeCounter fields to that layout's views.
        LayoutInflater.from(context).inflate(R.layout.react_button, this);
        likeImage = (ImageView) findViewById(R.id.reactbtn_image);
        likeCounter = (TypefacedTextView) findViewById(R.id.reactbtn_count);
        progress = (ProgressBar) findViewById(R.id.reactBtn_progressbar);
    }
}
