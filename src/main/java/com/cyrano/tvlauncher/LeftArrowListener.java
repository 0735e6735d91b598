/*
 * Cycles the security label through secureTypes by a fixed step, -1 here and +1 in
 * RightArrowListener, wrapping at both ends. After each step, the activity sets up the password
 * field and its show-password box for the new type.
 */
package com.cyrano.tvlauncher;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;

/** Moves the hotspot's security label to the previous type and sets the password field for it. */
class LeftArrowListener implements View.OnClickListener {
    final SettingWifiActivity activity;
    final TextView securityLabel;
    final String[] secureTypes;
    final EditText passwordText;
    final CheckBox showPassword;
    /**
     * Added to the label's index on each click. secureTypes must not be empty.
     */
    private final int step;

    LeftArrowListener(SettingWifiActivity activity, TextView securityLabel, String[] secureTypes,
            EditText passwordText, CheckBox showPassword) {
        this(activity, securityLabel, secureTypes, passwordText, showPassword, -1);
    }

    LeftArrowListener(SettingWifiActivity activity, TextView securityLabel, String[] secureTypes,
            EditText passwordText, CheckBox showPassword, int step) {
        this.activity = activity;
        this.securityLabel = securityLabel;
        this.secureTypes = secureTypes;
        this.passwordText = passwordText;
        this.showPassword = showPassword;
        this.step = step;
    }

    @Override
    public void onClick(View v) {
        int n = secureTypes.length;
        int current = Arrays.asList(secureTypes).indexOf(securityLabel.getText().toString());
        // Adding n after the remainder keeps the index non-negative. With 3 types, index 0 and
        // step -1 give (-1 % 3 + 3) % 3 = 2, the last type. A label not in the list has index -1,
        // which gives 1 going left and 0 going right.
        String next = secureTypes[((current + step) % n + n) % n];
        securityLabel.setText(next);
        activity.setPasswordFieldState(next, activity.preSharedKey, passwordText, showPassword);
    }
}
