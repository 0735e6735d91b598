/*
 * Steps the security label forward with LeftArrowListener's logic and a step of +1, so from the
 * last type it wraps to the first.
 */
package com.cyrano.tvlauncher;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

/** Moves the hotspot's security label to the next type and sets the password field for it. */
class RightArrowListener extends LeftArrowListener {
    RightArrowListener(SettingWifiActivity activity, TextView securityLabel, String[] secureTypes,
            EditText passwordText, CheckBox showPassword) {
        super(activity, securityLabel, secureTypes, passwordText, showPassword, 1);
    }
}
