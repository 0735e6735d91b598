/*
 * Recolours the hotspot button's text when its focus changes: white while focused, grey otherwise.
 */
package com.cyrano.tvlauncher;

import android.view.View;
import android.widget.TextView;

/** The hotspot button shows its focus in white text. */
class ApFocusChangeListener implements View.OnFocusChangeListener {
    final SettingWifiActivity activity;

    ApFocusChangeListener(SettingWifiActivity activity) {
        this.activity = activity;
    }

    /**
     * The view must be a TextView, or a subclass such as Button, for the cast to succeed.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        ((TextView) v).setTextColor(hasFocus ? 0xFFFFFFFF : 0xFF999999);
    }
}
