/*
 * Strips all leading and trailing double quotes, so ""a"b"" becomes a"b; null or empty input comes
 * back unchanged.
 */
package com.brilevex.motioncamera.utils;

public class StringUtil {

    public static String trimQuotes(String value) {
        if (!isEmpty(value))
            return value.replaceAll("^\"*", "").replaceAll("\"*$", "");
        return value;
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.toString().isEmpty();
    }
}
