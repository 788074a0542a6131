// Stand-in for the Firebase Auth class FirebaseAuthException, written from this app's calls, not
// from the vendor's code.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

/** Base of the failures reported by the auth tasks; getErrorCode gives e.g. ERROR_USER_NOT_FOUND. */
public class FirebaseAuthException extends FirebaseException {
    private final String errorCode;

    public FirebaseAuthException(String errorCode, String detailMessage) {
        super(detailMessage);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
