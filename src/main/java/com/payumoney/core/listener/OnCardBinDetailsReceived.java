/*
 * Card-bin lookup callbacks; GetBinDetails hands an implementation and query tag to SdkSession.
 */
package com.payumoney.core.listener;

import com.payumoney.core.response.BinDetail;

public interface OnCardBinDetailsReceived extends APICallbackListener {


    void onCardBinDetailReceived(BinDetail binDetail, String query);

    void onSuccess(String isvalid, String query);

}
