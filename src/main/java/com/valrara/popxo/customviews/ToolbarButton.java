/*
 * A compound toolbar button that inflates a layout holding an icon, a label and an indicator
 * strip. It styles these from XML attributes and one of three visual states. The attributes are
 * read once in the constructor into final fields. setUpButtonUi then applies the state: selected
 * takes precedence over the notification indicator, and the indicator over the plain unselected
 * look. The two setters change one flag each and re-render, so callers never style the child views
 * directly.
 */
package com.valrara.popxo.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrara.popxo.R;

public class ToolbarButton extends LinearLayout {

    /**
     * Three icons: one per state of setUpButtonUi (unselected, selected, indicator shown).
     */
    private final Drawable imageDrawableUnselected;
    private final Drawable imageDrawableSelected;
    private final Drawable imageShowBell;

    private final TypefacedTextView labelText;
    private final ImageView mImageView;
    private final TextView indicator;
    private final LinearLayout parent;

    private final Integer labelTextColorSelected;
    private final Integer labelTextColorUnselected;

    private final int parentColorUnselected;
    private final int parentColorSelected;

    /**
     * Boxed flags that are unboxed in setUpButtonUi, so they must never be set to null.
     */
    private Boolean isSelected;
    private Boolean isShowIndicator = false;

    public ToolbarButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes are read by their position in the ToolbarButton styleable array, so the
        // indices must match that declaration's order.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ToolbarButton, 0, 0);
        imageDrawableUnselected = a.getDrawable(2);
        imageDrawableSelected = a.getDrawable(1);
        imageShowBell = a.getDrawable(0);

        isSelected = a.getBoolean(3, false);
        String buttonText = a.getString(5);
        Boolean hideLabel = a.getBoolean(6, false);

        labelTextColorSelected = a.getColor(7, getResources().getColor(R.color.popxo_white));
        labelTextColorUnselected = a.getColor(8, getResources().getColor(R.color.popxo_54_black));

        parentColorUnselected = a.getColor(10, getResources().getColor(R.color.popxo_white));
        parentColorSelected = a.getColor(9, getResources().getColor(R.color.popxo_white));

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this makes child 0 the layout's root LinearLayout. The typed array is
        // recycled only after all reads above.
        mInflater.inflate(R.layout.button_toolbar, this, true);
        a.recycle();

        // Associate views in layout file with Java code
        parent = (LinearLayout) getChildAt(0);

        // The icon, label and indicator are found by position 1, 2 and 4 inside the root.
        // Reordering the layout breaks these casts.
        mImageView = (ImageView) ((LinearLayout) getChildAt(0)).getChildAt(1);
        mImageView.setImageDrawable(imageDrawableUnselected);

        labelText = (TypefacedTextView) ((LinearLayout) getChildAt(0)).getChildAt(2);
        labelText.setVisibility((!hideLabel) ? View.VISIBLE : View.GONE);
        // This white color is provisional; setUpButtonUi below replaces it with the color for the
        // current state.
        labelText.setTextColor(getResources().getColor(R.color.popxo_white));
        labelText.setText(buttonText);
        indicator = (TextView) ((LinearLayout) getChildAt(0)).getChildAt(4);
        setUpButtonUi();
    }

    private void setUpButtonUi() {
        // Selected is checked first, so a selected button never shows the indicator icon, even
        // when isShowIndicator is true.
        if (isSelected) {
            mImageView.setImageDrawable(imageDrawableSelected);
            labelText.setTextColor(labelTextColorSelected);
            parent.setBackgroundColor(parentColorSelected);
            indicator.setBackgroundColor(getResources().getColor(R.color.popxo_pink));
            labelText.setTypeface(getContext(), getResources().getString(R.string.sarabun_bold));
        } else if (isShowIndicator) {
            parent.setBackgroundColor(parentColorUnselected);
            mImageView.setImageDrawable(imageShowBell);
            labelText.setTextColor(labelTextColorUnselected);
            // The indicator strip takes the parent background color, so it is effectively hidden
            // in both unselected states.
            indicator.setBackgroundColor(parentColorUnselected);
            labelText.setTypeface(getContext(), getResources().getString(R.string.sarabunsemibold));
        } else {
            parent.setBackgroundColor(parentColorUnselected);
            mImageView.setImageDrawable(imageDrawableUnselected);
            labelText.setTextColor(labelTextColorUnselected);
            indicator.setBackgroundColor(parentColorUnselected);
            labelText.setTypeface(getContext(), getResources().getString(R.string.sarabunsemibold));
        }
    }


    public String getButtonText() {
        return labelText.getText().toString();
    }

    public boolean getToolbarButtonIsSelected() {
        return isSelected;
    }

    public void setToolbarButtonIsSelected(Boolean isSelectedValue) {
        isSelected = isSelectedValue;
        setUpButtonUi();
    }

    public void setToolbarButtonShowIndicator(Boolean isShowIndicator) {
        this.isShowIndicator = isShowIndicator;
        setUpButtonUi();
    }
}
