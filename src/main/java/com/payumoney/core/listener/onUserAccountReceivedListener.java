/*
 * User-account callbacks with a UserDetail result and a string success result, plus shared
 * failures.
 */
package com.payumoney.core.listener;

import com.payumoney.core.response.UserDetail;

public interface onUserAccountReceivedListener extends APICallbackListener {

  
    void OnUserPaymentDetailsReceived(UserDetail user, String CallBackTAG);

    void onSuccess(String validMobileNo, String query);
}
