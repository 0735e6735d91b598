/*
 * Reuses the behaviour of ShowPasswordListener unchanged for the hotspot dialog's password field.
 */
package com.cyrano.tvlauncher;

import android.widget.EditText;

/** The hotspot dialog's check box shows the password in clear or hides it. */
class ApShowPassListener extends ShowPasswordListener {
    ApShowPassListener(SettingWifiActivity activity, EditText passwordText) {
        super(activity, passwordText);
    }
}
