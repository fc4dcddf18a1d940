package com.brilevex.motioncamera.oksocket.core.utils;

import android.util.Log;

/**
 * Logging of the socket package, off unless switched on.
 */
public class SLog {
    private static boolean isDebug;

    public static void setIsDebug(boolean debug) {
        isDebug = debug;
    }

    public static void i(String msg) {
        if (isDebug) {
            Log.i("OkSocket", msg);
        }
    }
}
