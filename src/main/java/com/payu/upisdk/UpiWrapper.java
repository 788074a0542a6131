/*
 * Adapts the SDK to a caller that supplies only an InvocationHandler. The constructor wraps that
 * handler in a dynamic proxy implementing PayUUPICallbackInterface. The inner PayUUPICallback
 * forwards every SDK event to the proxy, so each one reaches the handler's invoke as a method and
 * its arguments. The string-based entry points turn plain values into SDK types before delegating
 * to the Upi singleton: a payment type string becomes a PaymentOption, and raw post data becomes a
 * UpiConfig. verifyVpa forwards to whatever validator is stored in UpiSdkConfig.
 */
package com.payu.upisdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.payu.upisdk.bean.UpiConfig;
import com.payu.upisdk.callbacks.PayUUPICallback;
import com.payu.upisdk.callbacks.PayUUPICallbackInterface;
import com.payu.upisdk.upi.IValidityCheck;
import com.payu.upisdk.util.UpiLogger;
import com.payu.upisdk.util.UpiUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.Objects;

public class UpiWrapper {

    /**
     * Every call on this proxy is routed to the InvocationHandler passed to the constructor.
     */
    private PayUUPICallbackInterface callbackInterface;
    private Upi upi;
    /**
     * This single instance is handed to Upi for both availability checks and payments. Each
     * override passes its event on to callbackInterface.
     */
    private PayUUPICallback callback = new PayUUPICallback() {
        @Override
        public void isPaymentOptionAvailable(boolean isAvailable, String paymentType) {
            UpiLogger.logMessage("Class Name: " + getClass().getCanonicalName() + "isPaymentOptionAvailable upisdk/upiwrapper isAvailable " + isAvailable + "  PaymentType " + paymentType);
            callbackInterface.isPaymentOptionAvailable(isAvailable, paymentType);
        }

        // The PaymentOption is reduced to its payment name, so the handler always receives a
        // string; PHONEPE, for example, arrives as "PPINTENT".
        @Override
        public void isPaymentOptionAvailable(boolean isReady, PaymentOption paymentOption) {
            super.isPaymentOptionAvailable(isReady, paymentOption);
            callbackInterface.isPaymentOptionAvailable(isReady, paymentOption.getPaymentName());
        }

        @Override
        public void onPaymentSuccess(String payuResponse, String merchantResponse) {
            super.onPaymentSuccess(payuResponse, merchantResponse);
            UpiLogger.logMessage("Class Name: " + getClass().getCanonicalName() + "onPaymentSuccess  " + "upisdk/upiwrapper payuResult " + payuResponse + "  merchamtResponse  " + (merchantResponse));
            callbackInterface.onPaymentSuccess(payuResponse, merchantResponse);
        }

        @Override
        public void onPaymentFailure(String payuResponse, String merchantResponse) {
            super.onPaymentFailure(payuResponse, merchantResponse);
            UpiLogger.logMessage("Class Name: " + getClass().getCanonicalName() + "onPaymentFailure  " + "upisdk/upiwrapper payuResult " + payuResponse + "  merchamtResponse  " + merchantResponse);
            callbackInterface.onPaymentFailure(payuResponse, merchantResponse);
        }

        @Override
        public void onUpiErrorReceived(final int errorCode, String errorMessage) {
            super.onUpiErrorReceived(errorCode, errorMessage);
            callbackInterface.onUpiErrorReceived(errorCode, errorMessage);
        }

        @Override
        public void onPaymentTerminate() {
            super.onPaymentTerminate();
            callbackInterface.onPaymentTerminate();
        }

        // The IValidityCheck is passed through unchanged. This override and the String form of
        // isPaymentOptionAvailable skip the super call, unlike the others.
        @Override
        public void onVpaEntered(String vpa, IValidityCheck callback) {
            UpiLogger.logMessage("Class Name: " + getClass().getCanonicalName() + "onVpaEntered upisdk/Upiwrapper vpa " + vpa);
            callbackInterface.onVpaEntered(vpa, callback);
        }

        @Override
        public void onBackButton(AlertDialog.Builder alertDialog) {
            super.onBackButton(alertDialog);
            callbackInterface.onBackButton(alertDialog);
        }

        @Override
        public void onBackApprove() {
            super.onBackApprove();
            callbackInterface.onBackApprove();
        }

        @Override
        public void onBackDismiss() {
            super.onBackDismiss();
            callbackInterface.onBackDismiss();
        }
    };

