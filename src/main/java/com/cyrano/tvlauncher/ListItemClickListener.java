/*
 * Opens the activity's dialog for the network clicked in the list.
 */
package com.cyrano.tvlauncher;

import android.view.View;
import android.widget.AdapterView;

import com.cyrano.tvlauncher.wifi.AccessPoint;

/** A click on a network opens its dialog. */
class ListItemClickListener implements AdapterView.OnItemClickListener {
    final SettingWifiActivity activity;

    ListItemClickListener(SettingWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every adapter item must be an AccessPoint, or the cast throws.
        activity.showAccessPointDialog((AccessPoint) parent.getItemAtPosition(position));
    }
}
