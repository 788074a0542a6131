/*
 * Logging facade with the usual level names. It writes each message as one line, such as
 * "DEBUG:\ttag:\tmessage\n", to POPxoLogWriter rather than to the system log.
 * POPxoLogWriter.getInstance must have run first, because its log method uses the stored instance.
 */
package com.valrara.popxo.helper;

public class Log {

    /**
     * The two-argument forms pass true, so only a null message stops them from writing.
     */
    public static void d(String tag, String message) {
        d(tag, message, true);
    }

    public static void e(String tag, String message) {
        e(tag, message, true);
    }

    public static void i(String tag, String message) {
        i(tag, message, true);
    }

    public static void v(String tag, String message) {
        v(tag, message, true);
    }

    public static void w(String tag, String message) {
        w(tag, message, true);
    }

    /**
     * A null message is dropped, and when compressed is false nothing is written at all.
     */
    public static void d(String tag, String message, boolean compressed) {

        if (message == null)
            return;

        if (compressed) {
            POPxoLogWriter.log("DEBUG:\t" + tag + ":\t" + message + "\n");
        }

    }

    public static void e(String tag, String message, boolean compressed) {

        if (message == null)
            return;

        if (compressed) {
            POPxoLogWriter.log("ERROR:\t" + tag + ":\t" + message + "\n");
        }

    }

    public static void i(String tag, String message, boolean compressed) {

        if (message == null)
            return;

        if (compressed) {
            POPxoLogWriter.log("INFO:\t" + tag + ":\t" + message + "\n");
        }

    }

    public static void v(String tag, String message, boolean compressed) {

        if (message == null)
            return;

        if (compressed) {
            POPxoLogWriter.log("VERBOSE:\t" + tag + ":\t" + message + "\n");
        }

    }

    public static void w(String tag, String message, boolean compressed) {

        if (message == null)
            return;

        if (compressed) {
            POPxoLogWriter.log("WARN:\t" + tag + ":\t" + message + "\n");
        }

    }

}
