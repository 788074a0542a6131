/*
 * Results for GetMultipleBinDetails arrive as BinDetail values in a map keyed by string.
 */
package com.payumoney.core.listener;

import com.payumoney.core.response.BinDetail;

import java.util.HashMap;

public interface OnMultipleCardBinDetailsListener extends APICallbackListener {
    void onSuccess(String validcardBin, String query);

    void onMultipleCardBinDetailsReceived(HashMap<String, BinDetail> binList, String query);
}
