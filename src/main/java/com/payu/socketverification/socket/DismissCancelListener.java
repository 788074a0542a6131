/*
 * Negative-button handler for the cancel-confirmation dialog that closes it and re-shows the
 * controller's progress dialog for the stored activity, so declining cancellation puts the user
 * back into the waiting state.
 */
package com.payu.socketverification.socket;

import android.content.DialogInterface;

import java.lang.ref.WeakReference;

final class DismissCancelListener implements DialogInterface.OnClickListener {
    public final ProgressDialogController controller;
    public final WeakReference reference;

    public DismissCancelListener(ProgressDialogController controller, WeakReference r) {
        this.controller = controller;
        reference = r;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();

        controller.showProgress(reference);
    }
}
