package com.valrara.popxo.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.valrara.popxo.R;

/**
 * CustomView that inherits from Linear Layout in Android.It contains below elements :
 * 1. ImageButton to show the icon of the Button.
 * 2.TextView to Show the Text of the Button
 * 3. ProgressBar that can be visible and invisible on need.
 */
public class FlatButton extends LinearLayout {
    public LinearLayout buttonLayout;
    public ImageButton buttonIcon;
    public TypefacedTextView buttonText;
    public ProgressBar progressbar;
    /**
     * Shared by setSelectedBtn and setSelectedStripBtn, so both getters report the same flag,
     * whichever style set it last.
     */
    private boolean isSelected;

    /**
     * Constructor for our Button used to instantiate the views of Custom View.
     *
     * @param context
     */
    public FlatButton(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.flat_button, this);

        buttonIcon = (ImageButton) this.findViewById(R.id.flatbutton_icon);
        buttonText = (TypefacedTextView) this.findViewById(R.id.flatbutton_text);
        progressbar = (ProgressBar) this.findViewById(R.id.flatbutton_progressbar);
        buttonLayout = (LinearLayout) this.findViewById(R.id.flatbutton_linearLayout);

    }

    public boolean isSelectedBtn() {
        return isSelected;
    }

    /**
     * Scale targets are absolute. The icon shrinks to 0.5 over 100 ms, then
     * grows back to 1.0 over another 100 ms.
     */
    public void animateHeartBeat() {
        this.buttonIcon.animate().scaleX(0.5f).scaleY(0.5f).setDuration(100)
                .setInterpolator(new AccelerateDecelerateInterpolator()).withEndAction(new Runnable() {
            @Override
            public void run() {
                FlatButton.this.buttonIcon.animate().scaleX(1f).scaleY(1f).setDuration(100)
                        .setInterpolator(new AccelerateDecelerateInterpolator()).withEndAction(new Runnable() {
                    @Override
                    public void run() {

                    }
                }).start();
            }
        }).start();
    }

    /**
     * Constructor for our Button when created through Xml Layout. This uses the Attribute Set to instantiate the UI components.
     *
     * @param context
     * @param attrs
     */
    public FlatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.flat_button, this);

        buttonIcon = (ImageButton) this.findViewById(R.id.flatbutton_icon);
        buttonText = (TypefacedTextView) this.findViewById(R.id.flatbutton_text);
        progressbar = (ProgressBar) this.findViewById(R.id.flatbutton_progressbar);
        buttonLayout = (LinearLayout) this.findViewById(R.id.flatbutton_linearLayout);

        // Indices 0 to 3 are positions in R.styleable.FlatButton: icon, text, all-caps flag, text
        // colour.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlatButton);

        Drawable iconrefid = a.getDrawable(0);
        String text = a.getString(1);
        boolean isAllcaps = a.getBoolean(2, false);
        // popxo_pink is used when no text colour attribute is given.
        Integer textcolor = a.getColor(3, context.getResources().getColor(R.color.popxo_pink));
        a.recycle();

        setButtonIcon(iconrefid);
        setButtonText(text);
        // The progress bar starts hidden and the button content starts visible.
        setProgressbarVisibility(false);
        setButtonTextColor(textcolor);
        buttonText.setAllCaps(isAllcaps);

    }

    public String gettext() {
        return this.buttonText.getText().toString();
    }

    /**
     * Function is used to set the icon and its visibility.
     *
     * @param drawable is the image that we want to display. Pass null to hide the icon.
     */
    public void setButtonIcon(Drawable drawable) {
        if (drawable != null) {
            buttonIcon.setVisibility(View.VISIBLE);
            buttonIcon.setImageDrawable(drawable);
        } else {
            buttonIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Function is used to set the text of the Button.
     *
     * @param textresrefid is a String that can be set on the TypefacedTextView. Pass null in case there is nothing to be set
     */
    public void setButtonText(String textresrefid) {
        // Null does not clear or hide the label. The previous text stays and the label is made
        // visible.
        if (textresrefid != null) {
            buttonText.setText(textresrefid);
        } else {
            buttonText.setVisibility(View.VISIBLE);
        }
    }

    public void setButtonTextColor(int textcolor) {
        buttonText.setTextColor(textcolor);
    }

    /**
     * Names the feed headers and footers use for setButtonTextColor and setButtonIcon.
     */
    public void setTextColor(int textcolor) {
        setButtonTextColor(textcolor);
    }

    public void setTextDrawable(int drawableResId) {
        setButtonIcon(getResources().getDrawable(drawableResId));
    }

    public void setButtonImage(Drawable drawable) {
        setButtonIcon(drawable);
    }

    public void setButtonDrawable(Drawable drawable) {
        setButtonIcon(drawable);
    }

    public void setImageDrawable(Drawable drawable) {
        setButtonIcon(drawable);
    }

    public void setButtonTypeface(String typeface) {
        buttonText.setTypeface(FlatButton.this.getContext(), typeface);
    }

    /**
     * Function is used to set visibility of the progressbar view
     *
     * @param flag is a boolean set to true in case we want to set the visibility of progress bar.
     */
    public void setProgressbarVisibility(boolean flag) {
        // INVISIBLE instead of GONE keeps both views' space, so the button keeps its size while
        // the progress bar replaces its content.
        if (flag) {
            progressbar.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.INVISIBLE);
        } else {
            progressbar.setVisibility(View.INVISIBLE);
            buttonLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Filled style: pink background with white text when selected, gray background with dark text
     * otherwise.
     */
    public void setSelectedBtn(boolean selected) {
        isSelected = selected;
        if (selected) {
            setBackground(getResources().getDrawable(R.drawable.circular_flat_fill_pink_5));
            setButtonTextColor(getResources().getColor(R.color.popxo_white));
        } else {
            setBackground(getResources().getDrawable(R.drawable.circular_flat_fill_gray));
            setButtonTextColor(getResources().getColor(R.color.popxo_87_black));
        }
    }

    public boolean isSelectedStripBtn() {
        return isSelected;
    }

    /**
     * Outline style. It writes the same isSelected flag as setSelectedBtn.
     */
    public void setSelectedStripBtn(boolean selected) {
        isSelected = selected;
        if (selected) {
            setBackground(getResources().getDrawable(R.drawable.circular_flat_outerline_pink_5));
            setButtonTextColor(getResources().getColor(R.color.popxo_text_pink));
        } else {
            setBackground(getResources().getDrawable(R.drawable.circular_flat_outerline_pink));
            setButtonTextColor(getResources().getColor(R.color.popxo_teal));
        }
    }


}
