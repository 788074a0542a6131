/*
 * Shows a toast whose text is the caller's prefix followed by VolleyErrorHelper's message for the
 * error.
 */
package com.valrara.popxo.ama;

import android.content.Context;

import com.android.volley.VolleyError;
import com.valrara.popxo.helper.POPxoToast;
import com.valrara.popxo.helper.VolleyErrorHelper;

public final class VolleyErrorToast {

    /**
     * Appends to the builder passed in, so the caller's builder changes too; a prefix of "Error: "
     * yields "Error: " plus the message.
     */
    public static void show(VolleyError error, StringBuilder errorMessage, Context context, int duration) {
        errorMessage.append(VolleyErrorHelper.getMessage(error));
        POPxoToast.makeText(context, errorMessage.toString(), duration)
                .show();
    }
}
