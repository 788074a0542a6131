/*
 * Builds a dialog, pinned to the bottom of the screen, that offers two chat choices. Each choice
 * closes the dialog and starts a different activity from the activity passed in, and a touch
 * outside the dialog cancels it.
 */
package com.valrara.popxo.shop.customview;

import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.valrara.popxo.CustomerServiceActivity;
import com.valrara.popxo.R;
import com.valrara.popxo.chat.StartChannelActivity;

public class POPxoChatBottomSheetDialog extends Dialog {

    public POPxoChatBottomSheetDialog(@NonNull final AppCompatActivity activity) {
        // The layout must contain chat_user and chat_customer, otherwise findViewById returns null
        // and the setOnClickListener calls below throw.
        super(activity, R.style.DialogSlideAnim);
        setContentView(R.layout.dialog_bottom_sheet_chat);

        setCanceledOnTouchOutside(true);

        findViewById(R.id.chat_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() runs first, so the dialog is already gone when the user returns to the
                // calling activity.
                dismiss();
                activity.startActivity(new Intent(activity, StartChannelActivity.class));
            }
        });

        findViewById(R.id.chat_customer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                activity.startActivity(new Intent(activity, CustomerServiceActivity.class));

            }
        });

        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        // Setting BOTTOM gravity on the window attributes pins the dialog to the bottom edge;
        // setAttributes is what applies the change.
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
    }
}
