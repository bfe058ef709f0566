// Stand-in for Google Maps v1 (no map service here): one marked point with a title and snippet.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

public class OverlayItem {
	protected final GeoPoint mPoint;
	protected final String mTitle;
	protected final String mSnippet;
	protected Drawable mMarker;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		mPoint = point;
		mTitle = title;
		mSnippet = snippet;
	}

	public GeoPoint getPoint() {
		return mPoint;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSnippet() {
		return mSnippet;
	}

	/** The item's own marker, or null when the overlay's default marker is used; one marker for every state. */
	public Drawable getMarker(int stateBitset) {
		// stateBitset is ignored here, unlike Google Maps v1, where getMarker sets the marker's
		// drawable state from it before returning the marker.
		return mMarker;
	}

	public void setMarker(Drawable marker) {
		mMarker = marker;
	}
}
