// Stand-in for the Firebase Auth class FirebaseAuthUserCollisionException, written from this app's
// calls, not from the vendor's code.
package com.google.firebase.auth;

/** An account with this email already exists. */
public class FirebaseAuthUserCollisionException extends FirebaseAuthException {
    public FirebaseAuthUserCollisionException(String errorCode, String detailMessage) {
        super(errorCode, detailMessage);
    }
}
