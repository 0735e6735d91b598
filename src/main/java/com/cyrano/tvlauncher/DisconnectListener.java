/*
 * Drops the current Wi-Fi connection through the activity's WifiManager, then closes the dialog.
 */
package com.cyrano.tvlauncher;

import android.content.DialogInterface;

/** Leaves the current network. */
class DisconnectListener implements DialogInterface.OnClickListener {
    final SettingWifiActivity activity;

    DisconnectListener(SettingWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.wifiManager.disconnect();
        dialog.dismiss();
    }
}
