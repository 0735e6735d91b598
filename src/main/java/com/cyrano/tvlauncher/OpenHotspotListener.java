/*
 * Builds a hotspot configuration from the dialog's name, security label and password. Only when
 * that configuration is accepted does it store the security choice and ask the activity to turn
 * the hotspot on. An Open label needs no password, and the other types need at least eight
 * characters.
 */
package com.cyrano.tvlauncher;

import android.content.DialogInterface;
import android.net.wifi.WifiConfiguration;
import android.os.Message;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrano.tvlauncher.wifi.HotspotManager;

/** Saves the hotspot's name, security and password, then turns it on. */
class OpenHotspotListener implements DialogInterface.OnClickListener {
    final SettingWifiActivity activity;
    final EditText nameText;
    final EditText passwordText;
    final TextView securityLabel;
    final HotspotManager hotspotManager;

    OpenHotspotListener(SettingWifiActivity activity, EditText nameText, EditText passwordText,
            TextView securityLabel, HotspotManager hotspotManager) {
        this.activity = activity;
        this.nameText = nameText;
        this.passwordText = passwordText;
        this.securityLabel = securityLabel;
        this.hotspotManager = hotspotManager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String security = securityLabel.getText().toString();
        String password = passwordText.getText().toString();
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = nameText.getText().toString();
        if ("Open".equals(security)) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            // If the password is too short, code 2 with the error text goes to the wifiHelper
            // Handler and nothing is saved or enabled.
            if (password.length() < 8) {
                Message.obtain(activity.wifiHelper, 2, "密码至少8位").sendToTarget();
                return;
            }
            // "WPA PSK" selects WPA, and any other label that is not Open gets the WPA2 value from
            // HotspotManager.
            config.allowedKeyManagement.set("WPA PSK".equals(security) ? WifiConfiguration.KeyMgmt.WPA_PSK
                    : HotspotManager.KEY_MGMT_WPA2_PSK);
            config.preSharedKey = password;
        }
        hotspotManager.setWifiApConfiguration(config);
        // The label text is stored under wifi_ap_secure in the shared preferences before the
        // hotspot is enabled.
        activity.preferences.edit().putString("wifi_ap_secure", security).apply();
        activity.enableHotspot(hotspotManager);
        dialog.dismiss();
    }
}
