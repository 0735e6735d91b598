/*
 * Groups access points by SSID so that all scan results for one network name can be looked up
 * together. Entries are only ever added, never removed.
 */
package com.cyrano.tvlauncher;

import com.cyrano.tvlauncher.wifi.AccessPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The access points of each SSID; one SSID may have several. */
class AccessPointMap {
    final SettingWifiActivity activity;
    private final Map<String, List<AccessPoint>> points = new HashMap<String, List<AccessPoint>>();

    AccessPointMap(SettingWifiActivity activity) {
        this.activity = activity;
    }

    void put(String ssid, AccessPoint accessPoint) {
        List<AccessPoint> list = points.get(ssid);
        if (list == null) {
            list = new ArrayList<AccessPoint>();
            points.put(ssid, list);
        }
        list.add(accessPoint);
    }

    List<AccessPoint> getAll(String ssid) {
        List<AccessPoint> list = points.get(ssid);
        // For an unknown SSID, a fresh empty list is returned and not stored, so adding to it
        // changes nothing in the map.
        return list == null ? new ArrayList<AccessPoint>() : list;
    }
}
