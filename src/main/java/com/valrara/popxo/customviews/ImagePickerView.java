/*
 * Image attachment preview that stays hidden until setPickedImage shows a bitmap; the cross button
 * clears and hides it again. Callers can check isImageAvailable and read the picked image as
 * Base64 JPEG text through getBase64EncodedImage.
 */
package com.valrara.popxo.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valrara.popxo.R;

import java.io.ByteArrayOutputStream;

public class ImagePickerView extends RelativeLayout {
	private static final String TAG = "ImagePickerView";

	public ImagePickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setView(context);
	}

	public String getBase64EncodedImage() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if (pickedImageView.getDrawable() != null) {
			Bitmap bitmap = ((BitmapDrawable) pickedImageView.getDrawable())
					.getBitmap();
			// Quality 100 is the highest JPEG setting. The cast holds for images set by
			// setPickedImage, because setImageBitmap wraps the bitmap in a BitmapDrawable.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		}
		// With no image the stream stays empty, so zero bytes are encoded; Base64.DEFAULT inserts
		// line breaks in long output.
		byte[] b = baos.toByteArray();
		return Base64.encodeToString(b, Base64.DEFAULT);
	}

	public boolean isImageAvailable() {
		return pickedImageView.getDrawable() != null;
	}

	public ImageView pickedImageView;

	public void setPickedImage(Bitmap bitmap) {
		setVisibility(VISIBLE);
		pickedImageView.setImageBitmap(bitmap);
	}

	public void setView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.imagepicker_view, this);
		pickedImageView = (ImageView) findViewById(R.id.picked_image);
		ImageView crossView = (ImageView) findViewById(R.id.picked_cross);
		setVisibility(GONE);
		crossView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setVisibility(GONE);
				// Clearing the drawable is what makes isImageAvailable return false after the
				// cross is tapped.
				pickedImageView.setImageDrawable(null);

			}
		});
	}
}
