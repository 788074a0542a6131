/*
 * Starts payment creation at construction, keeping no state and checking no input first.
 */
package com.payumoney.core.presenter;

import android.content.Context;

import com.payumoney.core.PayUmoneySdkInitializer;
import com.payumoney.core.SdkSession;
import com.payumoney.core.listener.OnPaymentOptionReceivedListener;

public class GetPaymentOption {



    public GetPaymentOption(OnPaymentOptionReceivedListener onPaymentOptionReceivedListener, Context context, PayUmoneySdkInitializer.PaymentParam paymentParam, String userToken) {


        SdkSession sdkSession = SdkSession.getInstance(context);
        // paymentParam must be non-null because getParams() is called on it; its params, listener
        // and token go to createPayment.
        sdkSession.createPayment(paymentParam.getParams(), onPaymentOptionReceivedListener, userToken);

    }
}
