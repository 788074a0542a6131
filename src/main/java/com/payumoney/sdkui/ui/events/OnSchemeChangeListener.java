/*
 * Callbacks for setting input filters, calling a BIN service, resetting the bank and handling text
 * changes.
 */
package com.payumoney.sdkui.ui.events;

import android.text.InputFilter;

public interface OnSchemeChangeListener {

    void setInputFilterForEditText(InputFilter[] inputFilter);

    void callBinService();

    void resetBankToDefault();

    void onTextChanged(CharSequence inputString, int start, int before);

}
