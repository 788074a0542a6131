/*
 * Positive-button handler for the cancel-confirmation dialog that asks the given controller to
 * cancel the transaction and then closes the dialog it was clicked in.
 */
package com.payu.socketverification.socket;

import android.content.DialogInterface;

final class ConfirmCancelListener implements DialogInterface.OnClickListener {
    public final ProgressDialogController controller;

    public ConfirmCancelListener(ProgressDialogController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {

        controller.cancelTransaction();
        dialog.dismiss();
    }
}
