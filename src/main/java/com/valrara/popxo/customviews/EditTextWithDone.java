package com.valrara.popxo.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Multi-line EditText whose keyboard shows a "Done" key instead of a new-line key: the text still
 * wraps over several lines, and Done closes the keyboard.
 */
public class EditTextWithDone extends AppCompatEditText {
    public EditTextWithDone(Context context) {
        super(context);
    }

    public EditTextWithDone(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextWithDone(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        // Multi-line fields ask for no enter action; replace that with Done.
        outAttrs.imeOptions = (outAttrs.imeOptions & ~EditorInfo.IME_MASK_ACTION) | EditorInfo.IME_ACTION_DONE;
        outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        return connection;
    }
}
