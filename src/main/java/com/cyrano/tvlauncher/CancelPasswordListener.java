/*
 * Behaves exactly like CancelListener and only dismisses the password dialog.
 */
package com.cyrano.tvlauncher;

/** Closes the password dialog. */
class CancelPasswordListener extends CancelListener {
    CancelPasswordListener(SettingWifiActivity activity) {
        super(activity);
    }
}
