/*
 * Gets the device position from the Skyhook XPS library, then asks an offset service for adjusted
 * coordinates, storing "lat" and "lon" through DataAccess. findCurrentLocation starts the XPS
 * request. The callback saves the first raw fix and stops XPS, and done() then fetches and parses
 * the offset reply on a new thread, overwriting the saved pair when the reply is long enough. The
 * lat and lon fields are shared between the XPS callback and that thread.
 */
package com.jalvonex.common.api;

import android.content.Context;
import android.util.Log;

import com.jalvonex.common.data.DataAccess;
import com.jalvonex.common.views.MapUtils;
import com.skyhookwireless.wps.WPSAuthentication;
import com.skyhookwireless.wps.WPSContinuation;
import com.skyhookwireless.wps.WPSLocation;
import com.skyhookwireless.wps.WPSPeriodicLocationCallback;
import com.skyhookwireless.wps.WPSReturnCode;
import com.skyhookwireless.wps.XPS;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class SBDLocation {

	/**
	 * Set by findCurrentLocation and read by both callbacks; null until the first call.
	 */
	private Context context = null;
	private static final String USERNAME = "YOUR_XPS_USERNAME"; // xPS username
	private static final String REALM = "YOUR_XPS_REALM"; // xPS realm
	/**
	 * In seconds; passed to getXPSLocation as its timeout.
	 */
	private static final int TIME_OUT = 30; // 30 sec

	/**
	 * Built once per instance from USERNAME and REALM and passed to every getXPSLocation call.
	 */
	private WPSAuthentication auth = new WPSAuthentication(USERNAME, REALM);

	/**
	 * Created on the first findCurrentLocation and reused by later calls.
	 */
	private XPS _xps;

	/**
	 * Receives the periodic XPS location; the offset lookup in done() runs on
	 * its own thread.
	 */
	private WPSPeriodicLocationCallback _xpscallback = new WPSPeriodicLocationCallback() {

		public void done() {
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					// The query carries the lat and lon that handleWPSPeriodicLocation stored
					// last.
					String getUrl = "http://offset.example/goffset/goffset1.php?lat="
							+ lat + "&lon=" + lon;
					MTHttpClient httpConnection = new MTHttpClient();
					InputStream is = httpConnection.getStreamFromUrl(getUrl);

					try {
						String result = inputStream2String(is);
						// Responses of 11 characters or fewer keep the coordinates saved in
						// handleWPSPeriodicLocation. A null stream reads as an empty string here.
						// lat is the text before the comma minus its last 6 characters, and lon is
						// the text after it minus the last 7. For example, with the comma at index
						// 15 and length 32, lat is [0,9) and lon is [16,25).
						if (result.length() > 11) {
							int lat_end = result.indexOf(",") - 6;
							int lon_start = result.indexOf(",") + 1;
							int lon_end = result.length() - 7;
							lat = result.substring(0, lat_end);
							lon = result.substring(lon_start, lon_end);
							saveToSharedPreferance(context, lat, lon);
						}
						if (MapUtils.isEnabledGPS(context)) {
							MapUtils.enableGPS(context);
						}
						is.close();
					} catch (Exception e) {
						Log.e("jiupian error", e.toString());
					}

				}
			});
			t.start();
		}

		// Errors do not stop the request; XPS keeps trying until the timeout.
		public WPSContinuation handleError(final WPSReturnCode error) {
			return WPSContinuation.WPS_CONTINUE;
		}

		public WPSContinuation handleWPSPeriodicLocation(
				final WPSLocation location) {
			// Saving at once keeps a position even if the offset request in done() fails.
			lat = String.valueOf((location.getLatitude()));
			lon = String.valueOf((location.getLongitude()));
			saveToSharedPreferance(context, lat, lon);
			// Stopping after the first fix means only one location is delivered before done()
			// runs.
			return WPSContinuation.WPS_STOP;
		}
	};

	public void findCurrentLocation(Context context) {
		this.context = context;
		/* Get our location */

		if (_xps == null) {
			_xps = new XPS(context);
		}
		// A period of 250ms reports the best location every quarter of a second.
		_xps.getXPSLocation(auth, TIME_OUT, 250, _xpscallback);

	}

	/**
	 * Package-private; written both by the XPS callback and by the worker thread in done().
	 */
	String lat;
	String lon;

	/**
	 * Only a non-empty "lat" system property counts as a location.
	 */
	public static boolean isGotLocation() {
		// Reads a JVM system property, not the "lat" preference that saveToSharedPreferance
		// writes, so the two are separate stores.
		String lat = System.getProperty("lat", "");
		if ("".equals(lat)) {
			return false;
		} else {
			return true;
		}
	}

	public static void setDefaultLocation(Context c) {
	}

	/**
	 * save lat and lon to SharedPreferance
	 * 
	 * @param c
	 * @param lat
	 * @param lan
	 */
	public static void saveToSharedPreferance(Context c, String lat, String lan) {
		// Each call builds a new DataAccess, which also becomes DataAccess.getInstance(). The two
		// keys are committed separately.
		DataAccess dataAccess = new DataAccess(c);
		dataAccess.saveString("lat", lat);
		dataAccess.saveString("lon", lan);
	}

	/**
	 * Reads one byte at a time until end of stream and decodes with the platform default charset.
	 * On a read error it returns whatever was read so far. The stream is not closed here.
	 */
	public String inputStream2String(InputStream is) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			while (true) {
				int i;
				i = is.read();
				if (i == -1) {
					break;
				}
				baos.write(i);
			}
			baos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return baos.toString();
	}
}
