/*
 * Dismisses the dialog whose button was pressed and takes no other action.
 */
package com.cyrano.tvlauncher;

import android.content.DialogInterface;

/** Closes the dialog. */
class CancelListener implements DialogInterface.OnClickListener {
    final SettingWifiActivity activity;

    CancelListener(SettingWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
