/*
 * Compound button that inflates its own layout on a pink rounded background. Its icon, label and
 * label color come from the FlatButton styled attributes given in XML, and the public setters
 * change them at run time.
 */
package com.valrara.popxo.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.valrara.popxo.R;

public class CategoryFlatButton extends LinearLayout {

    public ImageButton buttonIcon;
    public TypefacedTextView buttonText;

    public CategoryFlatButton(Context context) {
        super(context);
    }

    public CategoryFlatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.category_flat_button, this);
        setBackground(getResources().getDrawable(R.drawable.circular_flat_fill_pink));
        buttonIcon = (ImageButton) findViewById(R.id.flatbutton_icon);
        buttonText = (TypefacedTextView) findViewById(R.id.flatbutton_text);

        LinearLayout buttonLayout = (LinearLayout) findViewById(R.id.flatbutton_linearLayout);

        //Styleable
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FlatButton);

        Drawable buttonIcon = typedArray.getDrawable(0);
        String buttonText = typedArray.getString(1);

        Integer buttonTextColor = typedArray.getColor(3, context.getResources().getColor(R.color.popxo_pink));

        typedArray.recycle();

        // These locals shadow the fields, so the setters receive the attribute values, which were
        // read out before recycle ran.
        setButtonIcon(buttonIcon);
        setButtonText(buttonText);
        setButtonTextColor(buttonTextColor);
    }

    public void setButtonIcon(int resource) {
        buttonIcon.setImageDrawable(getResources().getDrawable(resource));
    }

    public void setButtonIcon(Drawable drawable) {
        buttonIcon.setImageDrawable(drawable);
    }

    public void setButtonText(String buttonText) {
        this.buttonText.setText(buttonText);
    }

    public void setButtonTextColor(int color) {
        this.buttonText.setTextColor(color);
    }
}
