package com.valrara.popxo.customviews;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Builds the app's progress dialogs: a spinner over the dimmed screen. The dialogs come back
 * unshown; callers call show() and dismiss() themselves.
 */
public class LoginProgressDialog {

    /**
     * The full-screen loader shown while a request that blocks the screen runs. Back closes it;
     * a tap outside does not.
     */
    public static Dialog show(Context context) {
        return build(context, true);
    }

    /**
     * The lighter loader shown while a vote is sent: the screen is not dimmed.
     */
    public static Dialog VoteLoadingDialog(Activity activity) {
        return build(activity, false);
    }

    private static Dialog build(Context context, boolean dim) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        FrameLayout content = new FrameLayout(context);
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        content.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        dialog.setContentView(content);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (!dim) window.setDimAmount(0f);
        }
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
