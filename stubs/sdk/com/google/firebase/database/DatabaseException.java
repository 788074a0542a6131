// Stand-in for the Firebase Realtime Database class DatabaseException, written from this app's
// calls, not from the vendor's code.
package com.google.firebase.database;

/** Thrown for invalid paths or values and for values that cannot be mapped to a class. */
public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }

    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
