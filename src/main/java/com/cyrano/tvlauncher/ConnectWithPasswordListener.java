/*
 * Checks the typed password against the access point through the activity, then asks wifiHelper to
 * connect with the SSID, the password and the security type.
 */
package com.cyrano.tvlauncher;

import android.content.DialogInterface;
import android.os.Message;
import android.widget.EditText;

import com.cyrano.tvlauncher.wifi.AccessPoint;

/** Connects to a secured network with the typed password, once its length suits the security. */
class ConnectWithPasswordListener implements DialogInterface.OnClickListener {
    final SettingWifiActivity activity;
    final EditText passwordText;
    final AccessPoint accessPoint;

    ConnectWithPasswordListener(SettingWifiActivity activity, EditText passwordText, AccessPoint accessPoint) {
        this.activity = activity;
        this.passwordText = passwordText;
        this.accessPoint = accessPoint;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String password = passwordText.getText().toString();
        if (!activity.isPasswordValid(password, accessPoint)) {
            // wifiHelper is a Handler. Code 2 with the error text is queued to it, and the method
            // returns before connecting or calling dismiss.
            Message msg = Message.obtain(activity.wifiHelper, 2, "密码格式不正确");
            msg.sendToTarget();
            return;
        }
        activity.wifiHelper.connect(accessPoint.getSsid(), password, accessPoint.getSecurity());
        dialog.dismiss();
    }
}
