/*
 * Resolves a color resource id through the activity's resources and applies it as the FlatButton's
 * text color.
 */
package com.valrara.popxo.ama;

import android.app.Activity;

import com.valrara.popxo.customviews.FlatButton;

public final class FlatButtonColors {

    public static void setTextColor(Activity activity, int color, FlatButton flatButton){
        flatButton.setButtonTextColor(activity.getResources().getColor(color));
    }

}
