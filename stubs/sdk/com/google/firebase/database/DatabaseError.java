// Stand-in for the Firebase Realtime Database class DatabaseError, written from this app's calls,
// not from the vendor's code.
package com.google.firebase.database;

/** A failed read or write, as passed to onCancelled and to completion listeners. */
public class DatabaseError {
    private final String message;
    private final String details;

    DatabaseError(String message, String details) {
        this.message = message;
        this.details = details == null ? "" : details;
    }

    public String getMessage() {
        return message;
    }

    public String getDetails() {
        return details;
    }

    public DatabaseException toException() {
        return new DatabaseException("Firebase Database error: " + message);
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
