/*
 * Callback reporting whether a sign-in attempt succeeded, as a boolean.
 */
package com.valrara.popxo.community;

public interface SignIntoFirebase {
    void onSign(boolean success);
}
