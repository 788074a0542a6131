/*
 * Callback that receives a network response body together with the URL the request originated
 * from.
 */
package com.payu.socketverification.interfaces;

public interface PayuNetworkAsyncTaskInterface {
    void onPayuNetworkAsyncTaskResponse(String response, String originUrl);
}
