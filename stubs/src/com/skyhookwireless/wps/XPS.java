// Stand-in for the Skyhook location SDK (no location service here): reports the device's last known location from the LocationManager.
package com.skyhookwireless.wps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

public class XPS {
	private final Context context;

	public XPS(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * On a background thread, every period ms until timeout seconds have passed or the callback answers WPS_STOP:
	 * hands the newest last known location to the callback, or an error when there is none. Then calls done().
	 */
	public void getXPSLocation(final WPSAuthentication auth, final int timeout, final long period, final WPSPeriodicLocationCallback callback) {
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				// auth is never read in this stub, unlike the Skyhook SDK, which sends it to
				// authenticate the location request.
				long end = System.currentTimeMillis() + timeout * 1000L;
				try {
					while (true) {
						WPSContinuation next;
						Location last = lastKnownLocation();
						if (last != null) {
							next = callback.handleWPSPeriodicLocation(new WPSLocation(last.getLatitude(), last.getLongitude()));
						} else {
							next = callback.handleError(WPSReturnCode.WPS_ERROR_LOCATION_CANNOT_BE_DETERMINED);
						}
						if (next == WPSContinuation.WPS_STOP || System.currentTimeMillis() + period > end) {
							break;
						}
						Thread.sleep(period);
					}
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				} finally {
					callback.done();
				}
			}
		}, "XPS");
		worker.setDaemon(true);
		worker.start();
	}

	private Location lastKnownLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return null;
		}
		Location best = null;
		for (String provider : manager.getProviders(false)) {
			try {
				Location l = manager.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			} catch (SecurityException e) {
				Log.w("XPS", "no permission for " + provider);
			}
		}
		return best;
	}
}
