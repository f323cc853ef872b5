// Stand-in for the Maps v1 add-on's MapController (com.google.android.maps): moves and zooms its MapView.
package com.google.android.maps;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		mapView.moveTo(point, mapView.getZoomLevel());
	}

	public int setZoom(int zoomLevel) {
		mapView.moveTo(mapView.getMapCenter(), Math.max(1, Math.min(zoomLevel, mapView.getMaxZoomLevel())));
		return mapView.getZoomLevel();
	}
}
