// Stand-in for the Truecaller SDK 2.x shared profile, written from the app's use
// (CheckoutActivity reads phoneNumber). The stand-in never shares a profile.
package com.truecaller.android.sdk;

public class TrueProfile {
    public final String phoneNumber;

    public TrueProfile(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
