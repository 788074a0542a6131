/*
 * Turns a magazine heading into display text. Four known headings map to localized string
 * resources; any other heading goes through Utils.wordFirstCap.
 */
package com.valrara.popxo.helper;

import android.content.Context;

import com.valrara.popxo.R;

public class LanguageUtils {
    public static String getMagazins(Context mContext, String magazineHead) {
        // Matching ignores case, so "Fashion Issue" returns R.string.fashion_issues. A null
        // heading throws here.
        switch (magazineHead.toLowerCase()) {
            case "daily issue":
                return mContext.getResources().getString(R.string.daily_issues);
            case "fashion issue":
                return mContext.getResources().getString(R.string.fashion_issues);
            case "beauty issue":
                return mContext.getResources().getString(R.string.beauty_issues);
            case "wedding issue":
                return mContext.getResources().getString(R.string.wedding_issues);
            default:
                return Utils.wordFirstCap(magazineHead);
        }
    }
}
