// Stand-in for the Firebase Auth class AuthCredential, written from this app's calls, not from the
// vendor's code.
package com.google.firebase.auth;

/** An email and password pair, made by EmailAuthProvider.getCredential. */
public class AuthCredential {
    final String email;
    final String password;

    AuthCredential(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
