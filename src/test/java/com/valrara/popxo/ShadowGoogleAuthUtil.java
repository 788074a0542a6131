package com.valrara.popxo;

import android.accounts.Account;
import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for GoogleAuthUtil.getToken, which binds to Play services (not here): hands the app an OAuth token
 * for the Google account that the sign-in stand-in ({@link SignIn}) returned. Registered in robolectric.properties.
 */
@Implements(className = "com.google.android.gms.auth.GoogleAuthUtil")
public class ShadowGoogleAuthUtil {
    @Implementation
    protected static String getToken(Context context, Account account, String scope) {
        return "ya29.stand-in." + account.name;
    }
}
