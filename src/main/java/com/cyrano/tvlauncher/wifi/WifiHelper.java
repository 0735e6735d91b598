/*
 * A process-wide singleton Handler bound to the main looper. getInstance creates it on first use
 * and sets its context to the application context on every call. connect builds a
 * WifiConfiguration for an open, WEP or PSK network, adds it, enables it exclusively, saves and
 * reconnects, and records the new id, which getNetworkId reports until reset. Messages with what 2
 * show their object as an error toast on the main thread, so other threads can post text to it.
 */
package com.cyrano.tvlauncher.wifi;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.image.ToastUtils;

import com.cyrano.tvlauncher.R;

/**
 * Connects to networks for the Wi-Fi screen and remembers the one it used last. As a Handler on
 * the main thread, message 2 shows its text.
 */
public class WifiHelper extends Handler {
    private static WifiHelper instance;
    private Context context;
    private int networkId = -1;
    private String ipAssignment = "dhcp";

    private WifiHelper() {
        // Binding to the main looper makes handleMessage run on the UI thread, whichever thread
        // sends the message.
        super(Looper.getMainLooper());
    }

    public static WifiHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WifiHelper();
        }
        // Keeps the application context, not the caller's, so the singleton never keeps an
        // activity alive.
        instance.context = context.getApplicationContext();
        return instance;
    }

    private WifiManager wifiManager() {
        return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 2) {
            // String.valueOf turns a null obj into the text "null" instead of failing.
            ToastUtils.showTextToast(context, String.valueOf(msg.obj), R.drawable.toast_err);
        }
    }

    /** The id of the network last connected through this helper, -1 before any. */
    public int getNetworkId() {
        return networkId;
    }

    public void reset() {
        networkId = -1;
        ipAssignment = "dhcp";
    }

    /** Whether the name can be a network's: 1 to 32 bytes. */
    public boolean checkNetwork(String ssid) {
        // Counts bytes in the default charset, which is UTF-8 on Android. Eleven three-byte
        // characters make 33 bytes and fail, although they are only 11 characters.
        return ssid != null && !ssid.isEmpty() && ssid.getBytes().length <= 32;
    }

    public void setIpAssignment(String ipAssignment) {
        this.ipAssignment = ipAssignment;
    }

    /** Connects to an open network. */
    public boolean connect(String ssid) {
        return connect(ssid, null, 0);
    }

    /** Saves the network with its password for the security (0 open, 1 WEP, 2 PSK) and connects. */
    public boolean connect(String ssid, String password, int security) {
        WifiConfiguration config = new WifiConfiguration();
        // Quoting marks the SSID as text, so Home is passed as "Home".
        config.SSID = "\"" + ssid + "\"";
        if (security == 1) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            // A WEP key of exactly 10, 26 or 32 hex digits is passed raw as hex. Anything else,
            // such as a 5-character text key, is quoted as ASCII.
            boolean hex = password.matches("[0-9A-Fa-f]+") && (password.length() == 10 || password.length() == 26
                    || password.length() == 32);
            config.wepKeys[0] = hex ? password : "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
        } else if (security == 2) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            // Quoting marks the value as a passphrase rather than a raw hex key.
            config.preSharedKey = "\"" + password + "\"";
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        WifiManager wifiManager = wifiManager();
        networkId = wifiManager.addNetwork(config);
        // addNetwork gives -1 on failure. networkId then stays at -1, so getNetworkId reports none
        // even if an earlier call succeeded.
        if (networkId == -1) {
            return false;
        }
        // true disables the other saved networks so the device joins this one, and saving keeps
        // the entry across restarts. The result is only whether reconnect was accepted.
        wifiManager.enableNetwork(networkId, true);
        wifiManager.saveConfiguration();
        return wifiManager.reconnect();
    }
}
