/*
 * Models one Wi-Fi network for the list screen, built from either a scan result or a saved
 * configuration. A scanned point gets its signal level at once and keeps networkId -1. A saved
 * point gets its networkId and keeps level -1 until update merges a matching scan or updateState
 * marks it as connected. compareTo then ranks points by the state, level and networkId those steps
 * have set.
 */
package com.cyrano.tvlauncher.wifi;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * A network the list shows: seen in a scan, saved, or both. Security is 0 open, 1 WEP, 2 PSK,
 * 3 EAP; the level is the signal in 0..3, or -1 while the network is not seen.
 */
public class AccessPoint implements Comparable<AccessPoint> {
    private final String ssid;
    private final int security;
    private int networkId = -1;
    private int level = -1;
    private NetworkInfo.DetailedState state;

    public AccessPoint(Context context, ScanResult result) {
        ssid = result.SSID;
        security = securityOf(result);
        // calculateSignalLevel maps the RSSI in dBm onto 4 buckets, 0..3, with stronger signals in
        // higher buckets.
        level = WifiManager.calculateSignalLevel(result.level, 4);
    }

    public AccessPoint(Context context, WifiConfiguration config) {
        // Saved SSIDs are stored in quotes, e.g. "\"Home\"". The quotes are stripped so the name
        // matches the bare SSID that scan results carry, which update compares against.
        ssid = config.SSID == null ? "" : removeDoubleQuotes(config.SSID);
        security = securityOf(config);
        networkId = config.networkId;
    }

    private static int securityOf(ScanResult result) {
        // The checks run in this order, so a capability string naming both WEP and PSK counts as
        // WEP, and one naming PSK and EAP counts as PSK.
        if (result.capabilities.contains("WEP")) {
            return 1;
        } else if (result.capabilities.contains("PSK")) {
            return 2;
        } else if (result.capabilities.contains("EAP")) {
            return 3;
        }
        return 0;
    }

    private static int securityOf(WifiConfiguration config) {
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
            return 2;
        }
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
                || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
            return 3;
        }
        // With no WPA key management, a set first WEP key means WEP. Otherwise the network is
        // open.
        return config.wepKeys[0] != null ? 1 : 0;
    }

    public static String removeDoubleQuotes(String s) {
        if (s == null) {
            return "";
        }
        int len = s.length();
        // Needs at least two characters. A lone quote comes back unchanged, "\"ab\"" gives ab, and
        // two quotes alone give an empty string.
        if (len > 1 && s.charAt(0) == '"' && s.charAt(len - 1) == '"') {
            return s.substring(1, len - 1);
        }
        return s;
    }

    /** Takes the state when this saved network is the connected one, and clears it otherwise. */
    public void updateState(WifiInfo info, NetworkInfo.DetailedState detailedState) {
        // A point that was never saved has networkId -1, so it never takes a state, even when the
        // connection info also reports -1.
        if (info != null && networkId != -1 && networkId == info.getNetworkId()) {
            state = detailedState;
            level = WifiManager.calculateSignalLevel(info.getRssi(), 4);
        } else {
            // A point that stops being the connected one loses its state on the next call, but its
            // level keeps the last value set.
            state = null;
        }
    }

    /** Merges a scan result of this network (same SSID and security), keeping the best level. */
    public boolean update(ScanResult result) {
        // A different SSID or security leaves this point untouched, so two networks with the same
        // name, one open and one PSK, stay separate.
        if (!ssid.equals(result.SSID) || security != securityOf(result)) {
            return false;
        }
        // Keeps the strongest bucket over several scans of the same network. From -1 (saved but
        // unseen), any scan level 0..3 wins.
        level = Math.max(level, WifiManager.calculateSignalLevel(result.level, 4));
        return true;
    }

    public String getSsid() {
        return ssid;
    }

    public int getSecurity() {
        return security;
    }

    public int getLevel() {
        return level;
    }

    public int getNetworkId() {
        return networkId;
    }

    public NetworkInfo.DetailedState getState() {
        return state;
    }

    /** The connected network first, then those in range, stronger first, then saved ones; then by name. */
    @Override
    public int compareTo(AccessPoint other) {
        // Ranking order: a connected point comes first, then seen beats unseen, then the higher
        // level, then saved beats unsaved, then the name.
        if ((state != null) != (other.state != null)) {
            return state != null ? -1 : 1;
        }
        if ((level != -1) != (other.level != -1)) {
            return level != -1 ? -1 : 1;
        }
        if (level != other.level) {
            // Levels lie in -1..3, so the subtraction cannot overflow. This level 3 against
            // another's 1 gives -2, which puts this point first.
            return other.level - level;
        }
        if ((networkId != -1) != (other.networkId != -1)) {
            return networkId != -1 ? -1 : 1;
        }
        // Names that differ only in case compare as 0 here, so a sorted set would keep only one of
        // two such points.
        return ssid.compareToIgnoreCase(other.ssid);
    }
}
