/*
 * Adds a username-and-query OTP callback to the shared failure callbacks.
 */
package com.payumoney.core.listener;

/**
 * @see com.payumoney.core.presenter.GetOTPForLogin
 */

public interface OnOTPRequestSendListener extends APICallbackListener {

    void onOTPRequestSend(String username, String query);
}
