/*
 * Shows the stored dealer location as one pin on a satellite map, with the dealer name, address
 * and sales phone as the pin's text. The coordinates, header image name and dealer fields all come
 * from MMDGenericPreferences, and the header image is resolved to a drawable by name at run time.
 * When a network connection is reported, onCreate sends two usage reports through Splash. The
 * imgbtn3 button opens the Map screen only while online.
 */
package com.zalbetro.launch.MMDGeneric;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.zalbetro.deus.utils.MMDGenericPreferences;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.List;

public class Direction extends MapActivity {
	private MapView mapView;
	int urlConnectionTimeoutCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.directions);
		if(isOnline()){
			Splash obj = new Splash();
			obj.sendUsage(Direction.this, "31");

		}

		// The stored header file name is lowercased and its .png suffix removed so that it matches
		// a drawable resource name; getIdentifier returns 0 when no such resource exists.
		String microsite_header = MMDGenericPreferences.readString(
				getApplicationContext(), MMDGenericPreferences.Key.HEADERIMAGE,
				"").toLowerCase();
		ImageView imageview = (ImageView) findViewById(R.id.header_logo);
		int iconId = getResourceId(this,
				microsite_header.replaceAll(".png", ""), "drawable");
		imageview.setImageResource(iconId);

		String Klatitude = MMDGenericPreferences.readString(this, "Klatitude", "");
		String Klongitude = MMDGenericPreferences.readString(this, "Klongitude", "");
		if(isOnline()){
			Splash obj = new Splash();
			obj.sendUsage(Direction.this, "15");

		}
		getLastNonConfigurationInstance();
		Button next = (Button) findViewById(R.id.imgbtn1);
		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				finish();
			}
		});

		Button map = (Button) findViewById(R.id.imgbtn3);
		map.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if(isOnline()){
					Intent myIntent = new Intent(view.getContext(), Map.class);
					startActivityForResult(myIntent, 0);

				}else{
					Crouton.makeText(Direction.this,"No Results found.", Style.ALERT).show();
				}
			}
		});


		mapView = (MapView)findViewById(R.id.mapView);
		mapView.setSatellite(true);
		mapView.displayZoomControls(true);
		mapView.setBuiltInZoomControls(true);

		List<Overlay> mapOverlays = mapView.getOverlays();
		Drawable drawable = this.getResources().getDrawable(R.drawable.map_pin);
		DirectionOverlay itemizedOverlay = new DirectionOverlay(drawable, this);

		// Klatitude and Klongitude must hold decimal numbers; an empty or non-numeric value makes
		// parseDouble throw before the map is built.
		double lat_chevy = Double.parseDouble(Klatitude);
		double longt_chevy = Double.parseDouble(Klongitude);

		String dealer_name = MMDGenericPreferences.readString(
				getApplicationContext(),MMDGenericPreferences.Key.DEALERNAME, "");
		String address = MMDGenericPreferences.readString(
				getApplicationContext(),MMDGenericPreferences.Key.ADDRESS, "");

		String phone = MMDGenericPreferences.readString(
				getApplicationContext(),MMDGenericPreferences.Key.SALESPHONE, "");



		// address needs at least one comma. The last two comma-separated parts become the second
		// line and the rest becomes the first, so for "A,B,C" last is "B,C" and first is "A,".
		String split[] = address.split(",");
		String last = split[split.length - 2] + "," + split[split.length - 1];
		String first = address.replace(last, "");

		

		// GeoPoint takes whole microdegrees, so 42.5 degrees becomes 42500000; the cast truncates
		// any finer fraction.
		GeoPoint point = new GeoPoint((int) (lat_chevy *1E6), (int)(longt_chevy *1E6));
		OverlayItem overlayitem = new OverlayItem(point, dealer_name, first + "\n"+ last+"\nContact Us: " +phone);

		itemizedOverlay.addOverlay(overlayitem);
		mapOverlays.add(itemizedOverlay);


		// Starts five levels below the map's maximum zoom, centred on the pin.
		int initZoom = mapView.getMaxZoomLevel() - 5;
		MapController mapController = mapView.getController();

		mapController  = mapView.getController();
		mapController.animateTo(point);
		mapController.setZoom(initZoom);

	}
	/**
	 * Required by MapActivity; no route is drawn on this map.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		boolean bDispatch = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			bDispatch = false;
			finish();
		}
		// After back finishes the activity, the short-circuit skips the default key handling.
		return bDispatch && super.onKeyDown(keyCode, msg);
	}


	/**
	 * Returns true only when an active network exists and reports itself connected; with no active
	 * network, getActiveNetworkInfo gives null and the method returns false.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}

	/**
	 * Resolves a resource id by name and type within this app's own package.
	 */
	public static int getResourceId(Context context, String name, String resourceType) {
		return context.getResources().getIdentifier(name, resourceType, context.getPackageName());
	}

}
