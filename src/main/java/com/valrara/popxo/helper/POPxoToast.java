package com.valrara.popxo.helper;

import android.content.Context;
import android.widget.Toast;

/**
 * The app's toast. makeText returns the toast for the caller to show; showText shows a short one
 * at once.
 */
public class POPxoToast extends Toast {

    public POPxoToast(Context context) {
        super(context);
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        // The application context keeps a toast that outlives its screen from holding the activity.
        return Toast.makeText(context.getApplicationContext(), text, duration);
    }

    public static Toast makeText(Context context, CharSequence text) {
        return makeText(context, text, LENGTH_SHORT);
    }

    public static void showText(Context context, String text) {
        // Callers may pass a detached fragment's null context; there is nothing to show on then.
        if (context == null) return;
        makeText(context, text, LENGTH_SHORT).show();
    }
}
