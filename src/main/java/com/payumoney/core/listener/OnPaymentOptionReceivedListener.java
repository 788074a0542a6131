/*
 * Used by GetPaymentOption, which hands it to SdkSession.createPayment with payment params and
 * token.
 */
package com.payumoney.core.listener;

import com.payumoney.core.response.PaymentOptionDetails;

public interface OnPaymentOptionReceivedListener extends APICallbackListener {

    void onSuccess(String user, String query);

    void onPaymentOptionReceived(PaymentOptionDetails pod, String query);
}
