// Internal screen of the PayUmoney plug-n-play stand-in (see PayUmoneyFlowManager): it shows
// nothing and at once returns RESULT_OK with the TransactionResponse it was started with, so the
// caller's onActivityResult receives it under REQUEST_CODE_PAYMENT.
package com.payumoney.sdkui.ui.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.payumoney.core.entity.TransactionResponse;

public class PayUmoneyFlowActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TransactionResponse response = getIntent().getParcelableExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE);
        if (response == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE, response));
        }
        finish();
    }
}
