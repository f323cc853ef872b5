package com.zalbetro.launch.MMDGeneric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import backend.DealerBackend;

import com.scanner.CaptureActivity;
import com.zalbetro.deus.rest.XHTTPService;
import com.zalbetro.deus.utils.MMDGenericPreferences;
import com.zalbetro.utils.MMDGeneric.ExtendedCheckBoxListAdapter;
import com.zalbetro.utils.MMDGeneric.Message;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Valuation screens as the home screen reaches them. The engine's licence check refuses every lookup, so each run shows
 * what its screen does with the refusal; the parts that need no lookup (scanner, recalls, specs, history hub) go on.
 */
@RunWith(RobolectricTestRunner.class)
public class ValuationScreensTest {

	static final String KEY = Constants.LAST_VEHICLE_EXTRA;
	static final String VIN = "1FAHP3F20CL000001";

	@BeforeClass
	public static void backend() throws Exception {
		DealerBackend.start();
	}

	@Before
	public void dataDownloaded() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		// what the data download leaves behind: the engine's files and the flag the home screen tests
		for (File f : new File(DealerBackend.DATA, "engine").listFiles()) {
			Files.copy(f.toPath(), new File(c.getFilesDir(), f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		MMDGenericPreferences.writeString(c, "BBDbase", "Update");
	}

	/** Authorises this device as a dealer's, by the replacement's answer to the scanned code. */
	private static void dealer() {
		DealerAuthorizationTest.scan(DealerAuthorizationTest.DEALER_DEVICE, DealerAuthorizationTest.CODE);
	}

	/** Launches the app to its home screen and taps an entry. */
	private static Intent fromHome(int listId, String[] functions, String function) {
		NewHomeScreen home = AppRun.home();
		while (shadowOf(home).getNextStartedActivity() != null) {
		}
		ListView list = (ListView) home.findViewById(listId);
		int p = java.util.Arrays.asList(functions).indexOf(function);
		list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
		return shadowOf(home).getNextStartedActivity();
	}

	private static Intent myRide(String function) {
		return fromHome(R.id.listView_myride, NewHomeScreenConstants.retail_function_myride, function);
	}

	static Intent usedCar(String function) {
		return fromHome(R.id.listView_UsedCar, NewHomeScreenConstants.dealer_function_UsedCar, function);
	}

	private static String mode() {
		return MMDGenericPreferences.readString(RuntimeEnvironment.getApplication(), "FORTHESEARCH", "");
	}

	private static void assertRefused(Class<? extends Activity> screen, Intent intent) {
		try {
			Robolectric.buildActivity(screen, intent).setup();
			fail(screen.getSimpleName() + " opened although the engine refused the lookup");
		} catch (RuntimeException e) {
			Throwable t = e;
			while (!(t instanceof ArrayIndexOutOfBoundsException) && t.getCause() != null) {
				t = t.getCause();
			}
			// the refused lookup comes back empty and the screen takes row 0 of it
			assertTrue(String.valueOf(t), t instanceof ArrayIndexOutOfBoundsException);
			assertTrue(java.util.Arrays.toString(t.getStackTrace()).contains(screen.getName() + ".loadFirstVehicle"));
		}
	}

	private static Bundle vehicle() {
		Bundle b = new Bundle();
		b.putString("VehicleYear", "2012");
		b.putString("VehicleMake", "Ford");
		b.putString("VehicleModel", "Focus");
		b.putString("VehicleVIN", VIN);
		return b;
	}

	private static String messageHeader(Intent i) {
		assertEquals(Message.class.getName(), i.getComponent().getClassName());
		return i.getStringExtra("MessageHeader");
	}

	/** Every home entry opens the drill-down search in its mode; the search stops at the refusal. */
	@Test
	public void homeOpensTheSearchInEachModeAndTheSearchStopsAtTheRefusal() {
		Intent recall = myRide("RECALL_NOTICE");
		assertEquals(TheSearch.class.getName(), recall.getComponent().getClassName());
		assertEquals("Recalls Notice", mode());
		assertEquals(TheSearch.class.getName(), myRide("VEHICLE_WORTH").getComponent().getClassName());
		assertEquals("Values", mode());
		dealer();
		assertEquals(TheSearch.class.getName(), usedCar("VEHICLE_SPECS").getComponent().getClassName());
		assertEquals("Specs Trend", mode());
		assertEquals(TheSearch.class.getName(), usedCar("FAVORITES").getComponent().getClassName());
		assertEquals("Favorites", mode());
		assertRefused(TheSearch.class, recall);
	}

	/** A typed VIN goes to the engine, which refuses the lookup; the screen reports it as an invalid VIN. */
	@Test
	public void enterVinReportsTheRefusedLookupAsInvalidVin() {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), EnterVin.class).putExtra(KEY, vehicle());
		EnterVin enter = Robolectric.buildActivity(EnterVin.class, in).setup().get();
		((EditText) enter.findViewById(R.id.VinsSelected)).setText(VIN);
		enter.findViewById(R.id.btn_acceptEnterVin).performClick();
		assertEquals("Invalid VIN", messageHeader(shadowOf(enter).getNextStartedActivity()));

		enter.findViewById(R.id.btn_cancelEnterVin).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(enter).getResultCode());
		assertEquals("Focus", shadowOf(enter).getResultIntent().getBundleExtra(KEY).getString("VehicleModel"));

