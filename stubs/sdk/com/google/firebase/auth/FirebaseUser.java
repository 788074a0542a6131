// Stand-in for the Firebase Auth class FirebaseUser, written from this app's calls, not from the
// vendor's code.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

/** A signed-in account of the in-process user store kept by FirebaseAuth. */
public class FirebaseUser {
    private final FirebaseAuth auth;
    private final String uid;
    private final String email;

    FirebaseUser(FirebaseAuth auth, String uid, String email) {
        this.auth = auth;
        this.uid = uid;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    /** Deletes the account and signs it out. Fails if the account no longer exists. */
    public Task<Void> delete() {
        return auth.deleteAccount(this);
    }

    /** Succeeds when the credential's email is this account's and its password is right. */
    public Task<Void> reauthenticate(AuthCredential credential) {
        if (credential == null) {
            throw new NullPointerException("credential must not be null");
        }
        return auth.reauthenticate(this, credential);
    }

    @Override
    public String toString() {
        return "FirebaseUser{" + uid + ", " + email + "}";
    }
}
