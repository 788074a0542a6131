/*
 * A progress Dialog shows either a caller-supplied view or the built-in cb_prog_dialog_upisdk
 * layout, and can animate an ImageView through four drawables. setPayUDialogSettings starts a
 * Timer that posts a frame change to the owning Activity's UI thread every 500 ms. The dismiss
 * listener it installs cancels that Timer, so the Timer's life is tied to the dialog being shown.
 * The context given to the constructor must be an Activity, because the constructor casts it.
 */
package com.payu.socketverification.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.payu.socketverification.R;
import com.payu.socketverification.util.SocketUtils;

import java.util.Timer;
import java.util.TimerTask;

public class PayUProgressDialog extends Dialog {
    private Activity activity;
    /**
     * Each setPayUDialogSettings call replaces this Timer after cancelling the previous one.
     */
    public Timer animationTimer = null;

    private View contentView = null;
    private TextView descText;

    public PayUProgressDialog(Context context, View view) {
        super(context, R.style.payu_progress_dialog);
        activity = (Activity) context;
        LayoutInflater inflater = LayoutInflater.from(context);

        if (view != null) {
            contentView = view;

            // A view can have only one parent, so it is detached first; otherwise setContentView
            // would throw IllegalStateException.
            final ViewGroup viewParent = (ViewGroup) contentView.getParent();
            if (viewParent != null) {
                viewParent.removeView(contentView);
            }
            setContentView(contentView);
        } else {
            contentView = inflater.inflate(
                    R.layout.cb_prog_dialog_upisdk,
                    null,
                    false);

            setContentView(contentView);
            // Only this branch assigns descText, which setText writes to.
            descText = contentView.findViewById(R.id.dialog_desc);
        }
        // The back button can cancel the dialog, but a touch outside it cannot.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    private static Drawable loadDrawable(Context context, int resourceId) {
        // The two-argument getDrawable resolves theme attributes against the context's theme.
        return context.getResources().getDrawable(resourceId, context.getTheme());
    }

    public void setText(String text) {
        descText.setText(text);
    }

    public void setPayUDialogSettings(final Context context) {
        SocketUtils FileUtilities = new SocketUtils();
        // set animation for dialog.
        final Drawable[] drawables = new Drawable[]
                {
                        loadDrawable(context.getApplicationContext(), R.drawable.l_icon1),
                        loadDrawable(context.getApplicationContext(), R.drawable.l_icon2),
                        loadDrawable(context.getApplicationContext(), R.drawable.l_icon3),
                        loadDrawable(context.getApplicationContext(), R.drawable.l_icon4)
                };

        final ImageView view = this.contentView.findViewById(R.id.imageView);

        // Stops any earlier animation, so repeated calls never leave two timers changing the same
        // image.
        FileUtilities.cancelTimer(animationTimer);

        animationTimer = new Timer();
        final TimerTask animationTask = new TimerTask() {
            // Starts at -1 so the first tick shows drawables[0].
            private int frameIndex = -1;

            @Override
            public synchronized void run() {
                // This runs on the timer thread and skips the tick once the Activity is gone or
                // finishing, so no UI work is posted to a closing screen.
                if (getActivity(PayUProgressDialog.this) == null || getActivity(PayUProgressDialog.this).isFinishing()) {
                    return;
                }
                getActivity(PayUProgressDialog.this).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity(PayUProgressDialog.this) == null) {
                            return;
                        }
                        // Frames cycle 0, 1, 2, 3, 0, …: after index 3, incrementing gives 4,
                        // which is at least the length of 4, so the index resets to 0.
                        ++frameIndex;
                        if (frameIndex >= drawables.length) {
                            frameIndex = 0;
                        }
                        // The previous image and drawing cache are cleared before the next frame
                        // is set.
                        view.setImageBitmap(null);
                        view.destroyDrawingCache();
                        view.refreshDrawableState();
                        view.setImageDrawable(drawables[frameIndex]);
                    }
                });
            }
        };

        // The first frame appears at once (delay 0) and then every 500 ms, so a full cycle of four
        // frames takes 2 seconds.
        animationTimer.scheduleAtFixedRate(animationTask, 0, 500);

        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Ends the timer thread when the dialog goes away by dismiss or cancel.
                SocketUtils.cancelTimer(animationTimer);
            }
        });
    }

    /**
     * Gives the anonymous TimerTask and Runnable access to the private activity field.
     */
    static Activity getActivity(PayUProgressDialog payUProgressDialog) {
        return payUProgressDialog.activity;
    }
}
