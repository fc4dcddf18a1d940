/*
 * Null-safe helpers to test emptiness and remove surrounding double quotes.
 */
package com.brilevex.play.utils;

public class StringUtil {
   public static String trimQuotes(String mCurrent){
        if(!StringUtil.isEmpty(mCurrent)) {
            // Removes every leading and trailing quote, so ""ab" becomes ab.
            return mCurrent.replaceAll("^\"*", "").replaceAll("\"*$", "");
        }
        return mCurrent;
    }
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.toString().isEmpty();
    }
}
