/*
 * Login callbacks: a dismissed-dialog signal without arguments and a success carrying the login
 * response.
 */
package com.payumoney.core.listener;

import com.payumoney.core.response.PayUMoneyLoginResponse;

public interface OnUserLoginListener extends APICallbackListener {
    void onDismissLoginDialog();
    void onSuccessfulLogin(PayUMoneyLoginResponse loginResponse, String query);
}
