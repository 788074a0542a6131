package com.payumoney.core.presenter;

import android.content.Context;

import com.payumoney.core.SdkSession;
import com.payumoney.core.entity.EmiThreshold;
import com.payumoney.core.listener.OnEmiInterestReceivedListener;

import java.util.List;

/**
 * Calculate EMI interests for given Bank and amount.
 * The list of PaymentEntity is delivered to onEmiInterestReceivedListener.
 */
public class GetEmiInterestsForBank {
    public GetEmiInterestsForBank(OnEmiInterestReceivedListener onEmiInterestReceivedListener, Context context, String bankCode, double amount, List<EmiThreshold> emiThresholdList, String userToken) {


        // Nothing is validated here. bankCode, amount, thresholds and token go straight to
        // SdkSession, and this listener has no missingParam to report bad input.
        SdkSession sdkSession = SdkSession.getInstance(context);
        sdkSession.getEmiInterestsForBank(bankCode, amount, onEmiInterestReceivedListener, emiThresholdList, userToken);

    }
}
