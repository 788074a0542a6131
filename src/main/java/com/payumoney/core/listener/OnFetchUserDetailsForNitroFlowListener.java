/*
 * Adds a user-detail result and a string success callback to the shared failure callbacks.
 */
package com.payumoney.core.listener;

import com.payumoney.core.response.UserDetail;

public interface OnFetchUserDetailsForNitroFlowListener extends APICallbackListener {

    void onUserDetailsReceivedForNitroFlow(UserDetail userDetail, String query);

    void onSuccess(String validMobileNo, String query);
}
