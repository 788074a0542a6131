/*
 * Results of an EMI interest request started by GetEmiInterestsForBank; failure carries a message
 * string.
 */
package com.payumoney.core.listener;

import com.payumoney.core.entity.PaymentEntity;

import java.util.ArrayList;

public interface OnEmiInterestReceivedListener {


    void onUpdatedEmiInterestReceived(ArrayList<PaymentEntity> paymentEntitiesResponses, String params);

    void onUpdatedEmiInterestFailed(String params, String message);
}
