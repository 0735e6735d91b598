/*
 * Wi-Fi settings screen that lists saved and scanned networks, opens per-network dialogs to
 * connect, disconnect, forget or enter a password, and configures a portable hotspot. A
 * BroadcastReceiver registered between onResume and onPause feeds onWifiBroadcast. That method
 * either rebuilds the list through refreshAccessPoints or updates each point's state through
 * updateConnectionState. Both write into the single accessPoints list that the adapter wraps, so
 * the list is changed in place and followed by notifyDataSetChanged. onCreate must run initWifi
 * before initUi, because bindListeners hands the adapter created there to the ListView.
 */
package com.cyrano.tvlauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.image.ToastUtils;
import dialog.WifiDialog;
import com.cyrano.tvlauncher.wifi.AccessPoint;
import com.cyrano.tvlauncher.wifi.AccessPointAdapter;
import com.cyrano.tvlauncher.wifi.HotspotManager;
import com.cyrano.tvlauncher.wifi.IpFormatter;
import com.cyrano.tvlauncher.wifi.WifiHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class SettingWifiActivity extends BaseActivity {
	/**
	 * Shared with the adapter built in initWifi; the code clears, refills and sorts this instance
	 * but never replaces it, so the ListView keeps seeing the current entries.
	 */
	private List<AccessPoint> accessPoints;
	TextView apButton;
	WifiHelper wifiHelper;
	private LoadingHelper loadingHelper;
	private ListView listView;
	/**
	 * Last connection info and last non-null detailed state, both stored by updateConnectionState
	 * and also applied to freshly built points in buildAccessPointList; both stay null until the
	 * first update.
	 */
	private WifiInfo connectionInfo;
	private NetworkInfo.DetailedState detailedState;
	/**
	 * Mirrors NetworkInfo.isConnected from the last network-state broadcast; while true,
	 * supplicant-state broadcasts no longer drive updateConnectionState.
	 */
	private AtomicBoolean connected = new AtomicBoolean(false);
	private AccessPointAdapter adapter;
	private String securityType;
	/**
	 * These three flags are overwritten by each call to showAccessPointDialog for the point being
	 * shown.
	 */
	private boolean inRange;
	private boolean isCurrentNetwork;
	boolean isSecured;
	private IntentFilter intentFilter;
	private BroadcastReceiver wifiReceiver;
	String preSharedKey;
	WifiManager wifiManager;

	/**
	 * Enabled resumes the loading indicator and rebuilds the list; every other state (disabling,
	 * disabled, enabling, unknown) pauses it, empties the list and moves focus to the ListView.
	 */
	private void onWifiStateChanged(int state) {
		if (state == WifiManager.WIFI_STATE_ENABLED) {

			loadingHelper.resume();
			refreshAccessPoints();
		} else {
			loadingHelper.pause();
			accessPoints.clear();
			adapter.notifyDataSetChanged();
			listView.requestFocus();
		}
	}

	/**
	 * Wi-Fi state changes go to onWifiStateChanged; scan results, configured-network changes and
	 * link-configuration changes reach the final else and rebuild the list; the remaining actions
	 * are matched one by one inside the negated test.
	 */
	void onWifiBroadcast(Context context, Intent intent) {
		String action = intent.getAction();
		if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
			onWifiStateChanged(intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
					WifiManager.WIFI_STATE_UNKNOWN));
		} else if (!WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)
				&& !"android.net.wifi.CONFIGURED_NETWORKS_CHANGE"
						.equals(action)
				&& !"android.net.wifi.LINK_CONFIGURATION_CHANGED"
						.equals(action)) {
			if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
				onSupplicantStateChange(intent.hasExtra(WifiManager.EXTRA_SUPPLICANT_ERROR),
						intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1));

				// Only before a connection is reported is the supplicant's new state mapped to a
				// DetailedState and pushed to the points; once connected, network-state broadcasts
				// take over.
				if (!this.connected.get())
					updateConnectionState(WifiInfo
							.getDetailedStateOf(intent
									.getParcelableExtra(WifiManager.EXTRA_NEW_STATE)));
			} else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
				NetworkInfo networkInfo = intent
						.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				this.connected.set(networkInfo.isConnected());

				// The list is rebuilt first and the state applied second, so the fresh points
				// receive the new connection info and are re-sorted with it.
				refreshAccessPoints();
				updateConnectionState(networkInfo.getDetailedState());
			} else if (WifiManager.RSSI_CHANGED_ACTION.equals(action)) {
				// A null state keeps the stored detailedState; only the connection info is re-read
				// and the points updated and re-sorted.
				updateConnectionState(null);
			} else if ("android.net.wifi.ERROR".equals(action)) {
				// Error code 1 shows a toast; any other code, including the default 0 when the
				// extra is missing, is ignored.
				int errorCode = intent.getIntExtra("errorCode", 0);
				switch (errorCode) {
				case 1:
					Toast.makeText(context, "检测到另一个wifi保存对话，请等几分钟后再试。",
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		} else {
			refreshAccessPoints();
		}
	}

	/**
	 * With Wi-Fi off, only the loading indicator is paused and nothing else changes. Otherwise the
	 * indicator pauses while an IP address is being obtained and resumes for every other state,
	 * and then the fresh connection info and the stored state are pushed into every point before
	 * the list is re-sorted and redrawn.
	 */
	private void updateConnectionState(NetworkInfo.DetailedState state) {
		if (!this.wifiManager.isWifiEnabled()) {
			this.loadingHelper.pause();
			return;
		}

		if (state == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
			this.loadingHelper.pause();
		} else {
			this.loadingHelper.resume();
		}

		this.connectionInfo = this.wifiManager.getConnectionInfo();

		if (state != null) {
			this.detailedState = state;
		}

		for (int i = this.accessPoints.size() - 1; i >= 0; --i) {
			this.accessPoints.get(i).updateState(this.connectionInfo,
					this.detailedState);
		}

		// Sorting in place after the state update keeps the adapter's list in AccessPoint's
		// natural order using the new state.
		Collections.sort(this.accessPoints);
		this.adapter.notifyDataSetChanged();
	}

	/**
	 * Picks one of four outcomes from two flags. If the point is current and in range, a dialog
	 * shows its SSID and IP with disconnect and cancel. If it is in range but not current, it
	 * offers connect or forget. If it is out of range and secured, the password dialog opens; if
	 * it is out of range and open, it connects directly. A null point does nothing.
	 */
	void showAccessPointDialog(AccessPoint accessPoint) {
		if (accessPoint != null) {

			// Only a level of exactly -1 counts as out of range; any other level counts as in
			// range.
			inRange = (accessPoint.getLevel() != -1);

			String connectedSsid = "";
			try {
				ConnectivityManager connectManager = (ConnectivityManager) this
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				// Any exception leaves connectedSsid empty, so the point is then not treated as the
				// current network.
				NetworkInfo network = connectManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

				if (network.isConnected()) {
					connectedSsid = wifiManager.getConnectionInfo().getSSID();
				}
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
			// getSSID can wrap the name in double quotes, so they are stripped before comparing
			// with the point's bare SSID.
			isCurrentNetwork = accessPoint.getSsid().equals(
					AccessPoint.removeDoubleQuotes(connectedSsid));
			// Any security value other than 0 counts as secured.
			isSecured = (accessPoint.getSecurity() != 0);

			View view = null;
			WifiDialog.Builder dialogBuilder = new WifiDialog.Builder(this);

			if (isCurrentNetwork && inRange) {
				view = View.inflate(this, R.layout.wifi_content_conn, null);
				TextView connectSsid = (TextView) view
						.findViewById(R.id.wifi_conn_ssid_tv);
				TextView wifiIp = (TextView) view
						.findViewById(R.id.wifi_conn_ip_tv);

				connectSsid.setText(accessPoint.getSsid());
				// The IP comes from a fresh getConnectionInfo call, not from the stored
				// connectionInfo field.
				wifiIp.setText(IpFormatter.formatIp(this.wifiManager
						.getConnectionInfo().getIpAddress()));

				dialogBuilder.setCustomView(view);
				dialogBuilder.setPositiveButton("断开", new DisconnectListener(
						this));
				dialogBuilder.setNegativeButton("取消", new CancelListener(
						this));
				dialogBuilder.createWifiDialog().show();
			} else if (!isCurrentNetwork && inRange) {
				view = View.inflate(this, R.layout.wifi_content_save, null);

				TextView wifi_ssid = (TextView) view
						.findViewById(R.id.wifi_save_ssid_tv);
				wifi_ssid.setText(accessPoint.getSsid());

				dialogBuilder.setCustomView(view);
				dialogBuilder.setPositiveButton("连接", new ConnectSavedListener(this,
						accessPoint));
				dialogBuilder.setNegativeButton("忘记", new ForgetListener(this,
						accessPoint));
				dialogBuilder.createWifiDialog().show();

			} else if (!inRange) {
				if (isSecured) {
					showPasswordDialog(accessPoint);

				} else {
					// 开放网络：先移除同名的已保存配置，再连接
					this.wifiHelper.reset();
					// Connection happens only when WifiHelper.checkNetwork accepts the SSID;
					// otherwise nothing follows the reset.
					if (this.wifiHelper.checkNetwork(accessPoint.getSsid())) {
						this.wifiHelper.setIpAssignment("dhcp");
						List<WifiConfiguration> wifiConfigurationList = wifiManager
								.getConfiguredNetworks();
						if (wifiConfigurationList != null) {
							Iterator<WifiConfiguration> iterator = wifiConfigurationList
									.iterator();

							while (iterator.hasNext()) {
								WifiConfiguration config = iterator
										.next();
								// Saved SSIDs carry quotes, so each is unquoted before matching;
								// every saved entry with that name is removed, not only the first.
								if ((config.SSID != null)
										&& (AccessPoint.removeDoubleQuotes(config.SSID)
												.equals(accessPoint.getSsid()))) {
									this.wifiManager
											.removeNetwork(config.networkId);
								}
							}
						}
						this.wifiHelper.connect(accessPoint.getSsid());
					}
				}
			}
		}
	}

	/** The password dialog for a secured network that is not saved. */
	void showPasswordDialog(AccessPoint accessPoint) {
		WifiDialog.Builder dialogBuilder = new WifiDialog.Builder(this);
		View view = View.inflate(this, R.layout.wifi_content_unconn,
				null);
		TextView wifiSsid = (TextView) view
				.findViewById(R.id.wifi_unconn_ssid_tv);
		EditText wifiPass = (EditText) view
				.findViewById(R.id.wifi_unconn_pass_et);
		CheckBox showPasswordBox = (CheckBox) view
				.findViewById(R.id.wifi_unconn_showpass_cb);
		// The password starts masked and the checkbox listener toggles it; the EditText itself,
		// not its current text, is handed to the connect listener.
		wifiPass.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		wifiSsid.setText(accessPoint.getSsid());

		// 添加按键 监听
		showPasswordBox.setOnCheckedChangeListener(new ShowPasswordListener(
				this, wifiPass));

		dialogBuilder.setCustomView(view);
		dialogBuilder
				.setPositiveButton("连接", new ConnectWithPasswordListener(
						this, wifiPass, accessPoint));
		dialogBuilder.setNegativeButton("取消", new CancelPasswordListener(this));
		dialogBuilder.createWifiDialog().show();
	}

	void enableHotspot(HotspotManager hotspotManager) {
		// The hotspot is enabled and the toast shown only when getWifiApState() is not 10;
		// otherwise the call does nothing.
		if (hotspotManager.getWifiApState() != 10) {
			hotspotManager.setWifiApEnabled(true);
			ToastUtils.showTextToast(context, "wifi热点已启用", R.drawable.toast_smile);
		}
	}

	/**
	 * For "Open" the password field is cleared, disabled and made unfocusable along with the
	 * show-password box, so D-pad navigation skips both. Any other type, including null,
	 * re-enables them and fills the field with preSharedKey, so "WPA2 PSK" with key k shows k.
	 */
	final void setPasswordFieldState(String securityType, String preSharedKey,
			EditText passwordEditText, CheckBox showPasswordCheckBox) {

		if ("Open".equals(securityType)) {
			passwordEditText.setEnabled(false);
			passwordEditText.setText("");
			passwordEditText.setFocusable(false);
			showPasswordCheckBox.setEnabled(false);
			showPasswordCheckBox.setFocusable(false);

		} else {
			passwordEditText.setEnabled(true);
			passwordEditText.setText(preSharedKey);
			passwordEditText.setFocusable(true);
			showPasswordCheckBox.setEnabled(true);
			showPasswordCheckBox.setFocusable(true);

		}
	}

	private void onSupplicantStateChange(boolean hasError, int errorState) {
		// Any supplicant error forgets the network WifiHelper last used and saves the
		// configuration list. Only an authentication error also sends a message (what = 2) with
		// the failure text.
		if (hasError) {
			String errMsg = "";
			if (errorState == WifiManager.ERROR_AUTHENTICATING) {
				errMsg = "认证失败!";
			}
			// An empty message means the error was not an authentication failure, so nothing is
			// sent to WifiHelper.
			if (!errMsg.equals("")) {
				Message msg = new Message();
				msg.what = 2;
				msg.obj = errMsg;
				WifiHelper.getInstance(this).sendMessage(msg);
			}
			this.wifiManager.removeNetwork(WifiHelper.getInstance(this).getNetworkId());
			this.wifiManager.saveConfiguration();

			// After forgetting, the current connection is looked up among the scan results,
			// skipping empty SSIDs and ad-hoc entries marked [IBSS]. It matches by BSSID when the
			// connection has no SSID and by unquoted SSID otherwise; the first match reopens
			// showAccessPointDialog for that point.
			WifiInfo info = this.wifiManager
					.getConnectionInfo();
			AccessPoint currConn = null;

			List<ScanResult> results = this.wifiManager.getScanResults();

			if (results != null) {
				for (ScanResult result : results) {
					if ((result.SSID != null)
							&& (result.SSID.length() != 0)
							&& (!result.capabilities.contains("[IBSS]"))) {
						if (info.getSSID() == null) {
							if ((result.BSSID != null)
									&& (result.BSSID.equals(info.getBSSID()))) {
								currConn = new AccessPoint(this, result);
								break;
							}
						} else if (result.SSID.equals(AccessPoint.removeDoubleQuotes(info
								.getSSID()))) {
							currConn = new AccessPoint(this, result);
							break;
						}

					}

				}

			}

			if (currConn != null) {
				showAccessPointDialog(currConn);
			}
		}
	}

	/**
	 * An empty password returns false. Security 1 accepts lengths 5, 10, 13, 16, 26 or 32, so a
	 * 10-character key passes and an 11-character one fails. Security 2 accepts 8 to 64
	 * characters, and any other security value accepts any non-empty password.
	 */
	boolean isPasswordValid(String password, AccessPoint accessPoint) {
		boolean ret = false;
		int len = password.length();
		if (password == null || password.equals("")) {
			ret = false;
		} else {
			switch (accessPoint.getSecurity()) {
			case 1:
				if (len == 5 || len == 10 || len == 13 || len == 26
						|| len == 16 || len == 32) {
					ret = true;
				}
				break;
			case 2:
				if (len >= 8 && len <= 64)// psk
					ret = true;
				break;
			default:
				ret = true;
				break;
			}
		}
		return ret;
	}

	/**
	 * Creates the shared list, its adapter and the receiver, which is registered later in onResume
	 * rather than here. Every action onWifiBroadcast tests for is added to the filter.
	 */
	private void initWifi() {
		this.wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		this.loadingHelper = new LoadingHelper(this);
		this.wifiHelper = WifiHelper.getInstance(this);
		this.accessPoints = new ArrayList<AccessPoint>();
		this.adapter = new AccessPointAdapter(this, this.accessPoints);
		this.intentFilter = new IntentFilter();

		this.intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		this.intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		this.intentFilter.addAction(WifiManager.NETWORK_IDS_CHANGED_ACTION);
		this.intentFilter
				.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
		this.intentFilter
				.addAction("android.net.wifi.CONFIGURED_NETWORKS_CHANGE");
		this.intentFilter
				.addAction("android.net.wifi.LINK_CONFIGURATION_CHANGED");
		this.intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		this.intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		this.intentFilter.addAction("android.net.wifi.ERROR");

		this.wifiReceiver = new WifiReceiver(this);
	}

	/**
	 * The security label starts as the saved preference, with the first array entry as the
	 * default. It is then replaced by the type read from the current hotspot configuration when
	 * that type is 0, 1 or 2; any other value leaves the saved text.
	 */
	final void showApConfigDialog() {

		WifiDialog.Builder dialogBuilder = new WifiDialog.Builder(this);

		View view = View.inflate(this, R.layout.wifi_ap_config, null);
		EditText ap_name_et = (EditText) view.findViewById(R.id.wifi_ap_name_et);
		EditText ap_pass_et = (EditText) view.findViewById(R.id.wifi_ap_pass_et);
		RelativeLayout ap_security_rl = (RelativeLayout) view
				.findViewById(R.id.wifi_ap_secure_rl);
		TextView securityLabel = (TextView) view
				.findViewById(R.id.wifi_ap_secure_decode_text);

		final ImageButton leftArrows = (ImageButton) view
				.findViewById(R.id.wifi_ap_secure_left_arrows);
		final ImageButton rightArrows = (ImageButton) view
				.findViewById(R.id.wifi_ap_secure_right_arrows);

		CheckBox showpass_cb = (CheckBox) view
				.findViewById(R.id.wifi_ap_showpass_cb);

		final HotspotManager hotspotManager = new HotspotManager(context);

		String[] secureArrays = getResources().getStringArray(
				R.array.wifi_ap_secure_types);
		securityType = this.preferences.getString("wifi_ap_secure",
				secureArrays[0]);

		WifiConfiguration config = hotspotManager.getWifiApConfiguration();

		ap_name_et.setText(config.SSID);
		preSharedKey = config.preSharedKey;

		// The password field set up below follows securityType from preferences, not the label
		// text chosen by the switch.
		securityLabel.setText(securityType);
		switch (hotspotManager.getSecurityType(config)) {
		case 0:
			securityLabel.setText("WPA PSK");
			break;
		case 1:
			securityLabel.setText("WPA2 PSK");
			break;
		case 2:
			securityLabel.setText("Open");
			break;

		}

		// 初始化密码内容
		setPasswordFieldState(securityType, preSharedKey, ap_pass_et,
				showpass_cb);

		// 左箭头
		leftArrows.setOnClickListener(new LeftArrowListener(this,
				securityLabel, secureArrays, ap_pass_et, showpass_cb));

		// 右箭头
		rightArrows.setOnClickListener(new RightArrowListener(this,
				securityLabel, secureArrays, ap_pass_et, showpass_cb));

		// 按键监听
		ap_security_rl.setOnKeyListener(new SecureKeyListener(this,
				securityLabel, secureArrays, ap_pass_et, showpass_cb,
				leftArrows, rightArrows));

		// 添加按键 监听
		showpass_cb.setOnCheckedChangeListener(new ApShowPassListener(this,
				ap_pass_et));

		dialogBuilder.setCustomView(view);
		// Both buttons share the one HotspotManager created for this dialog.
		dialogBuilder.setPositiveButton("开启", new OpenHotspotListener(this,
				ap_name_et, ap_pass_et, securityLabel, hotspotManager));
		dialogBuilder.setNegativeButton("关闭", new HotspotCloseListener(this,
				hotspotManager));
		dialogBuilder.createWifiDialog().show();

	}

	void refreshAccessPoints() {
		List<AccessPoint> newAccessPoints;
		// Disabled and enabling empty the list, enabled rebuilds it. Any other state leaves the
		// current entries as they are before notifying.
		switch (this.wifiManager.getWifiState()) {
		case WifiManager.WIFI_STATE_DISABLED:
			this.accessPoints.clear();
			break;
		case WifiManager.WIFI_STATE_ENABLING:
			this.accessPoints.clear();
			break;
		case WifiManager.WIFI_STATE_ENABLED:
			// The new list is built before clearing, so the shared list is emptied and refilled in
			// one step and the adapter's instance is never swapped.
			newAccessPoints = buildAccessPointList();

			this.accessPoints.clear();
			this.accessPoints.addAll(newAccessPoints);
			break;
		default:
			break;
		}
		this.adapter.notifyDataSetChanged();
	}

	/**
	 * Saved networks come first, each indexed by SSID in AccessPointMap. Each named, non-ad-hoc
	 * scan result is offered to every point with that SSID through update. If none accepts it, a
	 * new point is added and indexed too, so later results with the same SSID can merge into it.
	 * Example: saved Home plus scan results Home and Cafe gives two points when Home's update
	 * accepts its result.
	 */
	private List<AccessPoint> buildAccessPointList() {
		List<AccessPoint> accessPoints = new ArrayList<AccessPoint>();

		AccessPointMap accessPointMap = new AccessPointMap(this);

		List<WifiConfiguration> configuredNetworks = this.wifiManager.getConfiguredNetworks();
		if (configuredNetworks != null) {
			for (WifiConfiguration config : configuredNetworks) {

				// A status of 1 on the returned configuration object is rewritten to 0 before the
				// point is built from it.
				if (config.status == 1) {
					config.status = 0;
				}
				AccessPoint accessPoint = new AccessPoint(this, config);
				// Uses whatever connection info and state updateConnectionState stored last;
				// before its first call both are null.
				accessPoint.updateState(this.connectionInfo, this.detailedState);
				accessPoints.add(accessPoint);
				accessPointMap.put(accessPoint.getSsid(), accessPoint);

			}

		}
		List<ScanResult> networks = this.wifiManager.getScanResults();
		if (networks != null) {
			for (ScanResult result : networks) {
				if ((result.SSID != null)
						&& (result.SSID.length() != 0)
						&& (!result.capabilities.contains("[IBSS]"))) {
					boolean found = false;
					Iterator<AccessPoint> iterator = accessPointMap
							.getAll(result.SSID).iterator();
					while (iterator.hasNext()) {
						AccessPoint accessPoint = iterator.next();
						if (accessPoint.update(result)) {
							found = true;
						}
					}
					// 扫描到的网络未在已保存列表中时单独加入
					if (!found) {
						AccessPoint accessPoint = new AccessPoint(this, result);
						accessPoints.add(accessPoint);
						accessPointMap.put(accessPoint.getSsid(), accessPoint);
					}
				}

			}
		}

		Collections.sort(accessPoints);

		return accessPoints;
	}

	@Override
	protected void initUi() {
		findViews();
		bindListeners();
	}

	@Override
	protected void findViews() {
		apButton = (TextView) findViewById(R.id.wifi_ap_tv);
		listView = (ListView) findViewById(R.id.wifi_setting_list);

	}

	@Override
	protected void bindListeners() {
		apButton.setOnClickListener(new ApButtonClickListener(
				this));
		apButton.setOnFocusChangeListener(new ApFocusChangeListener(this));
		listView.setAdapter(this.adapter);
		listView.setOnItemClickListener(new ListItemClickListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_setting_wifi);
		this.findViewById(R.id.setting_wifi).setBackgroundResource(
				R.drawable.video_details_bg);
		initWifi();
		initUi();
	}

	@Override
	protected void onPause() {
		// Unregistering here pairs with the registration in onResume, so broadcasts are handled
		// only while the activity is in the foreground.
		this.unregisterReceiver(this.wifiReceiver);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// WIFI_STATE_CHANGED_ACTION is sticky, so registering delivers the current state at once,
		// and onWifiStateChanged fills or clears the list without a separate refresh call.
		this.registerReceiver(this.wifiReceiver, this.intentFilter);
		super.onResume();
	}

}
