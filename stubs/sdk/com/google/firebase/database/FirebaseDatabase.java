// Stand-in for the Firebase Realtime Database class FirebaseDatabase, written from this app's
// calls, not from the vendor's code.
package com.google.firebase.database;

import java.util.Collections;

/** Entry point. All instances and references share one in-process store (see MemoryStore). */
public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /** The root of the database. */
    public DatabaseReference getReference() {
        return new DatabaseReference(Collections.<String>emptyList());
    }
}
