/*
 * Checks the splash screen's launch paths against the backend. A first launch stores the dealer
 * config and opens the retail home screen, and a later launch refreshes the config after the
 * delay. Offline launches either use cached data or ask for a network, and a dealer device reports
 * usage. AppRun starts activities and settles queued work. Config downloads are counted before and
 * after each launch, because the backend's request log is shared across tests.
 */
package com.zalbetro.launch.MMDGeneric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;

import com.zalbetro.deus.rest.XHTTPService;
import com.zalbetro.deus.utils.MMDGenericPreferences;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.DealerBackend;
import backend.StartEndpoints;

/** Later and offline launches of the splash screen, and the usage ping. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

	/**
	 * The full config path, matched exactly against recorded requests.
	 */
	private static final String CONFIG = StartEndpoints.CONFIG_PATH + "mmdconfig.xml";

	@BeforeClass
	public static void backend() throws Exception {
		DealerBackend.start();
	}

	private static long configRequests() {
		return DealerBackend.requests().stream().filter(CONFIG::equals).count();
	}

	/** Opens the splash screen again and returns what it starts after its 1100 ms delay (null before it). */
	private static Intent relaunchAfterDelay() {
		// Drains what earlier steps started, so the next activity read is the one the splash
		// starts.
		AppRun.drain();
		Activity splash = AppRun.launch();
		// 1000 ms is short of the 1100 ms delay, so nothing has started yet; the next 100 ms
		// reaches the delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void firstLaunchStoresTheDealerConfigAndShowsRetailHomeWithHeaderAndInstruction() {
		NewHomeScreen home = AppRun.home();
		SharedPreferences prefs = home.getSharedPreferences("myPrefs", 0);
		// The first launch records the config name and the dealer id taken from it.
		assertEquals("mmdconfig", prefs.getString("DEALERCONFIG_SINGLE", ""));
		assertTrue(DealerBackend.requests().contains(CONFIG));
		assertEquals("60016", prefs.getString("dealerId", ""));
		ImageView header = (ImageView) home.findViewById(R.id.header_logo);
		assertEquals(home.getResources().getIdentifier("mmd_header_logo", "drawable", home.getPackageName()),
				shadowOf(header.getDrawable()).getCreatedFromResId());
		ViewFlow flow = (ViewFlow) home.findViewById(R.id.viewflow);
		// Four pages; page index 3 is titled My Tools and lists nine rows.
		assertEquals(4, flow.getChildCount());
		assertEquals("My Tools", ((TitleProvider) flow.getAdapter()).getTitle(3));
		assertEquals(9, AppRun.page(home, 3).getAdapter().getCount());

		// On a first launch the home screen starts the instruction overlay; a touch on its layout
		// closes it and records that it was seen, so a second home screen starts nothing.
		Intent instruction = shadowOf(home).getNextStartedActivity();
		assertEquals(Instruction.class.getName(), instruction.getComponent().getClassName());
		Instruction overlay = AppRun.start(instruction);
		overlay.findViewById(R.id.layout1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(overlay.isFinishing());
		assertEquals("InstructionScreenYES", prefs.getString("InstructionScreen", ""));
		AppRun.drain();
		AppRun.start(new Intent(home, NewHomeScreen.class));
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void laterLaunchKeepsTheDealerRefreshesItsConfigAndOpensHomeAfterTheDelay() throws Exception {
		SharedPreferences prefs = AppRun.home().getSharedPreferences("myPrefs", 0);
		// A stale sales phone shows that the refresh rewrites stored config values, not just
		// downloads the file.
		prefs.edit().putString("salesPhone", "stale").commit();
		long before = configRequests();
		Intent next = relaunchAfterDelay();
		assertEquals(NewHomeScreen.class.getName(), next.getComponent().getClassName());
		// settle lets the refresh finish before the request count and preferences are read.
		AppRun.settle();
		assertEquals(before + 1, configRequests());
		assertEquals("2175550102", prefs.getString("salesPhone", ""));
		assertEquals("60016", prefs.getString("dealerId", ""));
	}

	@Test
	public void offlineWithCachedDataOpensHomeWithoutDownloading() {
		AppRun.home();
		// The earlier home launch leaves cached data, so an offline relaunch still opens home and
		// adds no config request.
		AppRun.offline();
		long before = configRequests();
		Intent next = relaunchAfterDelay();
		assertEquals(NewHomeScreen.class.getName(), next.getComponent().getClassName());
		assertEquals(before, configRequests());
	}

	@Test
	public void offlineFirstLaunchAsksForANetworkAndCloses() {
		AppRun.offline();
		Activity splash = AppRun.launch();
		// With no cache and no network, the delay passes without a start and an alert asks for the
		// data to be downloaded; its neutral button closes the splash.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertNull(shadowOf(splash).getNextStartedActivity());
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(alert).getMessage().toString().startsWith("Application  data need to  be downloaded"));
		alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(splash.isFinishing());
	}

	/** A dealer device's Accident item reports usage type 3 through XHTTPService to the config's usageURL. */
	@Test
	public void usagePingReachesTheReplacementWithDealerDeviceAndType() {
		AppRun.home();
		DealerAuthorizationTest.scan(DealerAuthorizationTest.DEALER_DEVICE, DealerAuthorizationTest.CODE);
		// A fresh home screen picks up the dealer state the scan stored.
		NewHomeScreen home = AppRun.start(new Intent(AppRun.app(), NewHomeScreen.class));
		AppRun.drain();
		((ListView) home.findViewById(R.id.listView_myride)).performItemClick(null, 3, 3);
		// Clicking row 3 queues an XHTTPService intent rather than an activity; it is run by hand
		// so its request reaches the backend.
		Intent ping = shadowOf(home).getNextStartedService();
		assertEquals(XHTTPService.class.getName(), ping.getComponent().getClassName());
		Robolectric.buildIntentService(XHTTPService.class, ping).create().handleIntent();
		// The URL carries dealer 60016 from the config, the device id from the scan and a count of
		// 1, and the backend records one ping for that dealer, device and type.
		assertEquals(StartEndpoints.USAGE_PATH + "?DEALER_ID=60016&CUST_ID=39&DEVICE_ID="
				+ DealerAuthorizationTest.DEALER_DEVICE + "&USAGE_TYPE=3&USAGE_COUNT=1",
				DealerBackend.requests().get(DealerBackend.requests().size() - 1));
		assertEquals(1, StartEndpoints.usageCount("60016", DealerAuthorizationTest.DEALER_DEVICE, "3"));
		assertEquals(DealerAuthorizationTest.DEALER_DEVICE,
				MMDGenericPreferences.readString(home, MMDGenericPreferences.Key.DEVICEID, ""));
	}
}
