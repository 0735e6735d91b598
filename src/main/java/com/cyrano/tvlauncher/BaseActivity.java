/*
 * Gives every screen a context and the shared "cyrano" preferences once onCreate has run, plus
 * empty setup hooks that a screen may override.
 */
package com.cyrano.tvlauncher;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's screens: keeps the context and the app's preferences. The hooks do nothing
 * here; a screen that overrides them calls them itself.
 */
public class BaseActivity extends FragmentActivity {
    protected Context context;
    protected SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // In private mode the file is readable by this app only, and every screen that opens the
        // same name gets the same preferences.
        preferences = getSharedPreferences("cyrano", MODE_PRIVATE);
    }

    protected void initUi() {
    }

    protected void findViews() {
    }

    protected void bindListeners() {
    }
}
