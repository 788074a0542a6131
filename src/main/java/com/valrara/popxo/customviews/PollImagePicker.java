/*
 * Poll option picker that switches between a text placeholder and a picked image. setPickedImage
 * shows the image and a cross and hides the option texts. Tapping the cross brings the texts back
 * and clears the image, which is the state that isImageAvailable tests.
 */
package com.valrara.popxo.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.valrara.popxo.R;

public class PollImagePicker extends ImagePickerView {

    private TypefacedTextView optionTextTv;
    private CustomSelectionButton optionTextTitleTv;
    private ImageView cross;

    public PollImagePicker(Context context, AttributeSet attrs) {
        super(context,attrs);
    }


    /**
     * setOptionText and setPickedImage use the views found here, so they must only be called after
     * setView has run.
     */
    @Override
    public void setView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.poll_imagepicker_view, this);
        pickedImageView = (ImageView) findViewById(R.id.picked_image);
        cross = (ImageView) findViewById(R.id.picked_cross);
        optionTextTv = (TypefacedTextView) findViewById(R.id.imagepoll_option_text);
        optionTextTitleTv = (CustomSelectionButton) findViewById(R.id.imagepoll_option_text_title);

        cross.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                optionTextTv.setVisibility(View.VISIBLE);
                optionTextTitleTv.setVisibility(View.VISIBLE);
                cross.setVisibility(View.GONE);
                pickedImageView.setVisibility(View.GONE);
                // Clearing the drawable, and not only hiding the view, is what makes
                // isImageAvailable return false afterwards.
                pickedImageView.setImageDrawable(null);
            }
        });
    }

    public void setOptionText(String text) {
        optionTextTv.setText(text);
    }

    @Override
    public void setPickedImage(Bitmap icon) {
        optionTextTv.setVisibility(View.GONE);
        optionTextTitleTv.setVisibility(View.GONE);
        cross.setVisibility(View.VISIBLE);
        pickedImageView.setVisibility(View.VISIBLE);
        pickedImageView.setImageBitmap(icon);
    }

    @Override
    public boolean isImageAvailable() {
        if(pickedImageView.getDrawable() != null) {
            return true;
        } else {
            return false;
        }
    }
}
