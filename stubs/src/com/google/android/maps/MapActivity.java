// Stand-in for Google Maps v1 (no map service here): the base activity of screens that host a MapView.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	protected abstract boolean isRouteDisplayed();
}
