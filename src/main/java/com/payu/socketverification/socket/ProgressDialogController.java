/*
 * Manages a single progress dialog held in a static field and shared by every controller instance,
 * shown while a transaction outcome is awaited. showProgress creates the dialog lazily for the
 * current activity, shows it as non-cancelable and installs a back-key handler that replaces it
 * with a confirmation alert. That alert's buttons either call the subclass's cancelTransaction or
 * re-show the progress dialog. dismissDialog closes and forgets the shared dialog, so the next
 * showProgress call builds a fresh one.
 */
package com.payu.socketverification.socket;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.payu.socketverification.R;
import com.payu.socketverification.util.DebugLog;
import com.payu.socketverification.widgets.PayUProgressDialog;

import java.lang.ref.WeakReference;

public abstract class ProgressDialogController {
    /**
     * Static, so every subclass instance sees the same dialog until dismissDialog clears it.
     */
    static private PayUProgressDialog progressDialog;
    /**
     * When null, showProgress applies setPayUDialogSettings with the activity; otherwise the view
     * is handed to the dialog's constructor.
     */
    public View anchorView;

    public static void dismissDialog(WeakReference<Activity> activityContext) {
        if (progressDialog != null && progressDialog.isShowing() && !activityContext.get().isFinishing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was not dismissed because the activity is finishing, so a
        // dialog tied to an old activity is never reused.
        progressDialog = null;
    }

    public final void showProgress(final WeakReference<Activity> activityContext) {

        // Nothing is shown for a finishing activity, because showing a dialog on it would fail.
        if (activityContext != null && !activityContext.get().isFinishing()) {
            if (progressDialog == null) {
                progressDialog = new PayUProgressDialog(activityContext.get(), anchorView);
            }
            progressDialog.setCancelable(false);

            DebugLog.logWithTag("PayU", "Progress Dialog " + progressDialog);
            if (anchorView == null) {
                progressDialog.setPayUDialogSettings(activityContext.get());
            }

            DebugLog.logWithTag("PayU", "Progress Dialog showing" + progressDialog);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            // The key listener is reinstalled on every call, including the re-show from
            // DismissCancelListener.
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();

                        AlertDialog.Builder builder = new AlertDialog.Builder((Context) activityContext.get(), R.style.payu_network_dialog);
                        builder.setCancelable(false);
                        builder.setMessage("Do you really want to cancel the transaction ?");
                        builder.setPositiveButton(
                                "Ok", new ConfirmCancelListener(ProgressDialogController.this));
                        builder.setNegativeButton(
                                "Cancel", new DismissCancelListener(ProgressDialogController.this, activityContext));
                        builder.show();

                    }
                    // Returns true for every key, not only Back, so no key event reaches the
                    // dialog's default handling.
                    return true;
                }
            });

        }
    }

    /**
     * Subclasses decide what cancelling means; ConfirmCancelListener is the caller.
     */
    public abstract void cancelTransaction();

}
