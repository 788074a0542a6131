/*
 * Single callback receiving a payment verification status as a raw string.
 */
package com.payumoney.core.listener;

public interface OnVerifyPaymentResponse {

     void onVerifyStatusResponseReceived(String response);
}
