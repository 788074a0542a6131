/*
 * Loads a drawable by resource id from the activity's resources and sets it as a FlatButton's
 * icon.
 */
package com.valrara.popxo.community;

import android.app.Activity;

import com.valrara.popxo.customviews.FlatButton;

public final class FlatButtonIconSetter {

    public static void setIcon(Activity activity, int id, FlatButton flatButton) {
        flatButton.setButtonIcon(activity.getResources().getDrawable(id));
    }

    private FlatButtonIconSetter() {
    }
}
