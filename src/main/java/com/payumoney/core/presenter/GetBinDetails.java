package com.payumoney.core.presenter;

import android.content.Context;

import com.payumoney.core.SdkSession;
import com.payumoney.core.listener.OnCardBinDetailsReceived;

/**
 * Get card bin details for a card number of at least six digits.
 * The BinDetail is delivered to the listener along with the query tag.
 */
public class GetBinDetails {

    public GetBinDetails(OnCardBinDetailsReceived onCardBinDetailsReceived, Context context, String cardBin, String query) {
        // Rejects null or anything under six characters, for example a four-character string, with
        // missingParam and sends no request. The characters themselves are not checked to be
        // digits.
        if (cardBin == null || cardBin.length() < 6){
            onCardBinDetailsReceived.missingParam("Invalid card number",query);
            return;
        }
        SdkSession sdkSession = SdkSession.getInstance(context);
        sdkSession.fetchCardBinInfo(onCardBinDetailsReceived, cardBin, query);

    }
}