    /**
     * The proxy is defined in the interface's own class loader and implements only
     * PayUUPICallbackInterface.
     */
    public UpiWrapper(InvocationHandler callback) {
        this.callbackInterface = (PayUUPICallbackInterface) Proxy.newProxyInstance(PayUUPICallbackInterface.class.getClassLoader(),
                new Class[]{PayUUPICallbackInterface.class},
                callback);

        this.upi = Upi.getInstance();
    }

    public void checkForPaymentAvailability(final Context context,
                                            final String availabilityResponseFilePath,
                                            final String apiPostFuntionUrl,
                                            final String paymentType,
                                            final String merchantKey) {
        UpiLogger.logMessage("Class Name: " + upi.getClass().getCanonicalName() + "CheckPayment payment Type " + paymentType);
        // The context is cast to Activity, so any other Context type throws ClassCastException
        // here.
        UpiUtils.loadPaymentUrls(new WeakReference<>((Activity) context).get());
        UpiSdkConfig.SINGLETON.callback = callback;
        // A null payment type fails here with NullPointerException before getPaymentOption's
        // switch is reached.
        Objects.requireNonNull(paymentType);
        upi.checkForPaymentAvailability((Activity) context,
                getPaymentOption(paymentType),
                callback,
                availabilityResponseFilePath,
                merchantKey,
                apiPostFuntionUrl);
    }

    /**
     * This methid is called by merchant when he want to do payment.
     * @param activity Its an activity from which callback will be used
     * @param postData This is entire post data which you get from server request
     * @param phonePeCacheEnabled Its to check if phonepe cache is ON or Off,
     * @param paymentType is payment type which you want to do e.g Intent, Tez.
     * @param merchantTimeOut merchant response timeout.
     * @param progressDialogView If merchant wants to show his own progressbar then he will pass value here.
     */
    public void makePayment(Activity activity, String postData, Boolean phonePeCacheEnabled, String paymentType, Integer merchantTimeOut, Integer gmsProvider, View progressDialogView, String fullUrl) {
        UpiConfig upiConfig = new UpiConfig();
        upiConfig.setMerchantResponseTimeout(merchantTimeOut);
        upiConfig.setPayuPostData(postData);
        // Upi.makePayment later overwrites this with the bankcode value from the post data.
        upiConfig.setPaymentType(paymentType);
        upiConfig.setPostUrl(fullUrl);
        upiConfig.setGmsProviderUpdatedStatus(gmsProvider);
        upiConfig.setPhonePeUserCacheEnabled(phonePeCacheEnabled);

        // txnid and key are read from the post data. If key is absent, the merchant key is null
        // and Upi.makePayment reports error 1022.
        Map<String, String> queryStringMap = UpiUtils.parseQueryString(postData);
        String txnId = queryStringMap.get("txnid");
        String merchantKey = queryStringMap.get("key");
        upiConfig.setTransactionID(txnId);
        upiConfig.setMerchantKey(merchantKey);
        upiConfig.setProgressDialogCustomView(progressDialogView);
        upi.makePayment(callback, activity, upiConfig);
    }

    /**
     * This method is called when merchant want to verify VPA. VPA is given by user or merchant
     * @param vpa : Virtual payment address.
     */
    public void verifyVpa(String vpa) {
        // When no validator has been stored yet, the call does nothing.
        IValidityCheck vpaValidator = UpiSdkConfig.SINGLETON.vpaValidator;
        if (vpaValidator != null) {
            vpaValidator.verifyVpa(vpa);
        }
    }

    /**
     * Matching is exact and case-sensitive: "TEZ" maps, but "Tez", the TEZ constant's own payment
     * name, does not. Any string not listed, such as "COLLECT_GENERIC", returns null.
     */
    private PaymentOption getPaymentOption(String paymentType) {
        PaymentOption paymentOption = null;
        switch (paymentType) {
            case "TEZ":
                paymentOption = PaymentOption.TEZ;
                break;
            case "INTENT":
                paymentOption = PaymentOption.UPI_INTENT;
                break;
            case "upi":
                paymentOption = PaymentOption.UPI_COLLECT;
                break;
            case "PPINTENT":
                paymentOption = PaymentOption.PHONEPE;
                break;
            case "SAMPAY":
                paymentOption = PaymentOption.SAMSUNGPAY;
                break;
        }
        return (paymentOption);
    }
}
