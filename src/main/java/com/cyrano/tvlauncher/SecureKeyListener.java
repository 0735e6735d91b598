/*
 * Turns d-pad left and right presses on the security row into clicks on the matching arrow button,
 * so the arrows' listeners do the stepping.
 */
package com.cyrano.tvlauncher;

import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

/** Left and right on the security row act as its arrows, which do the work. */
class SecureKeyListener implements View.OnKeyListener {
    final ImageButton leftArrow;
    final ImageButton rightArrow;

    SecureKeyListener(SettingWifiActivity activity, TextView securityLabel, String[] secureTypes,
            EditText passwordText, CheckBox showPassword, ImageButton leftArrow, ImageButton rightArrow) {
        this.leftArrow = leftArrow;
        this.rightArrow = rightArrow;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down counts; handling key-up as well would step twice per press.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // performClick returns true when the arrow has a click listener, which consumes the
            // key. Other keys return false so the system handles them.
            return leftArrow.performClick();
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            return rightArrow.performClick();
        }
        return false;
    }
}
