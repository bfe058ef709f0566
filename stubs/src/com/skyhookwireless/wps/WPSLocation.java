// Stand-in for the Skyhook location SDK (no location service here): one location fix.
package com.skyhookwireless.wps;

public class WPSLocation {
	private final double latitude;
	private final double longitude;

	public WPSLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
