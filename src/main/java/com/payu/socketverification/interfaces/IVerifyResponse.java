/*
 * Callback contract that delivers a verification outcome as a success flag plus the response text.
 */
package com.payu.socketverification.interfaces;

public interface IVerifyResponse {
    void getVerifyResponse(boolean isSuccess, String response);
}
