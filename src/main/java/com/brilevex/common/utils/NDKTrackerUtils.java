/*
 * Loads native tracker-lib when the class is first used and declares four native methods;
 * createEco returns a long, and the other three take a long first.
 */
package com.brilevex.common.utils;

public class NDKTrackerUtils
{
    static{
        System.loadLibrary("tracker-lib");
    }

    public static native long createEco();
    public static native int destroyEco(long p);
    public static native int initEco(long p, Object imgHwBuffer, Object initialROI);
    public static native int updateEco(long p, Object imgHwBuffer, Object targetROI);
}
