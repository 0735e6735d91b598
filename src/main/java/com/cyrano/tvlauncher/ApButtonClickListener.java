/*
 * Passes a click on the hotspot button to the activity, which opens the hotspot configuration
 * dialog.
 */
package com.cyrano.tvlauncher;

import android.view.View;

/** The hotspot button opens the hotspot dialog. */
class ApButtonClickListener implements View.OnClickListener {
    final SettingWifiActivity activity;

    ApButtonClickListener(SettingWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showApConfigDialog();
    }
}
