/*
 * Switches a password field between readable and masked text as a check box is toggled, and keeps
 * the cursor at the end of the text.
 */
package com.cyrano.tvlauncher;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;
import android.widget.EditText;

/** The check box shows the password in clear or hides it. */
class ShowPasswordListener implements CompoundButton.OnCheckedChangeListener {
    final SettingWifiActivity activity;
    final EditText passwordText;

    ShowPasswordListener(SettingWifiActivity activity, EditText passwordText) {
        this.activity = activity;
        this.passwordText = passwordText;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Checked uses HideReturnsTransformationMethod, which leaves the typed characters
        // readable. Unchecked masks every character.
        passwordText.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // Puts the cursor after the last character, at position 6 for a six-character password, so
        // typing carries on at the end after the switch.
        passwordText.setSelection(passwordText.getText().length());
    }
}
