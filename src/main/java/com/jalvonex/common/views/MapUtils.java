/*
 * isEnabledGPS reports only the GPS provider's state and counts a missing location service as off.
 * enableGPS returns as soon as it starts the settings screen, with FLAG_ACTIVITY_NEW_TASK so any
 * context can start it, so callers must check the state again afterwards.
 */
package com.jalvonex.common.views;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * GPS helpers. An app cannot switch GPS itself, so enableGPS opens the location settings for the
 * user.
 */
public class MapUtils {

	public static boolean isEnabledGPS(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public static void enableGPS(Context context) {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
