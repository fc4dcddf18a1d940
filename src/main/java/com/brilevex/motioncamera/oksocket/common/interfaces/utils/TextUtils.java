package com.brilevex.motioncamera.oksocket.common.interfaces.utils;

public class TextUtils {
    /**
     * True for null, empty or blank text.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }
}
