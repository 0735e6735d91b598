package com.cyrano.tvlauncher.wifi;

public class IpFormatter {
    /** An IPv4 address as WifiInfo gives it (lowest byte first) in dotted form. */
    public static String formatIp(int ip) {
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >>> 24) & 0xff);
    }
}
