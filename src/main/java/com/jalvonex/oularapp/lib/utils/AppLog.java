/*
 * Sends debug messages under one tag, checking AppCustom.debug on every call.
 */
package com.jalvonex.oularapp.lib.utils;

import android.util.Log;

import com.jalvonex.oularapp.lib.AppCustom;

/**
 * Logging of the configuration layer; writes only when the app is debuggable.
 */
public class AppLog {
	private static final String TAG = "AppCustom";

	public static void log(String msg) {
		if (AppCustom.debug) {
			// A null message is logged as the text null.
			Log.d(TAG, String.valueOf(msg));
		}
	}
}
