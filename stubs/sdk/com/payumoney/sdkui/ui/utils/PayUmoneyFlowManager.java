// Stand-in for the PayUmoney plug-n-play flow entry point, written from the app's calls
// (startPayUMoneyFlow, REQUEST_CODE_PAYMENT, INTENT_EXTRA_TRANSACTION_RESPONSE). No payment
// gateway is reachable here, so every flow ends unpaid: PayUmoneyFlowActivity returns RESULT_OK
// with a FAILED TransactionResponse whose payuResponse JSON carries result.txnid and status
// "failure". Only a test may change the next outcome, through setNextResultForTest.
package com.payumoney.sdkui.ui.utils;

import android.app.Activity;
import android.content.Intent;

import com.payumoney.core.PayUmoneySdkInitializer;
import com.payumoney.core.entity.TransactionResponse;

import org.json.JSONException;
import org.json.JSONObject;

public final class PayUmoneyFlowManager {
    public static final int REQUEST_CODE_PAYMENT = 10000;
    public static final String INTENT_EXTRA_TRANSACTION_RESPONSE = "INTENT_EXTRA_TRANSACTION_RESPONSE";

    private static TransactionResponse.TransactionStatus nextResultForTest;

    private PayUmoneyFlowManager() {
    }

    /** For tests only: the status the next flow reports (one flow only). The app never calls this. */
    public static synchronized void setNextResultForTest(TransactionResponse.TransactionStatus status) {
        nextResultForTest = status;
    }

    private static synchronized TransactionResponse.TransactionStatus takeResult() {
        TransactionResponse.TransactionStatus status = nextResultForTest;
        nextResultForTest = null;
        return status != null ? status : TransactionResponse.TransactionStatus.FAILED;
    }

    public static void startPayUMoneyFlow(PayUmoneySdkInitializer.PaymentParam paymentParam, Activity activity,
                                          int themeResId, boolean overrideResultScreen) {
        if (paymentParam == null || activity == null) {
            throw new IllegalArgumentException("paymentParam and activity are required");
        }
        TransactionResponse.TransactionStatus status = takeResult();
        String txnId = paymentParam.getParams().get("txnid");
        String payuResponse;
        try {
            boolean paid = status == TransactionResponse.TransactionStatus.SUCCESSFUL;
            JSONObject result = new JSONObject()
                    .put("txnid", txnId)
                    .put("amount", paymentParam.getParams().get("amount"))
                    .put("status", paid ? "success" : "failure");
            payuResponse = new JSONObject()
                    .put("status", paid ? 0 : -1)
                    .put("message", paid ? "payment successful" : "payment gateway not available")
                    .put("result", result)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Intent intent = new Intent(activity, PayUmoneyFlowActivity.class)
                .putExtra(INTENT_EXTRA_TRANSACTION_RESPONSE, new TransactionResponse(status, payuResponse));
        activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }
}
