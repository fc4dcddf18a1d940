/*
 * Switches a Wi-Fi configuration to a static IPv4 address, gateway and DNS servers by reflecting
 * on framework classes and methods that are not in the public SDK.
 */
package com.brilevex.motioncamera.utils;

import android.net.LinkAddress;
import android.net.wifi.WifiConfiguration;

import com.brilevex.common.utils.Log;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;

/**
 * Static IPv4 setup of a Wi-Fi configuration, through the framework's hidden API (before Android 10).
 */
public class IPSettings {
    private static final String TAG = "IPSettings";

    /**
     * Returns the config, left on DHCP when the hidden API cannot be reached.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static WifiConfiguration setStaticIpConfiguration(WifiConfiguration config, InetAddress ip, int prefixLength,
                                                             InetAddress gateway, InetAddress[] dns) {
        try {
            Class assignment = Class.forName("android.net.IpConfiguration$IpAssignment");
            Class staticClass = Class.forName("android.net.StaticIpConfiguration");
            Object staticIp = staticClass.newInstance();
            staticClass.getField("ipAddress").set(staticIp,
                    LinkAddress.class.getConstructor(InetAddress.class, int.class).newInstance(ip, prefixLength));
            staticClass.getField("gateway").set(staticIp, gateway);
            ((List<InetAddress>) staticClass.getField("dnsServers").get(staticIp)).addAll(Arrays.asList(dns));
            WifiConfiguration.class.getMethod("setIpAssignment", assignment).invoke(config, Enum.valueOf(assignment, "STATIC"));
            WifiConfiguration.class.getMethod("setStaticIpConfiguration", staticClass).invoke(config, staticIp);
        } catch (Exception e) {
            Log.e(TAG, "setStaticIpConfiguration: " + e);
        }
        return config;
    }
}
