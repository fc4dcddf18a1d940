/*
 * Loads native image-lib when the class is first used and declares three native methods from it.
 */
package com.brilevex.common.utils;

public class NDKImageUtils
{
	static{
		System.loadLibrary("image-lib");
	}

	public static native long initMstitch(int width , int height , String format);
	public static native int addMsImg(long pAtlantis, String nv21, int size);
	public static native int execMs(long pAtlantis);
}
