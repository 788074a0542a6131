/*
 * Callbacks for GetNetBankingStatusList, which forwards this listener and a token to
 * SdkSession.getNetBankingStatus.
 */
package com.payumoney.core.listener;

import com.payumoney.core.response.NetBankingStatusResponse;

public interface OnNetBankingStatusListReceivedListener extends APICallbackListener {
    void onSuccess(String status, String query);

    void OnNetBankingListReceived(NetBankingStatusResponse netbankingStatusList, String query);

}
