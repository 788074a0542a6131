// Stand-in for the Truecaller SDK 2.x profile callback, written from CheckoutActivity's
// implementation of it.
package com.truecaller.android.sdk;

public interface ITrueCallback {
    void onSuccessProfileShared(TrueProfile trueProfile);

    void onFailureProfileShared(TrueError trueError);

    void onVerificationRequired();
}
