// Stand-in for the Truecaller SDK 2.x error, written from the app's use (CheckoutActivity reads
// errorType and ignores 14, its "user cancelled" value). The stand-in only ever reports that the
// Truecaller app is missing.
package com.truecaller.android.sdk;

public class TrueError {
    /** The Truecaller app is not installed, so no profile can be shared. */
    public static final int ERROR_TYPE_TRUECALLER_APP_MISSING = 3;

    private final int errorType;

    public TrueError(int errorType) {
        this.errorType = errorType;
    }

    public int getErrorType() {
        return errorType;
    }
}
