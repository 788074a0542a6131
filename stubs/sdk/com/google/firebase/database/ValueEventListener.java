// Stand-in for the Firebase Realtime Database class ValueEventListener, written from this app's
// calls, not from the vendor's code.
package com.google.firebase.database;

/** Receives the whole value at a location, first when attached and then after every change. */
public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
