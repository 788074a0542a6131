/*
 * Maps bank ids to config strings of up to three integers separated by "||", uses the "*" entry
 * when a bank id has no entry, and parses the chosen string into a three-int array.
 */
package com.payu.custombrowser.util;

import android.text.TextUtils;

import java.util.HashMap;

public class SnoozeConfigMap extends HashMap {

    @Override
    public Object get(Object key) {
        return super.get(key);
    }

    public int[] getPercentageAndTimeout(String bankId){
        // Example: the value "50||900000" gives {50, 900000, 1}; if neither bankId nor "*" has an
        // entry, the result is all defaults, {1, 1800000, 1}.
        bankId = get(bankId) != null ? bankId : "*";
        String[] valueArray = get(bankId) == null ? new String[0] : get(bankId).toString().split("\\|\\|");
        int[] percentAndTime = new int[3];
        // A field that is missing, empty or not all digits falls back to its default.
        percentAndTime[0] = valueArray.length > 0 && valueArray[0].length() > 0 && TextUtils.isDigitsOnly(valueArray[0]) ? Integer.parseInt(valueArray[0]) : 1;
        percentAndTime[1] = valueArray.length > 1 && valueArray[1].length() > 0 && TextUtils.isDigitsOnly(valueArray[1]) ? Integer.parseInt(valueArray[1]) : 1800000;
        percentAndTime[2] = valueArray.length > 2 && valueArray[2].length() > 0 && TextUtils.isDigitsOnly(valueArray[2]) ? Integer.parseInt(valueArray[2]) : 1;
        return percentAndTime;
    }
}
