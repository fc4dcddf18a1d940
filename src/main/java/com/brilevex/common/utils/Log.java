/*
 * Wraps android.util.Log with ten same-named level methods that prefix each message with a fixed
 * string and pass tag, message and any Throwable on when debug is true.
 */
package com.brilevex.common.utils;

public class Log {
    private static final String filter = "vmatelog--";
    /**
     * A constant true, so every call reaches android.util.Log.
     */
    private static final boolean debug = true;
    public static void v(String tag, String msg) {
        if (debug) {
            // The prefix is joined to msg with no space; a null msg logs as the prefix followed by
            // null.
            android.util.Log.v(tag, filter+msg);
        }
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (debug) {
            android.util.Log.v(tag, filter+msg, tr);
        }
    }

    public static void d(String tag, String msg) {
        if (debug) {
            android.util.Log.d(tag, filter+msg);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (debug) {
            android.util.Log.d(tag, filter+msg, tr);
        }
    }

    public static void i(String tag, String msg) {
        if (debug) {
            android.util.Log.i(tag, filter+msg);
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (debug) {
            android.util.Log.i(tag, filter+msg, tr);
        }
    }

    public static void w(String tag, String msg) {
        if (debug) {
            android.util.Log.w(tag, filter+msg);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (debug) {
            android.util.Log.w(tag, filter+msg, tr);
        }
    }

    public static void e(String tag, String msg) {
        // No braces here, but the single statement is still guarded by debug.
        if (debug)
            android.util.Log.e(tag, filter+ msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (debug) {
            android.util.Log.e(tag, filter + msg, tr);
        }
    }

}
