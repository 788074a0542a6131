/*
 * A process-wide singleton entry point for two steps. checkForPaymentAvailability records the
 * chosen option and callback in UpiSdkConfig.SINGLETON, then either reports availability directly
 * or hands off to a handler made by ProviderFactory. makePayment stores the merchant config, takes
 * the payment type from the bankcode field of the post data, and starts a PaymentRequest when that
 * type is accepted. Results reach the caller only through the PayUUPICallback. makePayment
 * consults the availableOptions set kept in UpiSdkConfig for types other than intent, collect and
 * Tez.
 */
package com.payu.upisdk;

import android.app.Activity;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.payu.upisdk.bean.UpiConfig;
import com.payu.upisdk.handler.PaymentHandler;
import com.payu.upisdk.handler.UpiIntentHandler;
import com.payu.upisdk.callbacks.PayUUPICallback;
import com.payu.upisdk.provider.ProviderFactory;
import com.payu.upisdk.upiintent.PaymentRequest;
import com.payu.upisdk.util.UpiUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

public class Upi {
    /**
     * volatile is required so that double-checked locking publishes a fully constructed instance
     * to other threads.
     */
    private static volatile Upi single;
    public static String cbVersion;
    public static boolean isRecreating = false;

    private Upi() {

    }


    /**
     * @return Returns the singleton instance of Upi
     */
    public static Upi getInstance() {
        // The outer check avoids taking the lock once the instance exists. The inner check stops
        // two threads that both saw null from each creating one.
        if (single == null) {
            synchronized (Upi.class) {
                if (single == null) {
                    single = new Upi();
                }
                return single;
            }
        }
        return single;
    }

    public void checkForPaymentAvailability(final Activity activity,
                                            @NonNull final PaymentOption paymentOption,
                                            @NonNull final PayUUPICallback callback,
                                            final String availabilityResponseFilePath,
                                            final String merchantKey,
                                            final String apiPostFuntionUrl) {

        final PaymentRequest paymentRequest = new PaymentRequest();
        paymentRequest.activityReference = new WeakReference<>(activity);
        paymentRequest.merchantKey = merchantKey;
        UpiUtils.loadPaymentUrls(activity);

        // The option is written to the shared config before the merchant key is checked, so it
        // stays recorded even when the key check fails.
        if (paymentOption != null) {
            UpiSdkConfig.SINGLETON.paymentOption = paymentOption;
        }

        if (merchantKey == null) {
            callback.onUpiErrorReceived(1022,
                    activity.getString(R.string.please_provide_merchant_key_in_manifest));
            return;
        }

        // The callback is stored on the shared config before any handler is started below.
        UpiSdkConfig.SINGLETON.callback = callback;
        switch (paymentOption) {
            // Intent and generic collect need no module check and are reported available at once.
            // UPI_COLLECT has no case here, so for it the method returns without calling the
            // callback.
            case UPI_INTENT:
            case UPI_COLLECT_GENERIC:
                callback.isPaymentOptionAvailable(true, paymentOption);
                break;
            case TEZ:
                // Tez, PhonePe and Samsung Pay each depend on UpiUtils reporting the option
                // available. When it does not, the caller gets error 1025 and then
                // isPaymentOptionAvailable(false).
                if (UpiUtils.isPaymentOptionAvailable(paymentOption)) {
                    new ProviderFactory(paymentOption).create().start(activity, availabilityResponseFilePath, merchantKey, apiPostFuntionUrl);
                } else {
                    callback.onUpiErrorReceived(1025,
                            paymentRequest.activityReference.get().getString(R.string.payu_gpay_module_is_not_imported));
                    callback.isPaymentOptionAvailable(false, paymentOption);
                }
                break;
            case PHONEPE:
                if (UpiUtils.isPaymentOptionAvailable(paymentOption)) {
                    new ProviderFactory(paymentOption).create().start(activity, availabilityResponseFilePath, merchantKey, apiPostFuntionUrl);
                } else {
                    callback.onUpiErrorReceived(1025,
                            paymentRequest.activityReference.get().getString(R.string.payu_phonepe_module_is_not_imported));
                    callback.isPaymentOptionAvailable(false, paymentOption);
                }
                break;
            case SAMSUNGPAY:
                if (UpiUtils.isPaymentOptionAvailable(paymentOption)) {
                    PaymentHandler paymentHandler = new ProviderFactory(paymentOption).create();
                    // The Samsung handler is also kept on the shared config. The cast throws
                    // ClassCastException unless the factory returns a UpiIntentHandler.
                    UpiSdkConfig.SINGLETON.upiIntentHandler = (UpiIntentHandler) paymentHandler;
                    paymentHandler.start(activity, availabilityResponseFilePath, merchantKey, apiPostFuntionUrl);
                } else {
                    callback.onUpiErrorReceived(1025,
                            paymentRequest.activityReference.get().getString(R.string.payu_samsung_module_is_not_imported));
                    callback.isPaymentOptionAvailable(false, paymentOption);
                }
                break;
        }
    }

    /**
     * This is make payment function which will be called to initiate payment
     */
    public void makePayment(PayUUPICallback callback, Activity activity, UpiConfig merchantInfo) {
        final PaymentRequest paymentRequest = new PaymentRequest();
        // A missing callback or config throws. A missing merchant key is instead reported through
        // the callback with code 1022.
        if (callback == null) {
            throw new IllegalStateException("PayUUPICallback must not be null");
        }

        if (merchantInfo == null) {
            throw new IllegalStateException("Merchant info is null");
        }

        if (merchantInfo.getMerchantKey() == null) {
            callback.onUpiErrorReceived(1022,
                    activity.getString(R.string.please_provide_merchant_key_in_manifest));
            return;
        } else {
            UpiSdkConfig.SINGLETON.merchantConfig = merchantInfo;
        }

        // Any payment type already set on the config is replaced by the post data's bankcode; for
        // post data whose bankcode is INTENT, the payment type becomes "INTENT".
        Map<String, String> queryStringMap = UpiUtils.parseQueryString(merchantInfo.getPayuPostData());
        merchantInfo.setPaymentType(queryStringMap.get("bankcode"));

        // Matching ignores case. Intent, collect ("upi") and Tez start without an earlier
        // availability check. Any other type, such as "PPINTENT", starts only if it is in
        // availableOptions. A null type fails every branch and ends in error 1021.
        if (PaymentOption.UPI_INTENT.getPaymentName().equalsIgnoreCase(merchantInfo.getPaymentType()) ||
                PaymentOption.UPI_COLLECT.getPaymentName().equalsIgnoreCase(merchantInfo.getPaymentType())) {
            paymentRequest.start(callback, activity, merchantInfo);

        } else if (PaymentOption.TEZ.getPaymentName().equalsIgnoreCase(merchantInfo.getPaymentType())) {
            paymentRequest.start(callback, activity, merchantInfo);

        } else if (merchantInfo.getPaymentType() != null
                && UpiSdkConfig.SINGLETON.availableOptions.contains(merchantInfo.getPaymentType())) {
            paymentRequest.start(callback, activity, merchantInfo);
        } else {
            Toast.makeText(activity, "Forget to call checkForPaymentAvailability for " + merchantInfo.getPaymentType(), Toast.LENGTH_SHORT).show();
            callback.onUpiErrorReceived(1021, "Forget to call checkForPaymentAvailability for " + merchantInfo.getPaymentType());
        }
    }
}
