/*
 * Starts a Wi-Fi scan at once on resume and again every ten seconds until paused, all on the main
 * thread.
 */
package com.cyrano.tvlauncher;

import android.os.Handler;
import android.os.Looper;

/** Scans for networks every ten seconds while resumed. */
class LoadingHelper implements Runnable {
    private static final long SCAN_INTERVAL_MS = 10000;
    final SettingWifiActivity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean scanning;

    LoadingHelper(SettingWifiActivity activity) {
        this.activity = activity;
    }

    void resume() {
        // The flag stops a second resume from posting a second loop, which would double the scan
        // rate.
        if (!scanning) {
            scanning = true;
            handler.post(this);
        }
    }

    void pause() {
        scanning = false;
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        activity.wifiManager.startScan();
        handler.postDelayed(this, SCAN_INTERVAL_MS);
    }
}
