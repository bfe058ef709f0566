// Stand-in for Google Maps v1 (no map service here): moves and zooms its MapView (no animation).
package com.google.android.maps;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		mapView.moveTo(point, mapView.getZoomLevel());
	}

	boolean zoomIn() {
		return mapView.moveTo(mapView.getMapCenter(), mapView.getZoomLevel() + 1);
	}

	boolean zoomOut() {
		return mapView.moveTo(mapView.getMapCenter(), mapView.getZoomLevel() - 1);
	}
}
