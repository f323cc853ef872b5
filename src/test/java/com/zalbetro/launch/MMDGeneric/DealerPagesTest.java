package com.zalbetro.launch.MMDGeneric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.maps.MapView;
import com.zalbetro.deus.activity.Webworks;
import com.zalbetro.deus.utils.MMDGenericPreferences;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import backend.DealerBackend;

/** The dealer's pages reached from the home screen: web pages, location pages, hours, directions, contact, menu. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS client talks to the geocoding replacement
public class DealerPagesTest {

	private static final String WEB = "http://dealer-config.example/web/";

	@BeforeClass
	public static void backend() throws Exception {
		DealerBackend.start();
		DealerRun.trustGeocodeCertificate();
	}

	private static String loaded(Activity a) {
		return shadowOf((WebView) a.findViewById(R.id.MyWebview)).getLastLoadedUrl();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void webPagesLoadTheDealerConfigUrls() throws Exception {
		NewHomeScreen home = DealerRun.home();
		assertEquals(WEB + "facebook.html", loaded(DealerRun.open(home, 2, 1)));
		assertEquals(WEB + "twitter.html", loaded(DealerRun.open(home, 2, 2)));
		assertEquals(WEB + "specials.html", loaded(DealerRun.open(home, 2, 3)));
		assertEquals(WEB + "youtube.html", loaded(DealerRun.open(home, 2, 4)));
		assertEquals(WEB + "schedule.html?dealer=60016&source=app", loaded(DealerRun.open(home, 0, 2)));
		assertEquals(WEB + "tripcost.html", loaded(DealerRun.open(home, 3, 4)));
		assertEquals(WEB + "loanpayment.html", loaded(DealerRun.open(home, 3, 7)));
		Webworks game = DealerRun.open(home, 3, 8);
		assertEquals("file:///android_asset/imageslider/index.html", loaded(game));
		assertTrue(((WebView) game.findViewById(R.id.MyWebview)).getSettings().getJavaScriptEnabled());
		assertTrue(game.getAssets().open("imageslider/index.html").read() > 0);
		// Code 12, as InventoryVehicle opens a vehicle's history report page.
		MMDGenericPreferences.writeString(home, "VIN", "1FTFW1ET5DFC10312");
		Webworks report = AppRun.start(new Intent(home, Webworks.class).putExtra("URL_CODE", 12));
		assertEquals(WEB + "carfax.html?vin=1FTFW1ET5DFC10312&dealer=60016", loaded(report));
	}

	@Test
	public void offlineNoWebPageLoads() {
		NewHomeScreen home = DealerRun.home();
		AppRun.offline();
		assertNull(DealerRun.tap(home, 2, 1));
		assertNull(loaded(AppRun.start(new Intent(home, Webworks.class).putExtra("URL_CODE", 1))));
	}

	@Test
	public void locationPagesCarryThePostalCodeOfTheLocation() {
		NewHomeScreen home = DealerRun.home();
		LocationManager lm = home.getSystemService(LocationManager.class);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		assertEquals(WEB + "gasprices.html", loaded(DealerRun.open(home, 3, 1)));

		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.799);
		here.setLongitude(-89.644);
		for (String provider : lm.getAllProviders()) {
			shadowOf(lm).setLastKnownLocation(provider, here);
		}
		assertEquals(WEB + "gasprices.html?zip=62702", loaded(DealerRun.open(home, 3, 1)));
		assertEquals(WEB + "alternatefuel.html?location=62702", loaded(DealerRun.open(home, 3, 2)));
		assertEquals(WEB + "weather.html?zip=62702", loaded(DealerRun.open(home, 3, 3)));
		assertTrue(DealerBackend.requests().contains("/maps/api/geocode/xml?latlng=39.799,-89.644&sensor=true"));
	}

	@Test
	public void locationPageWithoutALocationLoadsTheStoredPage() {
		NewHomeScreen home = DealerRun.home();
		LocationManager lm = home.getSystemService(LocationManager.class);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		assertEquals(WEB + "weather.html?zip=", loaded(DealerRun.open(home, 3, 3)));
	}

	@Test
	public void hoursFromTheDealerConfigAndConstants() {
		NewHomeScreen home = DealerRun.home();
		Hour hour = DealerRun.open(home, 1, 2);
		assertEquals("Mon-Fri 9:00 AM - 8:00 PM\nSat 9:00 AM - 6:00 PM\nSun Closed", text(hour, R.id.sales_hours_caption));
		assertEquals("Mon-Fri 8:00 AM - 5:00 PM", text(hour, R.id.collision_hours_caption));
		assertEquals(View.VISIBLE, hour.findViewById(R.id.collision_hours_layout).getVisibility());

		MMDGenericPreferences.writeString(home, "collisionHours", "");
		Hour noCollision = AppRun.start(new Intent(home, Hour.class));
		assertEquals(View.GONE, noCollision.findViewById(R.id.collision_hours_layout).getVisibility());
		assertEquals(View.GONE, noCollision.findViewById(R.id.collision_hours_header).getVisibility());

		// Hours: nothing in the code opens it; run by its intent.
		Hours hours = AppRun.start(new Intent(home, Hours.class));
		ListView rows = hours.getListView();
		assertEquals(4, rows.getAdapter().getCount());
		View finance = rows.getAdapter().getView(3, null, rows);
		assertEquals("Finance", ((TextView) finance.findViewById(R.id.text1)).getText());
		assertEquals(Constants.finance_weekdays_chevy, ((TextView) finance.findViewById(R.id.text2)).getText());
	}

	@Test
	public void directionsShowTheDealerOnTheMap() {
		NewHomeScreen home = DealerRun.home();
		Direction direction = DealerRun.open(home, 1, 4);
		MapView map = (MapView) direction.findViewById(R.id.mapView);
		assertEquals(39781700, map.getMapCenter().getLatitudeE6());
		assertEquals(-89650100, map.getMapCenter().getLongitudeE6());
		assertEquals(map.getMaxZoomLevel() - 5, map.getZoomLevel());

		// A tap on the pin (just above the point, at the centre) shows the dealer.
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, map.getWidth() / 2f, map.getHeight() / 2f - 5, 0));
		AlertDialog pin = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("MMD Motors", shadowOf(pin).getTitle());
		assertEquals("1200 Main Street,\n Springfield, IL 62701\nContact Us: 2175550102", shadowOf(pin).getMessage());

		direction.findViewById(R.id.imgbtn3).performClick();
		Map full = AppRun.start(shadowOf(direction).getNextStartedActivity());
		assertEquals(39781700, ((MapView) full.findViewById(R.id.mapView)).getMapCenter().getLatitudeE6());
	}

	@Test
	public void contactAndRoadsideCallOrMail() {
		NewHomeScreen home = DealerRun.home();
		Contact contact = DealerRun.open(home, 1, 3);
		assertEquals("Sales: 2175550102", text(contact, R.id.sales));
		contact.findViewById(R.id.sales).performClick();
		Intent call = shadowOf(contact).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:2175550102", call.getDataString());
		contact.findViewById(R.id.servicemail).performClick();
		Intent mail = shadowOf(contact).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("service@mmd-motors.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		RoadSideAssistance roadside = DealerRun.open(home, 3, 0);
		ListView providers = (ListView) roadside.findViewById(R.id.homescreenlayout);
		assertEquals(2, providers.getAdapter().getCount());
		providers.performItemClick(null, 1, 1);
		assertEquals("tel:8884667827", shadowOf(roadside).getNextStartedActivity().getDataString());
	}

	@Test
	public void footerOpensTheDealerMenuPage() throws Exception {
		NewHomeScreen home = DealerRun.home();
		home.findViewById(R.id.FooterImgView).performClick();
		AdMenu menu = AppRun.start(shadowOf(home).getNextStartedActivity());
		assertEquals("file:///android_asset/mmd/mmd.html", loaded(menu));
		assertTrue(menu.getAssets().open("mmd/mmd.html").read() > 0);
	}

	@Test
	public void webLinkedWithoutAGeocodeReplyLoadsTheStoredPageAndOfflineDropsItsDialog() throws Exception {
		NewHomeScreen home = DealerRun.home();
		LocationManager lm = home.getSystemService(LocationManager.class);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		for (String provider : lm.getAllProviders()) {
			shadowOf(lm).setLastKnownLocation(provider, here);
		}
		MMDGenericPreferences.writeString(home, "NEXTACTIVITY", "LOCAL_WEATHER");
		HttpsURLConnection.setDefaultSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault()); // the geocoder is not trusted
		try {
			WebLinked weather = AppRun.start(new Intent(home, WebLinked.class));
			InventoryTest.until(() -> loaded(weather) != null);
			assertEquals(WEB + "weather.html?zip=", loaded(weather));
		} finally {
			DealerRun.trustGeocodeCertificate();
		}

		AppRun.offline();
		MMDGenericPreferences.writeString(home, "NEXTACTIVITY", "TWITTER");
		AppRun.start(new Intent(home, WebLinked.class));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void screensNothingOpensRunByTheirIntents() {
		NewHomeScreen home = DealerRun.home();
		// Nothing in the code opens Tabbar; run by its intent.
		Tabbar tabbar = AppRun.start(new Intent(home, Tabbar.class));
		TabHost host = (TabHost) tabbar.findViewById(android.R.id.tabhost);
		String[] screens = { Hour.class.getName(), Contact.class.getName(), Direction.class.getName() };
		for (int i = 2; i >= 0; i--) {
			host.setCurrentTab(i);
			Intent content = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
			assertEquals(screens[i], content.getComponent().getClassName());
		}
		host.setCurrentTab(1);
		Contact contact = AppRun.start(shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent());
		assertEquals("Main: 2175550100", text(contact, R.id.main));

		// WebLinked, the older twin of Webworks, loads the page named by NEXTACTIVITY.
		MMDGenericPreferences.writeString(home, "NEXTACTIVITY", "TWITTER");
		assertEquals(WEB + "twitter.html", loaded(AppRun.start(new Intent(home, WebLinked.class))));
	}
}
