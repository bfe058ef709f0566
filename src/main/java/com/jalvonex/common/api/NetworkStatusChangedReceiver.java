/*
 * Maps the active network reported with each broadcast to a status text chosen by connection type
 * and state. When there is no active network nothing is built, and the text with an availability
 * suffix is only composed in a local variable.
 */
package com.jalvonex.common.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStatusChangedReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		ConnectivityManager connectMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when no network is active, in which case the method does nothing.
		NetworkInfo mobNetInfo = connectMgr.getActiveNetworkInfo();
		String message = null;
		if (mobNetInfo != null) {
			// Mobile and Wi-Fi each separate connected, disconnected and any other state, while
			// every other type gets one generic text.
			switch (mobNetInfo.getType()) {
			case ConnectivityManager.TYPE_MOBILE: {
				if (mobNetInfo.getState() == NetworkInfo.State.CONNECTED) {
					message = "GPRS Connected";
				} else if (mobNetInfo.getState() == NetworkInfo.State.DISCONNECTED) {
					message = "GPRS Disconnected";
				} else {
					message = "Unknown GPRS Status";
				}
				break;
			}
			case ConnectivityManager.TYPE_WIFI: {
				if (mobNetInfo.getState() == NetworkInfo.State.CONNECTED) {
					message = "WIFI Connected";
				} else if (mobNetInfo.getState() == NetworkInfo.State.DISCONNECTED) {
					message = "WIFI Disconnected";
				} else {
					message = "Unknown WIFI Status";
				}
				break;
			}
			default:
				message = "Unknown Connection";
				break;
			}
			if (mobNetInfo.isAvailable()) {
				String s = message + " is available";
			}
		}
	}
}
