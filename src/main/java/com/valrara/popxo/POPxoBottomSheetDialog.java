/*
 * Shows a dialog pinned to the bottom of the screen with two choices for changing a profile image.
 * Tapping either choice closes the dialog and calls the matching method on the listener passed in,
 * while tapping outside only cancels it.
 */
package com.valrara.popxo;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.valrara.popxo.interfaces.ChangeUserProfileImageListener;

public class POPxoBottomSheetDialog extends Dialog implements View.OnClickListener {

    private final ChangeUserProfileImageListener changeUserProfileImageListener;

    public POPxoBottomSheetDialog(@NonNull Context context, ChangeUserProfileImageListener changeUserProfileImageListener) {
        super(context, R.style.DialogSlideAnim);
        this.changeUserProfileImageListener = changeUserProfileImageListener;
        setContentView(R.layout.dialog_bottom_sheet);
        setCanceledOnTouchOutside(true);

        findViewById(R.id.pick_image).setOnClickListener(this);
        findViewById(R.id.update_image).setOnClickListener(this);
        final Window window = getWindow();
        final WindowManager.LayoutParams wlp = window.getAttributes();
        // Bottom gravity on the window attributes is what places the dialog along the lower edge
        // of the screen.
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
    }

    @Override
    public void onClick(View v) {
        // Dismisses before dispatching, so the dialog closes even for an unknown view id.
        dismiss();
        switch (v.getId()) {
            case R.id.pick_image:
                changeUserProfileImageListener.actionPickImageFromGallery();
                break;
            case R.id.update_image:
                changeUserProfileImageListener.actionUpdateImageFromFacebook();
                break;
            default:
                break;
        }
    }
}
