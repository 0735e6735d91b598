/*
 * Turns the Wi-Fi hotspot off through the given HotspotManager when the dialog button is pressed,
 * then closes that dialog.
 */
package com.cyrano.tvlauncher;

import android.content.DialogInterface;

import com.cyrano.tvlauncher.wifi.HotspotManager;

/** Turns the hotspot off. */
class HotspotCloseListener implements DialogInterface.OnClickListener {
    final SettingWifiActivity activity;
    final HotspotManager hotspotManager;

    HotspotCloseListener(SettingWifiActivity activity, HotspotManager hotspotManager) {
        this.activity = activity;
        this.hotspotManager = hotspotManager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        hotspotManager.setWifiApEnabled(false);
        dialog.dismiss();
    }
}
