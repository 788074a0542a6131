/*
 * Builds an elevated card button from a layout whose root row holds an image followed by a label.
 * The image and text come from XML attributes when the view is created, and the two setters
 * replace them later.
 */
package com.valrara.popxo.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.valrara.popxo.R;

public class ElevatedButtonWithImage extends CardView {

    private final TextView tvButtonText;
    private final ImageView mImageView;

    public ElevatedButtonWithImage(Context context) {
        this(context, null);
    }

    public ElevatedButtonWithImage(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Values are read by index within R.styleable.ElevatedButtonOptions: 0 is the text and 1
        // is the drawable. An absent attribute yields null, which leaves the label empty and the
        // image cleared.
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.ElevatedButtonOptions, 0, 0);

        String text = styledAttrs.getString(0);

        Drawable image = styledAttrs.getDrawable(1);

        // The attribute values are copied out before recycling, because a TypedArray must not be
        // read after recycle().
        styledAttrs.recycle();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.button_elevated_image, this, true);

        // Child lookup is positional. The card's first child must be the LinearLayout, with the
        // image at index 0 and the text at index 1, or these casts fail.
        LinearLayout linearLayout = (LinearLayout) this.getChildAt(0);
        mImageView = (ImageView) linearLayout.getChildAt(0);
        mImageView.setImageDrawable(image);

        tvButtonText = (TextView) ((LinearLayout) this.getChildAt(0)).getChildAt(1);

        tvButtonText.setText(text);
    }

    public void setButtonText(String text) {
        tvButtonText.setText(text);
    }

    public void setImageDrawable(Drawable imageDrawable){
        mImageView.setImageDrawable(imageDrawable);
    }
}
