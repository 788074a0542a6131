package com.payu.custombrowser.util;

import android.util.Log;

public class PayuLog {

    private static final String LOG_TAG = "PAYU";

    // Verbose messages are not written; only the level is checked
    public static synchronized void logVerbose(String message) {
        isLoggable(Log.VERBOSE);
    }

    // Debug messages are not written; only the level is checked
    public static synchronized void logDebug(String message) {
        isLoggable(Log.DEBUG);
    }

    public static synchronized void logError(String message) {
        if (isLoggable(Log.ERROR)) {
            android.util.Log.e(LOG_TAG, "" + message);
        }
    }

    private static boolean isLoggable(int logLevel) {
        return Log.isLoggable(LOG_TAG, logLevel);
    }
}
