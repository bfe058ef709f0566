/*
 * detect only delegates to API.checkNet, so both give the same answer for a given context.
 */
package com.jalvonex.oularapp;

import android.content.Context;

import com.jalvonex.common.api.API;

/**
 * Tells whether the device has a usable network, the same test API.checkNet makes.
 */
public class NetworkDetector {

	public static boolean detect(Context context) {
		return API.checkNet(context);
	}
}
