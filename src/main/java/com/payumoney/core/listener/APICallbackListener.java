/*
 * Shared failure-path callbacks that the request-specific listener interfaces extend.
 */
package com.payumoney.core.listener;

import com.payumoney.core.response.ErrorResponse;

public interface APICallbackListener {


    void onFailureResponse(ErrorResponse response, String query);

    void missingParam(String param, String query);

    void onError(String errorCode, String errorMessage);
}
