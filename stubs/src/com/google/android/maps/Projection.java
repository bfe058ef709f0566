// Stand-in for Google Maps v1 (no map service here): converts between GeoPoints and MapView pixels.
package com.google.android.maps;

import android.graphics.Point;

public interface Projection {
	Point toPixels(GeoPoint in, Point out);

	GeoPoint fromPixels(int x, int y);
}
