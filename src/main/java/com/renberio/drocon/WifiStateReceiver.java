package com.renberio.drocon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.widget.ImageView;

/**
 * Shows the Wi-Fi signal on an icon as image level 0..4, and tells which camera the phone's Wi-Fi
 * address belongs to.
 */
public class WifiStateReceiver extends BroadcastReceiver {

	// The RTSP camera's subnet, 192.168.199.x, as WifiInfo gives it (first octet in the low byte).
	private static final int RTSP_SUBNET = 192 | 168 << 8 | 199 << 16;
	private final ImageView wifi;

	public WifiStateReceiver(Context context, ImageView wifi) {
		this.wifi = wifi;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (WifiManager.RSSI_CHANGED_ACTION.equals(intent.getAction())) {
			wifi.setImageLevel(WifiManager.calculateSignalLevel(intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, -200), 5));
		} else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
			int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
			int rssi = wifiManager(context).getConnectionInfo().getRssi();
			wifi.setImageLevel(state == WifiManager.WIFI_STATE_ENABLED ? WifiManager.calculateSignalLevel(rssi, 5) : 0);
		}
	}

	// 1: on the RTSP camera's subnet; 2: any other Wi-Fi address (LogicWiFi module); 0: no address.
	public static int getIpAddress(Context context) {
		int ip = wifiManager(context).getConnectionInfo().getIpAddress();
		if (ip == 0) {
			return 0;
		}
		return (ip & 0xFFFFFF) == RTSP_SUBNET ? 1 : 2;
	}

	private static WifiManager wifiManager(Context context) {
		return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}
}
