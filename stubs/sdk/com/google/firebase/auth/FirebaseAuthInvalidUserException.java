// Stand-in for the Firebase Auth class FirebaseAuthInvalidUserException, written from this app's
// calls, not from the vendor's code.
package com.google.firebase.auth;

/** The account does not exist (any more), or a credential belongs to another account. */
public class FirebaseAuthInvalidUserException extends FirebaseAuthException {
    public FirebaseAuthInvalidUserException(String errorCode, String detailMessage) {
        super(errorCode, detailMessage);
    }
}
