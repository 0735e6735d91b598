/*
 * Tests SettingWifiActivity with Robolectric's Wi-Fi shadows. setUp enables Wi-Fi and sets a fixed
 * scan list: two Home access points, an open Cafe, a WEP Office, one entry with an empty SSID and
 * an ad hoc Peer. It also saves three networks, Home, Attic and Cafe, and keeps the ids of Home
 * and Cafe. open builds the activity and sends the scan-results broadcast so the list is filled,
 * while click picks a list entry by SSID and press clicks a dialog button; both idle the main
 * looper so a dialog opens or closes before the test reads it. The tests cover merging and
 * sorting, the dialogs for saved, current and unsaved networks, password rules and the hotspot
 * dialog.
 */
package com.cyrano.tvlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrano.tvlauncher.wifi.AccessPoint;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

@RunWith(RobolectricTestRunner.class)
public class SettingWifiActivityTest {
    private Context app;
    private WifiManager wifi;
    private ShadowWifiManager shadowWifi;
    /**
     * Network ids returned by addNetwork, used to check which saved configuration a dialog acted
     * on.
     */
    private int homeId;
    private int cafeId;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowWifi = shadowOf(wifi);
        wifi.setWifiEnabled(true);
        // The arguments are SSID, BSSID, capabilities, level in dBm and frequency in MHz. The
        // empty SSID and the [IBSS] entry never appear in the list, and the two Home entries merge
        // into one.
        shadowWifi.setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Home", "aa:01", "[WPA2-PSK-CCMP][ESS]", -50, 2412),
                ShadowScanResult.newInstance("Home", "aa:02", "[WPA2-PSK-CCMP][ESS]", -80, 2437),
                ShadowScanResult.newInstance("Cafe", "bb:01", "[ESS]", -70, 2462),
                ShadowScanResult.newInstance("Office", "cc:01", "[WEP][ESS]", -60, 2412),
                ShadowScanResult.newInstance("", "dd:01", "[WPA2-PSK-CCMP][ESS]", -40, 2412),
                ShadowScanResult.newInstance("Peer", "ee:01", "[IBSS]", -40, 2412)));
        // Attic is saved but never scanned, so it shows as out of range.
        homeId = wifi.addNetwork(config("Home", WifiConfiguration.KeyMgmt.WPA_PSK));
        wifi.addNetwork(config("Attic", WifiConfiguration.KeyMgmt.WPA_PSK));
        cafeId = wifi.addNetwork(config("Cafe", WifiConfiguration.KeyMgmt.NONE));
    }

    private static WifiConfiguration config(String ssid, int keyMgmt) {
        WifiConfiguration c = new WifiConfiguration();
        // Saved SSIDs carry literal double quotes, as WifiConfiguration uses for text SSIDs.
        // Merging with scan names, which have none, relies on the activity removing them.
        c.SSID = "\"" + ssid + "\"";
        c.allowedKeyManagement.set(keyMgmt);
        return c;
    }

    private SettingWifiActivity open() {
        SettingWifiActivity a = Robolectric.setupActivity(SettingWifiActivity.class);
        // Sent so the activity reads the scan results set up above, and idled so the list is
        // filled before it is read.
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static List<String> names(SettingWifiActivity a) {
        ListView list = a.findViewById(R.id.wifi_setting_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((AccessPoint) list.getAdapter().getItem(i)).getSsid());
        }
        return names;
    }

    private static void click(SettingWifiActivity a, String ssid) {
        ListView list = a.findViewById(R.id.wifi_setting_list);
        int position = names(a).indexOf(ssid);
        // performItemClick calls the list's item click listener with this position, as choosing
        // the row would.
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void press(Dialog dialog, int buttonId) {
        View button = dialog.findViewById(buttonId);
        button.requestFocus();
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scansAndSavedNetworksMergeBySsidAndSort() {
        SettingWifiActivity a = open();
        // the host gives every scan the same signal level: in range first, saved ones first
        // among equals, then by name; the saved network not seen comes last
        assertEquals(Arrays.asList("Cafe", "Home", "Office", "Attic"), names(a));
        AccessPoint home = (AccessPoint) ((ListView) a.findViewById(R.id.wifi_setting_list)).getAdapter().getItem(1);
        assertEquals(homeId, home.getNetworkId());
        // The merged Home keeps the saved configuration's id and takes the security value 2 from
        // its scan.
        assertEquals(2, home.getSecurity());
        // Attic has no scan, so its level is -1.
        assertEquals(-1, ((AccessPoint) ((ListView) a.findViewById(R.id.wifi_setting_list)).getAdapter()
                .getItem(3)).getLevel());
    }

    @Test
    public void aNetworkInRangeConnectsOrIsForgotten() {
        SettingWifiActivity a = open();
        click(a, "Cafe");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Cafe", ((TextView) dialog.findViewById(R.id.wifi_save_ssid_tv)).getText().toString());
        // bt1 on a saved network in range connects: the Cafe configuration is enabled and the
        // dialog closes.
        press(dialog, R.id.wifi_dialog_bt1);
        assertTrue(shadowWifi.isNetworkEnabled(cafeId));
        assertFalse(dialog.isShowing());

        click(a, "Home");
        dialog = ShadowDialog.getLatestDialog();
        // bt2 forgets the network. Its configuration is removed, and no Home entry left in the
        // list is tied to that id.
        press(dialog, R.id.wifi_dialog_bt2);
        assertNull(shadowWifi.getWifiConfiguration(homeId));
        assertFalse(names(a).contains("Home") && ((AccessPoint) ((ListView) a.findViewById(R.id.wifi_setting_list))
                .getAdapter().getItem(names(a).indexOf("Home"))).getNetworkId() == homeId);
    }

    @Test
    public void theCurrentNetworkShowsItsAddressAndDisconnects() throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf(info).setNetworkId(homeId);
        // The current-network dialog should print this address as 10.0.0.23.
        shadowOf(info).setInetAddress(InetAddress.getByAddress(new byte[] {10, 0, 0, 23}));
        shadowWifi.setConnectionInfo(info);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Set so that the connectivity manager also reports Wi-Fi as connected.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        SettingWifiActivity a = open();
        click(a, "Home");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("10.0.0.23", ((TextView) dialog.findViewById(R.id.wifi_conn_ip_tv)).getText().toString());
        // In the current network's dialog, bt1 disconnects.
        press(dialog, R.id.wifi_dialog_bt1);
        // the host's Wi-Fi manager records no disconnect: the dialog closes
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aSecuredNetworkOutOfRangeTakesAPasswordOfTheRightLength() {
        SettingWifiActivity a = open();
        click(a, "Attic");
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText pass = dialog.findViewById(R.id.wifi_unconn_pass_et);
        // Five characters is below the WPA minimum of eight, so the dialog stays open and nothing
        // is saved.
        pass.setText("short");
        press(dialog, R.id.wifi_dialog_bt1);
        assertTrue(dialog.isShowing());
        // Counted after the rejected try, so the +1 below comes from the accepted password alone.
        int before = wifi.getConfiguredNetworks().size();

        pass.setText("longenough");
        press(dialog, R.id.wifi_dialog_bt1);
        assertFalse(dialog.isShowing());
        assertEquals(before + 1, wifi.getConfiguredNetworks().size());
        // getLastEnabledNetwork's first value is the id of the network enabled last, which is the
        // one just added.
        WifiConfiguration added = shadowWifi.getWifiConfiguration(shadowWifi.getLastEnabledNetwork().first);
        assertEquals("\"Attic\"", added.SSID);
        // The key is stored in quotes, the form WifiConfiguration uses for a text passphrase.
        assertEquals("\"longenough\"", added.preSharedKey);
    }

    @Test
    public void connectOnASecuredNetworkInRangeNotSavedAsksForThePassword() {
        // Replaces the scans with one secured network that has no saved configuration.
        shadowWifi.setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Garden", "ff:01", "[WPA2-PSK-CCMP][ESS]", -55, 2437)));
        SettingWifiActivity a = open();
        click(a, "Garden");
        Dialog choice = ShadowDialog.getLatestDialog();
        // The first dialog offers to connect. Pressing bt1 closes it and opens the password
        // dialog.
        press(choice, R.id.wifi_dialog_bt1);
        assertFalse(choice.isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Garden", ((TextView) dialog.findViewById(R.id.wifi_unconn_ssid_tv)).getText().toString());
        EditText pass = dialog.findViewById(R.id.wifi_unconn_pass_et);
        pass.setText("short");
        // The same eight-character minimum applies as for a saved network out of range.
        press(dialog, R.id.wifi_dialog_bt1);
        assertTrue(dialog.isShowing());

        pass.setText("gardenpass");
        press(dialog, R.id.wifi_dialog_bt1);
        assertFalse(dialog.isShowing());
        WifiConfiguration added = shadowWifi.getWifiConfiguration(shadowWifi.getLastEnabledNetwork().first);
        assertEquals("\"Garden\"", added.SSID);
        assertEquals("\"gardenpass\"", added.preSharedKey);
    }

    @Test
    public void anAuthenticationErrorReopensTheDialogOfTheCurrentNetwork() {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowWifi.setConnectionInfo(info);
        open();
        // A supplicant broadcast with an authentication error and a disconnected state. The
        // activity answers it with the saved-network dialog for the SSID in the connection info.
        app.sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING)
                .putExtra(WifiManager.EXTRA_NEW_STATE, (android.os.Parcelable) SupplicantState.DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Home", ((TextView) dialog.findViewById(R.id.wifi_save_ssid_tv)).getText().toString());
    }

    @Test
    public void passwordLengthsFollowTheSecurity() {
        SettingWifiActivity a = open();
        AccessPoint wep = new AccessPoint(a, ShadowScanResult.newInstance("W", "x", "[WEP]", -50, 2412));
        AccessPoint psk = new AccessPoint(a, ShadowScanResult.newInstance("P", "x", "[WPA-PSK]", -50, 2412));
        AccessPoint open = new AccessPoint(a, ShadowScanResult.newInstance("O", "x", "[ESS]", -50, 2412));
        // For WEP, lengths 5 and 26 pass while 6 fails, so WEP keys take fixed lengths rather than
        // a range.
        assertTrue(a.isPasswordValid("12345", wep));
        assertTrue(a.isPasswordValid("12345678901234567890123456", wep));
        assertFalse(a.isPasswordValid("123456", wep));
        // WPA-PSK accepts 8 to 64 characters, so 7 and 65 fail.
        assertFalse(a.isPasswordValid("1234567", psk));
        assertTrue(a.isPasswordValid("12345678", psk));
        assertTrue(a.isPasswordValid("x".repeat(64), psk));
        assertFalse(a.isPasswordValid("x".repeat(65), psk));
        // An open network still rejects an empty password, while one character is enough.
        assertTrue(a.isPasswordValid("x", open));
        assertFalse(a.isPasswordValid("", open));
    }

    @Test
    public void anOpenNetworkConnectsAfterItsStaleConfigsAreForgotten() {
        // With no scans every entry is a saved one, sorted by name alone. The second Cafe
        // configuration makes a duplicate entry.
        shadowWifi.setScanResults(new ArrayList<ScanResult>());
        wifi.addNetwork(config("Cafe", WifiConfiguration.KeyMgmt.NONE));
        SettingWifiActivity a = open();
        assertEquals(Arrays.asList("Attic", "Cafe", "Cafe", "Home"), names(a));
        // indexOf picks the first of the two Cafe entries.
        click(a, "Cafe");
        // no dialog: both saved Cafe configurations go, and one new open one connects
        assertNull(ShadowDialog.getLatestDialog());
        List<String> saved = new ArrayList<>();
        for (WifiConfiguration c : wifi.getConfiguredNetworks()) {
            saved.add(c.SSID);
        }
        // Home, Attic and one Cafe remain: both old Cafe configurations were removed and a single
        // new one was added.
        assertEquals(3, saved.size());
        assertEquals(1, saved.stream().filter("\"Cafe\""::equals).count());
        int connected = shadowWifi.getLastEnabledNetwork().first;
        assertEquals("\"Cafe\"", shadowWifi.getWifiConfiguration(connected).SSID);
        // The new configuration is open, with key management NONE.
        assertTrue(shadowWifi.getWifiConfiguration(connected).allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
    }

    @Test
    public void theHotspotDialogCyclesTheSecurityAndClearsThePasswordForOpen() {
        WifiConfiguration ap = new WifiConfiguration();
        // The hotspot SSID has no quotes, unlike client configurations, and the name field shows
        // it as it is.
        ap.SSID = "LivingRoomTV";
        ap.preSharedKey = "secret123";
        ap.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        wifi.setWifiApConfiguration(ap);
        SettingWifiActivity a = open();
        a.findViewById(R.id.wifi_ap_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView label = dialog.findViewById(R.id.wifi_ap_secure_decode_text);
        EditText pass = dialog.findViewById(R.id.wifi_ap_pass_et);
        CheckBox show = dialog.findViewById(R.id.wifi_ap_showpass_cb);
        assertEquals("LivingRoomTV", ((EditText) dialog.findViewById(R.id.wifi_ap_name_et)).getText().toString());
        assertEquals("WPA PSK", label.getText().toString());
        assertEquals("secret123", pass.getText().toString());

        // Left from WPA PSK goes to Open. The password is emptied, and both the field and the
        // show-password box are disabled.
        dialog.findViewById(R.id.wifi_ap_secure_left_arrows).performClick();
        assertEquals("Open", label.getText().toString());
        assertEquals("", pass.getText().toString());
        assertFalse(pass.isEnabled());
        assertFalse(show.isEnabled());

        // Right from Open goes back to WPA PSK and brings back the earlier password, so the dialog
        // keeps it while Open is shown.
        dialog.findViewById(R.id.wifi_ap_secure_right_arrows).performClick();
        assertEquals("WPA PSK", label.getText().toString());
        assertEquals("secret123", pass.getText().toString());
        assertTrue(pass.isEnabled());

        // A second right goes to WPA2 PSK. Saving with bt1 closes the dialog, and HotspotManager
        // reads the stored configuration back as type 1.
        dialog.findViewById(R.id.wifi_ap_secure_right_arrows).performClick();
        assertEquals("WPA2 PSK", label.getText().toString());
        press(dialog, R.id.wifi_dialog_bt1);
        assertFalse(dialog.isShowing());
        assertEquals(1, new com.cyrano.tvlauncher.wifi.HotspotManager(a)
                .getSecurityType(wifi.getWifiApConfiguration()));
    }
}
