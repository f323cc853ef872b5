package com.zalbetro.launch.MMDGeneric;

import android.os.Bundle;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.zalbetro.deus.utils.MMDGenericPreferences;

/**
 * Full-screen street map around the dealer's point, opened from Directions. The pin shows the
 * dealer's name and address when tapped.
 */
public class Map extends MapActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map);

		MapView mapView = (MapView) findViewById(R.id.mapView);
		mapView.setBuiltInZoomControls(true);

		// Klatitude and Klongitude hold decimal degrees, as Direction reads them.
		double lat = Double.parseDouble(MMDGenericPreferences.readString(this, MMDGenericPreferences.Key.KLATITUDE, ""));
		double lng = Double.parseDouble(MMDGenericPreferences.readString(this, MMDGenericPreferences.Key.KLONGTITUDE, ""));
		GeoPoint point = new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));

		DirectionOverlay overlay = new DirectionOverlay(getResources().getDrawable(R.drawable.map_pin), this);
		overlay.addOverlay(new OverlayItem(point,
				MMDGenericPreferences.readString(this, MMDGenericPreferences.Key.DEALERNAME, ""),
				MMDGenericPreferences.readString(this, MMDGenericPreferences.Key.ADDRESS, "")));
		mapView.getOverlays().add(overlay);

		// Street level: two levels closer than Direction's overview.
		mapView.getController().animateTo(point);
		mapView.getController().setZoom(mapView.getMaxZoomLevel() - 3);
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
}
