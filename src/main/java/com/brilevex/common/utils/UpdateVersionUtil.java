package com.brilevex.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

public class UpdateVersionUtil {

    /** The installed version code; 0 without a Context. */
    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /** The installed version name, e.g. "v2.0.7"; null without a Context. */
    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? null : info.versionName;
    }

    private static PackageInfo packageInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Compares the installed version name with the server's, both dotted numbers with an optional
     * leading "v": 1 (forced update) when the server's major or minor number is higher, 2 (optional
     * update) when a later number is higher, 0 when the server's is not newer or either is
     * unreadable.
     */
    public static int checkAppUpdate(String localVersion, String serverVersion) {
        try {
            String[] local = localVersion.trim().replaceAll("^[vV]", "").split("\\.");
            String[] server = serverVersion.trim().replaceAll("^[vV]", "").split("\\.");
            for (int i = 0; i < Math.max(local.length, server.length); i++) {
                int l = i < local.length ? Integer.parseInt(local[i].trim()) : 0;
                int s = i < server.length ? Integer.parseInt(server[i].trim()) : 0;
                if (s != l) {
                    return s < l ? 0 : i < 2 ? 1 : 2;
                }
            }
        } catch (RuntimeException e) {
            Log.e("UpdateVersionUtil", "checkAppUpdate: " + localVersion + " / " + serverVersion);
        }
        return 0;
    }

    /** The auth-timestamp of a request to the vendor server: the time in milliseconds. */
    public static String getTimeStampNew() throws Exception {
        return String.valueOf(System.currentTimeMillis());
    }

    /** Lower-case hex MD5 of the text. */
    public static String getMD5Str(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
