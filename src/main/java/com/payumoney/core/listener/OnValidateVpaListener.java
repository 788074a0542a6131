/*
 * VPA validation callbacks with a boolean result, independent of APICallbackListener.
 */
package com.payumoney.core.listener;

import com.payumoney.core.response.ErrorResponse;

public interface OnValidateVpaListener {


    void onSuccess(boolean result,String param);

    void onFailureResponse(ErrorResponse response, String param);

}
