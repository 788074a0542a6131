package com.payumoney.core.presenter;

import android.content.Context;

import com.payumoney.core.SdkSession;
import com.payumoney.core.listener.OnOTPRequestSendListener;
import com.payumoney.core.utils.SdkHelper;

/**
 * Get OTP to verify the user identification.
 *
 * @param userName         to generate OTP
 * @param getOTPRequestSend if Otp sent successfully
 */
public class GetOTPForLogin {
    public GetOTPForLogin(OnOTPRequestSendListener getOTPRequestSend, Context context, String userName, String query) {

        // Null or whitespace-only names stop here first, so isValidateUsername is only reached
        // with a non-null, non-blank name.
        if (userName == null || userName.trim().equalsIgnoreCase("")) {
            getOTPRequestSend.missingParam("Invalid params", query);
            return;
        }
        // Both failures send the same "Invalid params" message, so the listener cannot tell a
        // blank name from a malformed one.
        if (!SdkHelper.isValidateUsername(userName)) {
            getOTPRequestSend.missingParam("Invalid params", query);
            return;
        }
        SdkSession sdkSession = SdkSession.getInstance(context);
        sdkSession.sendOTPsForLoginSignUP(userName, getOTPRequestSend, query);
    }

}
