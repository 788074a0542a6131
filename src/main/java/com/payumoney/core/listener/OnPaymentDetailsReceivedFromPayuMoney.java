/*
 * Passes raw JSONObject configuration with its query tag; failures use inherited callbacks.
 */
package com.payumoney.core.listener;

import org.json.JSONObject;

public interface OnPaymentDetailsReceivedFromPayuMoney extends APICallbackListener {

    void OnPaymentDetailsReceivedFromPayuMoney (JSONObject PayumoneyConfigSettings,String query);

}
