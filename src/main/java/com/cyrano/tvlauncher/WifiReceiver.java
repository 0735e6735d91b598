/*
 * Forwards every broadcast it receives, with its context and intent unchanged, to the settings
 * activity it was built with, which decides what each action means.
 */
package com.cyrano.tvlauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Hands the Wi-Fi broadcasts to the settings screen. */
class WifiReceiver extends BroadcastReceiver {
    final SettingWifiActivity activity;

    WifiReceiver(SettingWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.onWifiBroadcast(context, intent);
    }
}
