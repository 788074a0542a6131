package com.payumoney.core.presenter;

import android.content.Context;

import com.payumoney.core.SdkSession;
import com.payumoney.core.listener.OnMultipleCardBinDetailsListener;

import java.util.ArrayList;

/**
 * Get Bin details for each card bin in the given list.
 * The details are delivered to the listener along with the query tag.
 */
public class GetMultipleBinDetails {

    public GetMultipleBinDetails(final OnMultipleCardBinDetailsListener OnMultipleCardBinDetailsListener, Context context, ArrayList<String> cardBinList, String query) {

        // A null or empty list is reported through missingParam and stops before any request. The
        // individual bins are not length-checked the way GetBinDetails checks a single one.
        if (cardBinList == null || cardBinList.size() < 1){
            OnMultipleCardBinDetailsListener.missingParam("Invalid card number list",query);
            return;
        }
        SdkSession sdkSession = SdkSession.getInstance(context);
        sdkSession.fetchMultipleCardBinInfo(OnMultipleCardBinDetailsListener, cardBinList, query);
    }
}
