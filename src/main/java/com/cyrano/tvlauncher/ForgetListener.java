/*
 * Removes every saved configuration whose SSID matches the access point, saves the change, then
 * rebuilds the activity's network list.
 */
package com.cyrano.tvlauncher;

import android.content.DialogInterface;
import android.net.wifi.WifiConfiguration;

import com.cyrano.tvlauncher.wifi.AccessPoint;

import java.util.List;

/** Forgets every saved configuration of the network's SSID. */
class ForgetListener implements DialogInterface.OnClickListener {
    final SettingWifiActivity activity;
    final AccessPoint accessPoint;

    ForgetListener(SettingWifiActivity activity, AccessPoint accessPoint) {
        this.activity = activity;
        this.accessPoint = accessPoint;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        List<WifiConfiguration> configs = activity.wifiManager.getConfiguredNetworks();
        // getConfiguredNetworks can return null, for example while Wi-Fi is off, and then nothing
        // is removed.
        if (configs != null) {
            for (WifiConfiguration config : configs) {
                // Saved SSIDs are stored in double quotes, so the quotes are stripped before
                // comparing with the access point's plain name.
                if (accessPoint.getSsid().equals(AccessPoint.removeDoubleQuotes(config.SSID))) {
                    activity.wifiManager.removeNetwork(config.networkId);
                }
            }
        }
        activity.wifiManager.saveConfiguration();
        activity.refreshAccessPoints();
        dialog.dismiss();
    }
}
