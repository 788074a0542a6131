/*
 * Like control made of an image and a count label inflated from like_button. setCount,
 * setCountTextColor and setImage write to those two views, and animateHeartBeat pulses the image.
 */
package com.valrara.popxo.customviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valrara.popxo.R;

public class LikeButton extends LinearLayout {

	public void setView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.like_button, this);
		likeImage = (ImageView) findViewById(R.id.likebtn_image);
		likeCounter = (TypefacedTextView) findViewById(R.id.likebtn_count);
	}

	/**
	 * Only this constructor inflates the layout; the one-argument constructor leaves likeImage and
	 * likeCounter null until setView is called.
	 */
	public LikeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setView(context);
	}

	public LikeButton(Context context) {
		super(context);
	}

	public ImageView likeImage;
	public TypefacedTextView likeCounter;

	/**
	 * Scale targets are absolute. The heart shrinks to 0.5 over 100 ms, then grows back
	 * to 1.0 over another 100 ms.
	 */
	public void animateHeartBeat() {
		likeImage
				.animate()
				.scaleX(0.5f)
				.scaleY(0.5f)
				.setDuration(100)
				.setInterpolator(new AccelerateDecelerateInterpolator())
				.withEndAction(new Runnable() {
					@Override
					public void run() {

						// Started from the first animation's end action, so the grow-back begins
						// only after the shrink finishes.
						likeImage
								.animate()
								.scaleX(1f)
								.scaleY(1f)
								.setDuration(100)
								.setInterpolator(
										new AccelerateDecelerateInterpolator())
								.withEndAction(new Runnable() {
									@Override
									public void run() {

									}
								}).start();

					}
				}).start();

	}

	public void setCount(String count) {
		likeCounter.setText(count);
	}

	/**
	 * resId is a color resource id resolved through getResources, not a packed color value.
	 */
	public void setCountTextColor(int resId) {
		likeCounter.setTextColor(getResources().getColor(resId));
	}

	public void setImage(Drawable drawable) {
		likeImage.setImageDrawable(drawable);
	}

}
