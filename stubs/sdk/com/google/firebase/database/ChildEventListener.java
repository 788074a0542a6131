// Stand-in for the Firebase Realtime Database class ChildEventListener, written from this app's
// calls, not from the vendor's code.
package com.google.firebase.database;

/**
 * Receives per-child changes of a location or query. previousChildName is the key of the child
 * that now sorts just before this one, or null when it is first.
 */
public interface ChildEventListener {
    void onChildAdded(DataSnapshot snapshot, String previousChildName);

    void onChildChanged(DataSnapshot snapshot, String previousChildName);

    void onChildRemoved(DataSnapshot snapshot);

    void onChildMoved(DataSnapshot snapshot, String previousChildName);

    void onCancelled(DatabaseError error);
}
