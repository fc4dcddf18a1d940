package com.brilevex.common.utils;

import java.lang.reflect.Method;

/**
 * Tells which vendor system the phone runs: "sys_miui" on Xiaomi MIUI, "sys_other" otherwise.
 */
public class BrandUtils {

    public static SystemInfo getSystemInfo() {
        SystemInfo info = new SystemInfo();
        info.os = systemProperty("ro.miui.ui.version.name").isEmpty() ? "sys_other" : "sys_miui";
        return info;
    }

    private static String systemProperty(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            String value = (String) get.invoke(null, key);
            return value == null ? "" : value;
        } catch (Exception e) {
            return "";
        }
    }

    public static class SystemInfo {
        private String os;

        public String getOs() {
            return os;
        }
    }
}