		// several vehicles for one VIN: the row chosen comes back as its index
		Intent several = new Intent(RuntimeEnvironment.getApplication(), SelectVin.class)
				.putExtra("VehicleVins", new String[] { "U1 " + VIN + "::2012 Ford Focus S", "U2 " + VIN + "::2012 Ford Focus SE" });
		SelectVin select = Robolectric.buildActivity(SelectVin.class, several).setup().get();
		assertEquals("2 vehicles found. Choose one", select.getTitle().toString());
		select.getListView().performItemClick(null, 1, 1);
		assertEquals(1, shadowOf(select).getResultIntent().getIntExtra("VehicleVinIndex", -1));
	}

	/** The scanner's text takes the same lookup; after the refusal the search gets its vehicle back. */
	@Test
	public void scannedVinTakesTheLookupAndCancelReturnsToTheSearch() {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ScanVin.class).putExtra(KEY, vehicle());
		ScanVin scan = Robolectric.buildActivity(ScanVin.class, in).setup().get();
		Intent scanner = shadowOf(scan).getNextStartedActivity();
		assertTrue(scanner.getBooleanExtra("showCancel", false));
		CaptureActivity camera = Robolectric.buildActivity(CaptureActivity.class, scanner).setup().get();
		ViewGroup screen = (ViewGroup) ((ViewGroup) camera.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) screen.getChildAt(0)).setText(VIN);
		screen.getChildAt(1).performClick();
		shadowOf(scan).receiveResult(scanner, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());

		Intent message = shadowOf(scan).getNextStartedActivity();
		assertEquals("Invalid VIN", messageHeader(message));
		shadowOf(scan).receiveResult(message, Activity.RESULT_OK, null);
		assertTrue(scan.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(scan).getResultCode());
		assertEquals(VIN, shadowOf(scan).getResultIntent().getBundleExtra(KEY).getString("VehicleVIN"));

		// Cancel on the scanner: ScanVin opens a new search, as its code does
		ScanVin again = Robolectric.buildActivity(ScanVin.class, in).setup().get();
		Intent scanner2 = shadowOf(again).getNextStartedActivity();
		CaptureActivity camera2 = Robolectric.buildActivity(CaptureActivity.class, scanner2).setup().get();
		((ViewGroup) ((ViewGroup) camera2.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2).performClick();
		shadowOf(again).receiveResult(scanner2, shadowOf(camera2).getResultCode(), shadowOf(camera2).getResultIntent());
		assertEquals(TheSearch.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	/** Values, opened from the dealer's Used Car page, asks the engine for a vehicle and stops at the refusal. */
	@Test
	public void valuesFromHomeStopsAtTheRefusal() {
		dealer();
		Intent values = usedCar("VALUES");
		assertEquals(Values.class.getName(), values.getComponent().getClassName());
		assertRefused(Values.class, values);
	}

	/** Options: a box ticked in the checklist counts once, with its own amount only; preset options never. */
	@Test
	public void tickedOptionsTotalTheirOwnAmounts() {
		java.util.Vector<java.util.LinkedHashMap<String, String>> rows = new java.util.Vector<>();
		rows.add(option("Cloth Seats", "D", "-300", "N"));
		rows.add(option("Sunroof", "A", "500", "N"));
		rows.add(option("Automatic", "A", "1000", "Y"));
		Context ctx = RuntimeEnvironment.getApplication();
		ExtendedCheckBoxListAdapter list = new ExtendedCheckBoxListAdapter(ctx, rows);
		ViewGroup sunroof = (ViewGroup) list.getView(1, null, null);
		((android.widget.CheckBox) sunroof.getChildAt(0)).performClick();
		// what Values keeps under VehicleAddDeducts and totals again
		assertEquals(500, new ExtendedCheckBoxListAdapter(ctx, list.getAllItems()).getAddDeducts());
		((android.widget.CheckBox) ((ViewGroup) list.getView(0, null, null)).getChildAt(0)).performClick();
		assertEquals(200, new ExtendedCheckBoxListAdapter(ctx, list.getAllItems()).getAddDeducts());
	}

	private static java.util.LinkedHashMap<String, String> option(String text, String kind, String amount, String preset) {
		java.util.LinkedHashMap<String, String> m = new java.util.LinkedHashMap<>();
		m.put("Description", text);
		m.put("Add/Deduct", kind);
		m.put("Amount", amount);
		m.put("Selected", preset);
		return m;
	}

	/** The spec sheet of the chosen vehicle is loaded; the wholesale trend asks the engine and is refused. */
	@Test
	public void specsLoadTheSpecSheetAndTrendsStopAtTheRefusal() {
		Context ctx = RuntimeEnvironment.getApplication();
		// what TheSearch saves before it opens SpecsTrends
		MMDGenericPreferences.getEditor(ctx).putString("VehicleUVC", "2012040123").putString("VehicleModel", "Focus").commit();
		SpecsTrends specs = Robolectric.buildActivity(SpecsTrends.class, new Intent(ctx, SpecsTrends.class)).setup().get();
		assertEquals(Constants.prod_specificationURL + "2012040Focus.pdf",
				shadowOf((android.webkit.WebView) specs.findViewById(R.id.invoice)).getLastLoadedUrl());

		specs.findViewById(R.id.showtrend).performClick();
		Intent trend = shadowOf(specs).getNextStartedActivity();
		assertEquals(TrendAnalysis.class.getName(), trend.getComponent().getClassName());
		TrendAnalysis ta = Robolectric.buildActivity(TrendAnalysis.class, trend).setup().get();
		assertEquals("Wholesale Pricing Trends", messageHeader(shadowOf(ta).getNextStartedActivity()));
		assertTrue(ta.isFinishing());
	}

	/** The recall request (as TheSearch sends it) is answered by year, make and model; list and notice show it. */
	@Test
	public void recallNoticesComeFromTheBackendByYearMakeModel() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		final Bundle[] answer = new Bundle[1];
		ResultReceiver receiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
			@Override
			protected void onReceiveResult(int code, Bundle data) {
				if (code == 71) {
					answer[0] = data;
				}
			}
		};
		assertEquals(TheSearch.class.getName(), myRide("RECALL_NOTICE").getComponent().getClassName());
		// TheSearch stops at the refusal before a vehicle is picked; its request for a picked vehicle, built from the
		// dealer config the app stored, as sendRecallNotice builds it
		String url = (MMDGenericPreferences.readString(ctx, "recallNoticeURL", "") + MMDGenericPreferences.readString(ctx, "dealerId", "")
				+ "&CUST_ID=" + MMDGenericPreferences.readString(ctx, "CUST_ID", "") + "&YEAR=2012&MAKE=Ford&MODEL=Focus").replaceAll("\\s+", "");
		Intent request = new Intent(ctx, XHTTPService.class).setData(android.net.Uri.parse(url))
				.putExtra(XHTTPService.EXTRA_HTTP_VERB, 1).putExtra(XHTTPService.EXTRA_PARAMS, new Bundle())
				.putExtra(XHTTPService.EXTRA_PARSE_CODE, 70).putExtra(XHTTPService.EXTRA_RESULT_RECEIVER, receiver);
		Robolectric.buildService(XHTTPService.class, request).create().startCommand(0, 1);
		for (int i = 0; i < 200 && answer[0] == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull("no recall answer", answer[0]);
		MMDGenericPreferences.writeString(ctx, "RECALLNOTICESTRING", answer[0].getString(XHTTPService.REST_RESULT));

		RecallNotice list = Robolectric.buildActivity(RecallNotice.class).setup().get();
		ListView rows = list.getListView();
		assertEquals(2, rows.getAdapter().getCount());
		rows.performItemClick(null, 0, 0);
		Intent notice = shadowOf(list).getNextStartedActivity();
		RecallNoticeView view = Robolectric.buildActivity(RecallNoticeView.class, notice).setup().get();
		assertEquals("STEERING:COLUMN", ((TextView) view.findViewById(R.id.component_desc)).getText().toString());
		assertEquals("2012 FORD FOCUS", ((TextView) view.findViewById(R.id.ymm)).getText().toString());
		assertEquals("     THE STEERING COLUMN BOLT MAY NOT HAVE BEEN TIGHTENED.",
				((TextView) view.findViewById(R.id.defect_description)).getText().toString());
	}

	/** The History hub leads to the CARFAX and AutoCheck report screens and back home. */
	@Test
	public void historyHubLeadsToTheReportScreens() {
		// the dealer's History Reports entry goes through the search (which stops at the refusal, see above)
		dealer();
		assertEquals(TheSearch.class.getName(), usedCar("HISTORY").getComponent().getClassName());
		History hub = Robolectric.buildActivity(History.class).setup().get();
		((Button) hub.findViewById(R.id.carfax)).performClick();
		assertEquals(CarfaxTab.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		((Button) hub.findViewById(R.id.autocheck)).performClick();
		assertEquals(AutoCheckTab.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		((Button) hub.findViewById(R.id.imgbtn1)).performClick();
		assertEquals(NewHomeScreen.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
	}
}
