/*
 * Drives the REST intent service directly, one request per parse code, against the dealer backend
 * replacement. It checks the result codes the receiver gets and what ends up in DBHandler's
 * tables. Before each test the dealer config is fetched; that stores the URLs later requests read
 * back through pref(). The first test walks the parse codes in a fixed order, because the image
 * request needs a VIN from the inventory just stored. The second checks that failing pages leave
 * stored rows alone and that a refresh keeps favourites. In every asserted list the first code
 * equals the parse code.
 */
package com.zalbetro.deus.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.zalbetro.deus.dbutils.DBHandler;
import com.zalbetro.deus.utils.MMDGenericPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.DealerBackend;

/** The REST worker as its callers start it: each parse code's request against the replacement and its callbacks. */
@RunWith(RobolectricTestRunner.class)
public class XHTTPServiceTest {
	/**
	 * Served by the backend replacement; config() fetches it before each test.
	 */
	private static final String CONFIG = "http://dealer-config.example/data/Config/mmdconfig.xml";
	private final Context app = RuntimeEnvironment.getApplication();
	private final DBHandler db = DBHandler.getInstance();

	@BeforeClass
	public static void backend() throws Exception {
		// Started once for the class; every URL requested below is answered by it.
		DealerBackend.start();
	}

	@Before
	public void config() {
		// The connection must exist before the config request stores anything.
		db.ensureDbConnection(app);
		// Code 50 must be answered by 50 then 51; any other list fails every test here before its
		// body runs.
		assertEquals(Arrays.asList(50, 51), run(XHTTPService.GET, 50, CONFIG));
	}

	/** DBHandler's database is static and outlives the test: leave it empty for the next one. */
	@After
	public void emptyTables() {
		db.deleteOldInventory();
		db.deleteOldServiceDetails();
		db.deleteOldMessageDetails();
	}

	/** Runs one request as the callers build it and returns the result codes sent to the receiver. */
	private List<Integer> run(int verb, int code, String url) {
		final List<Integer> codes = new ArrayList<Integer>();
		// With a null Handler, ResultReceiver calls onReceiveResult straight from send on the
		// sending thread, so the codes are already in the list when handleIntent returns.
		ResultReceiver receiver = new ResultReceiver(null) {
			@Override
			protected void onReceiveResult(int resultCode, Bundle data) {
				codes.add(resultCode);
			}
		};
		Intent intent = new Intent(app, XHTTPService.class).setData(Uri.parse(url))
				.putExtra(XHTTPService.EXTRA_HTTP_VERB, verb).putExtra(XHTTPService.EXTRA_PARAMS, new Bundle())
				.putExtra(XHTTPService.EXTRA_PARSE_CODE, code).putExtra(XHTTPService.EXTRA_RESULT_RECEIVER, receiver);
		// handleIntent runs the service's work on the test thread, so run() needs no waiting
		// before it returns the list.
		Robolectric.buildIntentService(XHTTPService.class, intent).create().handleIntent();
		return codes;
	}

	/**
	 * The stored URL followed by dealerId; callers then append their own "&" parameters.
	 */
	private String pref(String key) {
		return MMDGenericPreferences.readString(app, key, "") + MMDGenericPreferences.readString(app, "dealerId", "");
	}

	@Test
	public void everyParseCodeAnswersThroughTheReceiver() {
		assertEquals("http://dealer-config.example/webservices/autocheck.php?vin=",
				MMDGenericPreferences.readString(app, "autoCheckReportURL", ""));
		assertEquals(Arrays.asList(55, 56), run(XHTTPService.GET, 55, pref("vehicleInventoryURL")));
		Cursor vehicles = db.getAllVehicles();
		assertTrue(vehicles.moveToFirst());
		// Columns 14 and 15 of the first vehicle row must hold different values.
		assertFalse(vehicles.getString(14).equals(vehicles.getString(15)));
		assertEquals(Arrays.asList(58, 59), run(XHTTPService.GET, 58,
				"http://dealer-images.example/webservices/vehicleimages.php?VIN=" + vehicles.getString(9)));
		// The usage POST yields only its own code, with no second code after it.
		assertEquals(Arrays.asList(61), run(XHTTPService.POST, 61,
				pref("usageURL") + "&CUST_ID=39&DEVICE_ID=&USAGE_TYPE=18&USAGE_COUNT=1"));
		assertEquals(Arrays.asList(62, 63), run(XHTTPService.GET, 62, pref("serviceHistoryURL")
				+ "&VIN=1FMCU9GD5HUA11111&FIRST_NAME=John&LAST_NAME=Smith&CUST_ID=&DEVICE_ID="));
		assertEquals("55377", String.valueOf(db.getAvailableservicedetails().get(0).getRo_no()));
		assertEquals(Arrays.asList(66, 67), run(XHTTPService.GET, 66,
				pref("viewMessageURL") + "&FROMDATE=2000-01-01%2000:00:00.000"));
		assertEquals(Arrays.asList(70, 71), run(XHTTPService.GET, 70, pref("recallNoticeURL") + "&CUST_ID=&YEAR=&MAKE=&MODEL="));
		// The login POST yields no code at all.
		assertEquals(Arrays.asList(), run(XHTTPService.POST, 65, pref("userLoginURL") + "&DEVICE_ID=&FRST_NAME=&LAST_NAME="));
	}

	@Test
	public void errorPagesLeaveStoredDataAndRefreshKeepsFavourites() {
		run(XHTTPService.GET, 55, pref("vehicleInventoryURL"));
		run(XHTTPService.GET, 62, pref("serviceHistoryURL") + "&VIN=012345&FIRST_NAME=mary%20ann&LAST_NAME=o'neil");
		run(XHTTPService.GET, 66, pref("viewMessageURL") + "&FROMDATE=2000-01-01%2000:00:00.000");
		// Counts taken after the three fetches and compared again after the failing requests
		// below.
		int vehicles = db.getAllVehicles().getCount(), services = db.getAvailableservicedetails().size();
		int messages = db.getAllMessages().getCount();
		assertEquals(2, services);
		// Marks vehicle 1 as a favourite; the third argument is true only when getNewVehicles
		// returns rows.
		db.updateVehicleFavoriteStatus(1, "Y", db.getNewVehicles().size() > 0);
		List<String> favourites = db.getAllFavoriteVins();
		assertFalse(favourites.isEmpty());

		// Each failing request yields its parse code, then that code plus 2 instead of plus 1 (55
		// → 57, 62 → 64, 66 → 68).
		assertEquals(Arrays.asList(55, 57), run(XHTTPService.GET, 55, "http://inventory.example/webservices/missing.php"));
		assertEquals(Arrays.asList(62, 64), run(XHTTPService.GET, 62, pref("serviceHistoryURL")));
		assertEquals(Arrays.asList(66, 68), run(XHTTPService.GET, 66, "http://dealer-config.example/webservices/messages.php"));
		assertEquals(vehicles, db.getAllVehicles().getCount());
		assertEquals(services, db.getAvailableservicedetails().size());
		assertEquals(messages, db.getAllMessages().getCount());

		// A second inventory fetch must leave the favourite VINs unchanged.
		run(XHTTPService.GET, 55, pref("vehicleInventoryURL"));
		assertEquals(favourites, db.getAllFavoriteVins());
	}
}
