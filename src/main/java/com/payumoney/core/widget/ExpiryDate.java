/*
 * Formats typed input as a MM/yy card expiry and reads the month and year back out. A watcher,
 * attached by each constructor, rewrites the text after any edit that does not parse as MM/yy: it
 * adds or removes the slash and clears invalid months. getMonth and getYear later split the
 * finished text on the slash.
 */
package com.payumoney.core.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.payumoney.core.utils.Month;
import com.payumoney.core.utils.Year;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ExpiryDate extends AppCompatEditText {

    /**
     * Text as it stood after the watcher's last rewrite, used to tell whether an edit removed the
     * slash.
     */
    private String previousText = "";
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            String currentText = editable.toString();
            //Validating MM/YY date
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/yy", Locale.GERMANY);
            Calendar c = Calendar.getInstance();
            try {
                // When the text parses as MM/yy, the edit is left alone and previousText is not
                // updated.
                c.setTime(simpleDateFormat.parse(currentText));
            } catch (ParseException e) {
                // Two digits with no slash yet: 11 becomes 11/, while 00 or 13 clears the field.
                // Each setText here re-enters this watcher before returning.
                if (editable.length() == 2 && !previousText.endsWith("/")) {
                    if (!previousText.contains("/")) {
                        int month = Integer.parseInt(currentText.replace("/", ""));
                        if (month <= 12 && month > 0) {
                            setText(getText().toString() + "/");
                            setSelection(getText().toString().length());
                        } else {
                            setText("");
                            setSelection(getText().toString().length());
                        }

                    }
                } else if (editable.length() == 2 && previousText.endsWith("/")) {
                    // Two characters where the previous text ended in a slash mean the slash was
                    // deleted, so the digit before it goes too. Backspace on 11/ leaves 1.
                    int month = Integer.parseInt(currentText.replace("/", ""));
                    if (month <= 12 && month > 0) {
                        setText(getText().toString().substring(0, 1));
                        setSelection(getText().toString().length());
                    } else {
                        setText("");
                        setSelection(getText().toString().length());
                    }
                } else if (editable.length() == 1 && !currentText.replace("/", "").isEmpty()) {
                    // A single digit above 1 cannot start a two-digit month, so 5 becomes 05/,
                    // while 0 and 1 wait for a second digit.
                    int month = Integer.parseInt(currentText.replace("/", ""));
                    if (month > 1) {
                        setText("0" + getText().toString() + "/");
                        setSelection(getText().toString().length());
                    }
                }
                // Recorded after any rewrite, so the next edit is compared with the text actually
                // shown.
                previousText = getText().toString();
                return;
            }

        }
    };

    public ExpiryDate(Context context) {
        super(context);

        // Attached after super(), so text applied during the superclass constructor is not
        // reformatted.
        attachTextWatcher();
    }

    public ExpiryDate(Context context, AttributeSet attrs) {
        super(context, attrs);

        attachTextWatcher();
    }

    public ExpiryDate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        attachTextWatcher();
    }

    /**
     * Returns null unless the text splits into exactly two parts; 05/ gives one part because split
     * drops the trailing empty string.
     */
    public Month getMonth() {

        final String fullMonth = getText().toString();

        if (!TextUtils.isEmpty(fullMonth)) {
            final String[] date = fullMonth.split("/");

            if (date.length == 2) {
                final String strMonth = date[0];
                return Month.getMonth(strMonth);
            }
        }

        return null;
    }

    /**
     * Uses the same split as getMonth but takes the part after the slash.
     */
    public Year getYear() {

        final String fullYear = getText().toString();

        if (!TextUtils.isEmpty(fullYear)) {
            final String[] date = fullYear.split("/");

            if (date.length == 2) {
                final String strYear = date[1];
                return Year.getYear(strYear);
            }
        }

        return null;
    }

    private void attachTextWatcher() {

        this.addTextChangedListener(textWatcher);
    }
}
