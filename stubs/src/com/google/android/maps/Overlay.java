// Stand-in for Google Maps v1 (no map service here): a layer that MapView draws and offers taps to.
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {
	/** MapView calls this twice per frame, first with shadow true, then false. */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** Returns true when the tap was handled, so lower overlays don't see it. */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
