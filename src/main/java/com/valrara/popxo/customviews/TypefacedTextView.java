/*
 * A TextView whose typeface comes from a font key, read from its XML attribute or passed in later.
 * The key is resolved through TypefaceHelper, and link text is colored with the accent color. The
 * font and link color are set only when attributes are supplied; the one-argument constructor
 * passes null and so keeps the defaults.
 */
package com.valrara.popxo.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.valrara.popxo.R;
import com.valrara.popxo.helper.TypefaceHelper;

public class TypefacedTextView extends AppCompatTextView {
    public TypefacedTextView(Context context) {
        this(context, null);
    }

    public TypefacedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            TypedArray attributeArray = context.obtainStyledAttributes(
                    attrs,
                    R.styleable.TypefacedTextViewOptions,
                    0, 0);
            // The attribute array is recycled as soon as the string is read; only the copied value
            // is used afterwards.
            String typefaceAssetPath = attributeArray.getString(0);
            attributeArray.recycle();

            if (typefaceAssetPath == null)
                typefaceAssetPath = "0";
            Typeface customFont = TypefaceHelper.getTypeface(context, typefaceAssetPath);
            setTypeface(customFont);
            setLinkTextColor(context.getResources().getColor(R.color.colorAccent));
        }
    }

    public TypefacedTextView(Context context, AttributeSet attrs, int defStyle) {
        // The defStyle argument is dropped, so style defaults are not applied by this constructor.
        this(context, attrs);
    }

    @Override
    public boolean isSuggestionsEnabled() {
        // Turns off text suggestions for every instance.
        return false;
    }

    /**
     * Runtime counterpart of the XML path. ToolbarButton calls it to switch label weight by state,
     * and it reapplies the link color each time.
     */
    public void setTypeface(Context context, String fontPath) {
        Typeface customFont = TypefaceHelper.getTypeface(context, fontPath);
        setTypeface(customFont);
        setLinkTextColor(context.getResources().getColor(R.color.colorAccent));
    }
}
