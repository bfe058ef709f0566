// Stand-in for the Baidu map demo's my-location screen (no map service here): shows the device's last known location as text.
package com.baidu.mapapi.demo;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.TextView;

public class LocationOverlay extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("My location");
		TextView text = new TextView(this);
		text.setPadding(10, 10, 10, 10);
		Location location = lastKnownLocation();
		if (location == null) {
			text.setText("Location unknown");
		} else {
			text.setText("Latitude: " + location.getLatitude() + ", Longitude: " + location.getLongitude());
		}
		setContentView(text);
	}

	/** The newest last known fix of any provider, or null. */
	private Location lastKnownLocation() {
		LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		if (manager == null) {
			return null;
		}
		for (String provider : manager.getProviders(false)) {
			try {
				Location l = manager.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			} catch (SecurityException e) {
				// no permission for this provider: try the next
			}
		}
		return best;
	}
}
