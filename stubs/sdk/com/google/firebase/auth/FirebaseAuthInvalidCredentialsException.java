// Stand-in for the Firebase Auth class FirebaseAuthInvalidCredentialsException, written from this
// app's calls, not from the vendor's code.
package com.google.firebase.auth;

/** The account exists but the password is wrong. */
public class FirebaseAuthInvalidCredentialsException extends FirebaseAuthException {
    public FirebaseAuthInvalidCredentialsException(String errorCode, String detailMessage) {
        super(errorCode, detailMessage);
    }
}
