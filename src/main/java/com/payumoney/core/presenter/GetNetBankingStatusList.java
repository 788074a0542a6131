/*
 * Starts a net-banking status request as soon as it is constructed; the object keeps no state.
 */
package com.payumoney.core.presenter;

import android.content.Context;

import com.payumoney.core.SdkSession;
import com.payumoney.core.listener.OnNetBankingStatusListReceivedListener;

public class GetNetBankingStatusList {

    public GetNetBankingStatusList(OnNetBankingStatusListReceivedListener netBankingStatusListReceivedListener, Context context, String token) {

        SdkSession sdkSession = SdkSession.getInstance(context);
        // The token goes through unchecked; a null listener or token is left to SdkSession.
        sdkSession.getNetBankingStatus(netBankingStatusListReceivedListener, token);

    }
}
