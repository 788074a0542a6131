// Stand-in for the Firebase Auth class EmailAuthProvider, written from this app's calls, not from
// the vendor's code.
package com.google.firebase.auth;

/** Builds email/password credentials for FirebaseUser.reauthenticate. */
public class EmailAuthProvider {
    private EmailAuthProvider() {
    }

    public static AuthCredential getCredential(String email, String password) {
        FirebaseAuth.requireText(email, "email");
        FirebaseAuth.requireText(password, "password");
        return new AuthCredential(email, password);
    }
}
