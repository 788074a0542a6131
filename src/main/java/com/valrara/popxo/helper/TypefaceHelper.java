/*
 * Lazily loads typefaces from the app's font assets and caches them, one static field per font, so
 * after the first load each getter returns the cached instance. getTypeface maps a style key,
 * either a digit code or a name, to one of these getters. Any unrecognised key falls back to
 * Sarabun regular.
 */
package com.valrara.popxo.helper;

import android.content.Context;
import android.graphics.Typeface;

public class TypefaceHelper {
    /**
     * Only the context from a call made while the cache is empty is used for loading; later calls
     * ignore the argument and return the cached Typeface.
     */
    public static Typeface getPlayfairDiaplayBold(Context context) {
        if (playfairDiaplayBold == null) {
            playfairDiaplayBold = Typeface.createFromAsset(context.getAssets(),
                    "fonts/PlayfairDisplay-Bold.ttf");
        }
        return playfairDiaplayBold;
    }

    public static Typeface getPlayfairDiaplayBoldItalic(Context context) {
        if (playfairDiaplayBoldItalic == null) {
            playfairDiaplayBoldItalic = Typeface.createFromAsset(context.getAssets(),
                    "fonts/PlayfairDisplay-BoldItalic.ttf");
        }
        return playfairDiaplayBoldItalic;
    }

    public static Typeface getPlayfairDisplayRegular(Context context) {
        if (playfairDisplayRegular == null) {
            playfairDisplayRegular = Typeface.createFromAsset(context.getAssets(),
                    "fonts/PlayfairDisplay-Regular.ttf");
        }
        return playfairDisplayRegular;
    }

    /**
     * Digit codes and name keys are aliases, so "4" and "playfair_bold" return the same cached
     * Typeface. "0", "sarabun_regular" and every other string give Sarabun regular. A null key
     * throws NullPointerException from the String switch.
     */
    public static Typeface getTypeface(Context context, String typeFaceItem) {
        Typeface typeface;
        switch (typeFaceItem) {
            case "1":
            case "sarabun_bold":
                typeface = getsarabunBold(context);
                break;
            case "2":
            case "sarabunsemibold":
                typeface = getsarabunSemiBold(context);
                break;
            case "3":
            case "playfair_regular":
                typeface = getPlayfairDisplayRegular(context);
                break;
            case "4":
            case "playfair_bold":
                typeface = getPlayfairDiaplayBold(context);
                break;
            case "5":
            case "sarabun_italic":
                typeface = getsarabunItalic(context);
                break;
            case "6":
            case "playfair_bold_italic":
                typeface = getPlayfairDiaplayBoldItalic(context);
                break;
            case "0":
            case "sarabun_regular":
                typeface = getsarabunRegular(context);
                break;
            default:
                typeface = getsarabunRegular(context);
                break;
        }
        return typeface;
    }

    /**
     * Follows the same check-then-load pattern as the Playfair getters, reading its file from
     * assets/fonts.
     */
    public static Typeface getsarabunBold(Context context) {
        if (sarabunBold == null) {
            sarabunBold = Typeface.createFromAsset(context.getAssets(), "fonts/Sarabun-Bold.ttf");
        }
        return sarabunBold;
    }

    public static Typeface getsarabunItalic(Context context) {
        if (sarabunItalic == null) {
            sarabunItalic = Typeface.createFromAsset(context.getAssets(),
                    "fonts/Sarabun-Italic.ttf");
        }
        return sarabunItalic;
    }

    public static Typeface getsarabunRegular(Context context) {
        if (sarabunRegular == null) {
            sarabunRegular = Typeface.createFromAsset(context.getAssets(),
                    "fonts/Sarabun-Regular.ttf");
        }
        return sarabunRegular;
    }

    public static Typeface getsarabunSemiBold(Context context) {
        if (sarabunSemiBold == null) {
            sarabunSemiBold = Typeface.createFromAsset(context.getAssets(),
                    "fonts/Sarabun-Semibold.ttf");
        }
        return sarabunSemiBold;
    }
    /**
     * Cache slots, null until their getter first runs. Because they are static, they outlive any
     * single Context.
     */
    private static Typeface sarabunRegular;
    private static Typeface sarabunBold;
    private static Typeface sarabunItalic;
    private static Typeface sarabunSemiBold;
    private static Typeface playfairDiaplayBold;
    private static Typeface playfairDiaplayBoldItalic;
    private static Typeface playfairDisplayRegular;
}
