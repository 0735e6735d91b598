/*
 * Chooses how to join the pressed network from what the access point reports, then always closes
 * the dialog.
 */
package com.cyrano.tvlauncher;

import android.content.DialogInterface;

import com.cyrano.tvlauncher.wifi.AccessPoint;

/**
 * Connects to a network in range: a saved one by its configuration, an open one as it is, and a
 * secured one that is not saved through the password dialog.
 */
class ConnectSavedListener implements DialogInterface.OnClickListener {
    final SettingWifiActivity activity;
    final AccessPoint accessPoint;

    ConnectSavedListener(SettingWifiActivity activity, AccessPoint accessPoint) {
        this.activity = activity;
        this.accessPoint = accessPoint;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A network id other than -1 means a saved configuration exists. That network is enabled,
        // the others are disabled, and the connection is restarted.
        if (accessPoint.getNetworkId() != -1) {
            activity.wifiManager.enableNetwork(accessPoint.getNetworkId(), true);
            activity.wifiManager.reconnect();
        } else if (accessPoint.getSecurity() == 0) {
            activity.wifiHelper.connect(accessPoint.getSsid());
        } else {
            activity.showPasswordDialog(accessPoint);
        }
        dialog.dismiss();
    }
}
