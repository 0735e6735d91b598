/*
 * Wraps a WifiManager and reaches its hotspot methods by name through reflection. Every failure
 * becomes a fallback value instead of an exception: the failed state, an empty configuration, or
 * false. Enabling reads the current configuration first and passes it on, trying setWifiApEnabled
 * and, where that method does not exist, startSoftAp or stopSoftAp. getSecurityType only reads a
 * configuration's key management bits and makes no system call.
 */
package com.cyrano.tvlauncher.wifi;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;

/**
 * The device's Wi-Fi hotspot through WifiManager's system calls, which the SDK hides and so are
 * reached by reflection: state, configuration, security type, enabling.
 */
public class HotspotManager {
    /** WifiManager.WIFI_AP_STATE_FAILED, given when the state cannot be read. */
    private static final int WIFI_AP_STATE_FAILED = 14;
    /** WifiConfiguration.KeyMgmt.WPA2_PSK, hidden in the SDK. */
    public static final int KEY_MGMT_WPA2_PSK = 4;
    private final WifiManager wifiManager;

    public HotspotManager(Context context) {
        // The application context is used so that this manager never holds on to an activity.
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    private Object call(String name, Class<?>[] types, Object... args) throws Exception {
        // getMethod finds only public methods and needs the exact parameter types. A signature
        // that differs on a device raises NoSuchMethodException, which every caller here catches.
        Method m = WifiManager.class.getMethod(name, types);
        return m.invoke(wifiManager, args);
    }

    public int getWifiApState() {
        try {
            // Any failure, whether a missing method, a refused call or a failed cast, reports the
            // failed state instead.
            return (Integer) call("getWifiApState", new Class<?>[0]);
        } catch (Exception e) {
            return WIFI_AP_STATE_FAILED;
        }
    }

    /** The hotspot's configuration; an empty one when the device gives none. */
    public WifiConfiguration getWifiApConfiguration() {
        try {
            // A null from the system falls through, like an exception does, to a new blank
            // configuration, so callers never get null.
            WifiConfiguration config = (WifiConfiguration) call("getWifiApConfiguration", new Class<?>[0]);
            if (config != null) {
                return config;
            }
        } catch (Exception ignored) {
        }
        return new WifiConfiguration();
    }

    public boolean setWifiApConfiguration(WifiConfiguration config) {
        try {
            return (Boolean) call("setWifiApConfiguration", new Class<?>[] {WifiConfiguration.class}, config);
        } catch (Exception e) {
            return false;
        }
    }

    /** Turns the hotspot on with its configuration, or off. */
    public boolean setWifiApEnabled(boolean enabled) {
        // Read before the try so that both branches pass the same configuration. A failed read
        // still passes an empty configuration, never null.
        WifiConfiguration config = getWifiApConfiguration();
        try {
            return (Boolean) call("setWifiApEnabled", new Class<?>[] {WifiConfiguration.class, boolean.class},
                    config, enabled);
        } catch (NoSuchMethodException e) {
            try {
                return enabled ? (Boolean) call("startSoftAp", new Class<?>[] {WifiConfiguration.class}, config)
                        : (Boolean) call("stopSoftAp", new Class<?>[0]);
            } catch (Exception ignored) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /** 0 WPA PSK, 1 WPA2 PSK, 2 open, -1 other. */
    public int getSecurityType(WifiConfiguration config) {
        // WPA2 is tested before WPA, so a configuration that allows both reports 1. Bit 4 is read
        // directly because the SDK hides the named constant.
        if (config.allowedKeyManagement.get(KEY_MGMT_WPA2_PSK)) {
            return 1;
        }
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
            return 0;
        }
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE)) {
            return 2;
        }
        // -1 covers any other key management, including a configuration with no bits set at all.
        return -1;
    }
}
