/*
 * Login dialog callbacks: dismissal carries an error code; errors carry code and message.
 */
package com.payumoney.core.listener;

public interface PayULoginDialogListener {


    void onDialogDismiss(String errorCode);
    

    void onErrorOccurred(String errorCode, String errorMessage);
}
