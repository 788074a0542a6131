// Stand-in for the Firebase Auth class AuthResult, written from this app's calls, not from the
// vendor's code.
package com.google.firebase.auth;

/** Result of a successful sign-in or account creation. */
public interface AuthResult {
    FirebaseUser getUser();
}
