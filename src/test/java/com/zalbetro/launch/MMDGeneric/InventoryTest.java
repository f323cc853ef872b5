/*
 * Exercises the dealer inventory screens end to end under Robolectric against DealerBackend.
 * home() opens the home screen and runs the InventoryService start that was queued, so the
 * database already holds the feed before any tap. tapHome, tapRow and opened move from screen to
 * screen by clicking and then starting the recorded intent of the expected class through AppRun.
 * The polling helpers waitFor and until wait in short steps and idle the main looper between
 * checks, for work done on other threads. Tests cover the daily download, the new and used lists,
 * search, the vehicle page, favourites, the photo gallery, the hot list, test-drive booking and
 * the dealer picker.
 */
package com.zalbetro.launch.MMDGeneric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalbetro.deus.dbutils.DBHandler;
import com.zalbetro.deus.rest.XHTTPService;
import com.zalbetro.deus.utils.MMDGenericPreferences;

import java.util.GregorianCalendar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import backend.DealerBackend;

/** The dealer's inventory, from the home screen, against the backend replacement's stubs/data/inventory. */
@RunWith(RobolectricTestRunner.class)
public class InventoryTest {

	/**
	 * VIN of the first new-inventory row. It is used to check that the vehicle page, its more-info
	 * link, the test-drive mail and back navigation all refer to the same vehicle.
	 */
	static final String MALIBU = "1G11C5SL4EF200101";

	@BeforeClass
	public static void backend() throws Exception {
		DealerBackend.start();
	}

	/** Home screen after the splash screen, with the inventory download Splash started run to its end. */
	static NewHomeScreen home() {
		NewHomeScreen home = AppRun.home();
		// Started services are dequeued in order until InventoryService's intent is found. Any
		// intent before it is dropped from the queue.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		while (service != null && !service.getComponent().getClassName().equals(InventoryService.class.getName())) {
			service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		}
		assertNotNull("Splash started no inventory download", service);
		// Robolectric only records the start, so refresh builds and runs the service from that
		// recorded intent.
		refresh(service);
		return home;
	}

	/** Starts InventoryService and waits until its refresh thread has stored the feed and stopped the service. */
	static void refresh(Intent start) {
		// startCommand(0, 1) passes flags 0 and start id 1. The download then runs off the main
		// thread, which is why completion is polled.
		InventoryService service = Robolectric.buildService(InventoryService.class, start).create().startCommand(0, 1).get();
		// until polls up to 800 times at 25 ms each, about 20 seconds, before failing.
		until(() -> shadowOf(service).isStoppedBySelf());
	}

	/** Taps the home screen entry with this title and returns the screen it opens. */
	static <T extends Activity> T tapHome(NewHomeScreen home, String title, Class<T> expected) {
		// The label lets a match break out of both loops at once. Only the first row with that
		// title, on the earliest page, is clicked.
		ViewFlowPages: for (int p = 0; p < ((ViewFlow) home.findViewById(R.id.viewflow)).getChildCount(); p++) {
			ListView list = AppRun.page(home, p);
			// A page for which AppRun.page returns null is skipped.
			for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
				// A fresh row view is inflated from the adapter to read its title. That same view
				// is then passed to performItemClick.
				View row = list.getAdapter().getView(i, null, list);
				if (title.equals(((TextView) row.findViewById(R.id.txtViewTitle)).getText().toString())) {
					list.performItemClick(row, i, i);
					break ViewFlowPages;
				}
			}
		}
		// If no row matched, nothing was clicked, and opened fails with an AssertionError.
		return opened(home, expected);
	}

	/** The next screen of that class the activity started (skipping others, like the first-run overlay). */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T opened(Activity from, Class<T> expected) {
		// Idling first lets click handlers that post their startActivity calls run before the
		// queue is read.
		shadowOf(Looper.getMainLooper()).idle();
		// Each getNextStartedActivity call removes that intent, so intents of other classes ahead
		// of the match are discarded. The first intent of the expected class is started through
		// AppRun.
		for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null;) {
			// Intents without a component, such as a call or a mail, are skipped.
			if (i.getComponent() != null && i.getComponent().getClassName().equals(expected.getName())) {
				return (T) AppRun.start(i);
			}
		}
		throw new AssertionError(from.getClass().getSimpleName() + " opened no " + expected.getSimpleName());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static ListView list(Activity a, int id) {
		// The looper is idled first, so posted work that fills the list has run before the list is
		// returned.
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) a.findViewById(id);
	}

	static InventoryVehicle tapRow(Activity screen, int listId, int position) {
		ListView list = list(screen, listId);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// Every list row these tests tap is expected to open InventoryVehicle.
		return opened(screen, InventoryVehicle.class);
	}

	static String rowText(ListView list, int position, int id) {
		// Each call inflates a new row view from the adapter, so the text read reflects the
		// adapter's current data for that position.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	static void waitFor(String request) throws InterruptedException {
		// Requests are joined with spaces and searched as a substring, so a path also matches
		// inside a request that carries a query string. The loop makes up to 200 tries of 25 ms,
		// five seconds in all.
		for (int i = 0; i < 200 && !String.join(" ", DealerBackend.requests()).contains(request); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("never requested " + request, String.join(" ", DealerBackend.requests()).contains(request));
	}

	@Test
	public void dailyDownloadStoresTheDealersVehiclesOnce() throws Exception {
		home();
		assertTrue(DealerBackend.requests().contains(backend.InventoryEndpoints.FEED_PATH + "?DEALER_ID=60016"));
		assertEquals(3, DBHandler.getInstance().getNewVehicles().size());
		assertEquals(2, DBHandler.getInstance().getPreOwnedVehicles().size()); // not dealer 60017's Camry
		// The count is taken after the first download, so a second feed request from the next
		// start would show as a difference.
		int fetched = feedRequests();
		// PreviousDate is left as it is here. The favourites test, by contrast, backdates it to
		// force a new download.
		MMDGenericPreferences.writeString(AppRun.app(), "ISLOCK", "LOCKYES");
		Robolectric.buildService(InventoryService.class).create().startCommand(0, 1);
		assertEquals("fetched twice the same day", fetched, feedRequests());
	}

	/**
	 * Counts every request whose path begins with the feed path, whatever its query string.
	 */
	static int feedRequests() {
		int n = 0;
		for (String r : DealerBackend.requests()) {
			n += r.startsWith(backend.InventoryEndpoints.FEED_PATH) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void newInventoryRowsShowImageModelPriceAndStock() throws Exception {
		NewHomeScreen home = home();
		DealershipInventory inventory = tapHome(home, "New Inventory", DealershipInventory.class);
		ListView rows = list(inventory, R.id.inventory_list);
		assertEquals(3, rows.getAdapter().getCount());
		assertEquals("Malibu", rowText(rows, 0, R.id.Inv_Model_vl));
		assertEquals("$23,995", rowText(rows, 0, R.id.Inv_Price_vl));
		assertEquals("N1401", rowText(rows, 0, R.id.Inv_Stock_vl));
		// Row images load in the background, so the backend's request log is polled until the
		// first row's image path appears.
		waitFor("/images/inventory/malibu-front.png");
		// The used list opens from the same home screen, and its first row differs from the new
		// list's.
		DealershipInventory used = tapHome(home, "Used Inventory", DealershipInventory.class);
		assertEquals("Accord", rowText(list(used, R.id.inventory_list), 0, R.id.Inv_Model_vl));
	}

	@Test
	public void searchMatchesThePrefixOpensTheHitAndFallsBackToAll() {
		DealershipInventory inventory = tapHome(home(), "New Inventory", DealershipInventory.class);
		// On the inventory screen, searchcancel_btn is the button that opens the search screen.
		inventory.findViewById(R.id.searchcancel_btn).performClick();
		DealershipInventorySearch search = opened(inventory, DealershipInventorySearch.class);
		((EditText) search.findViewById(R.id.search_txt)).setText("silv");
		search.findViewById(R.id.searchinv_btn).performClick();
		ListView rows = list(search, R.id.inventory_search_list);
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("3GCUKREC2EG200102", text(tapRow(search, R.id.inventory_search_list, 0), R.id.vin));

		// A fresh search screen is started directly for the second query, so the first query's
		// results do not carry over.
		search = AppRun.start(new Intent(AppRun.app(), DealershipInventorySearch.class));
		((EditText) search.findViewById(R.id.search_txt)).setText("Zzz");
		search.findViewById(R.id.searchinv_btn).performClick();
		assertEquals("no match shows the whole list", 3, list(search, R.id.inventory_search_list).getAdapter().getCount());
	}

	@Test
	public void vehicleShowsEveryFieldCallsTheDealerAndLinksMoreInfo() {
		// Row 0 of the new list is the vehicle whose VIN is MALIBU.
		InventoryVehicle vehicle = tapRow(tapHome(home(), "New Inventory", DealershipInventory.class), R.id.inventory_list, 0);
		assertEquals("2014 Chevrolet Malibu", text(vehicle, R.id.invVeh_Year));
		assertEquals("1LT Sedan 4D", text(vehicle, R.id.invVeh_Series_vl));
		assertEquals("$23,995", text(vehicle, R.id.invVeh_Price));
		assertEquals("N1401", text(vehicle, R.id.invVeh_Stock));
		assertEquals(MALIBU, text(vehicle, R.id.vin));
		assertEquals("Silver Ice Metallic", text(vehicle, R.id.exterior));
		assertEquals("Jet Black", text(vehicle, R.id.interior));
		assertEquals("12", text(vehicle, R.id.mileage));
		assertEquals("6-Speed Automatic", text(vehicle, R.id.transmission));
		assertEquals("2.5L I4", text(vehicle, R.id.engine));

		vehicle.findViewById(R.id.talktodealer).performClick();
		Intent call = shadowOf(vehicle).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:2175550102", call.getDataString());

		// The more-info page is a WebView that loads the backend's vehicle-info page with the VIN
		// as its query parameter.
		vehicle.findViewById(R.id.moreinfolink).performClick();
		InventoryfullDetails details = opened(vehicle, InventoryfullDetails.class);
		assertEquals("http://inventory.example/webservices/vehicleinfo.php?VIN=" + MALIBU,
				shadowOf((WebView) details.findViewById(R.id.MyWebview)).getLastLoadedUrl());
		// back_btn starts a new InventoryVehicle, which must show the same VIN.
		details.findViewById(R.id.back_btn).performClick();
		assertEquals(MALIBU, text(opened(details, InventoryVehicle.class), R.id.vin));
	}

	@Test
	public void favouritesAreListedAndSurviveTheDailyRefresh() {
		DealershipInventory inventory = tapHome(home(), "New Inventory", DealershipInventory.class);
		// Row 1 of the new list is the vehicle marked as a favourite, later matched by its stock
		// number N1402.
		InventoryVehicle silverado = tapRow(inventory, R.id.inventory_list, 1);
		silverado.findViewById(R.id.markfav).performClick();
		assertEquals(View.VISIBLE, silverado.findViewById(R.id.RemoveFav_btn).getVisibility());

		// Backdating PreviousDate, with ISLOCK set, makes the next refresh download and store the
		// feed again. The favourite must survive that rewrite.
		MMDGenericPreferences.writeString(AppRun.app(), "PreviousDate", "01-Jan-2000");
		MMDGenericPreferences.writeString(AppRun.app(), "ISLOCK", "LOCKYES");
		refresh(null); // the next day's refresh

		inventory.findViewById(R.id.showfav_btn).performClick();
		DealershipInventoryFavorite favourites = opened(inventory, DealershipInventoryFavorite.class);
		ListView rows = list(favourites, R.id.inventory_fav_list);
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("N1402", rowText(rows, 0, R.id.Inv_Stock_vl));
		InventoryVehicle again = tapRow(favourites, R.id.inventory_fav_list, 0);
		assertEquals("3GCUKREC2EG200102", text(again, R.id.vin));
		// Removing the favourite must empty both the favourite vehicles and the stored set of
		// favourite VINs.
		again.findViewById(R.id.RemoveFav_btn).performClick();
		assertEquals(0, DBHandler.getInstance().getAllFavoriteVehicles(true).size());
		assertTrue(DBHandler.getInstance().getAllFavoriteVins().isEmpty());
	}

	@Test
	public void galleryWalksEveryPhotoOfTheVehicleByVin() throws Exception {
		InventoryVehicle vehicle = tapRow(tapHome(home(), "New Inventory", DealershipInventory.class), R.id.inventory_list, 0);
		vehicle.findViewById(R.id.showimages).performClick();
		PhotoGallery gallery = opened(vehicle, PhotoGallery.class);
		ImageLoader.getInstance().pause(); // keeps each shown URL as the view's pending load
		try {
			ImageView photo = (ImageView) gallery.findViewById(R.id.photo2);
			// The photo request goes through XHTTPService, which the test runs by hand. Until it
			// has answered, no URL is pending on the view.
			answerGallery(gallery);
			until(() -> ImageLoader.getInstance().getLoadingUriForView(photo) != null);
			// The walk wraps around: three photos, then a fourth "next" returns to the front one.
			// From the front, "previous" goes back to the rear one.
			String[] walk = { "front", "side", "rear", "front" };
			for (int i = 0; i < walk.length; i++) {
				// The first photo is checked before any click.
				if (i > 0) {
					gallery.findViewById(R.id.next).performClick();
				}
				assertTrue(walk[i], ImageLoader.getInstance().getLoadingUriForView(photo).contains("malibu-" + walk[i]));
			}
			gallery.findViewById(R.id.previous).performClick();
			assertTrue(ImageLoader.getInstance().getLoadingUriForView(photo).contains("malibu-rear"));
		} finally {
			// The resume is in finally so that a failed assertion does not leave the app-wide
			// ImageLoader paused for later tests.
			ImageLoader.getInstance().resume();
		}
	}

	@Test
	public void vehicleWithoutPhotosReturnsToTheList() throws Exception {
		// Row 1 of the used list has no photos in the backend data. The gallery then finishes
		// itself and starts DealershipInventory.
		InventoryVehicle f150 = tapRow(tapHome(home(), "Used Inventory", DealershipInventory.class), R.id.inventory_list, 1);
		f150.findViewById(R.id.showimages).performClick();
		PhotoGallery gallery = opened(f150, PhotoGallery.class);
		answerGallery(gallery);
		until(() -> gallery.isFinishing());
		assertNotNull(opened(gallery, DealershipInventory.class));
	}

	/** Runs the photo request PhotoGallery gave XHTTPService and delivers its answer. */
	static void answerGallery(PhotoGallery gallery) throws Exception {
		// Idling lets the gallery's posted work queue its service start before the queue is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent request;
		// Each pass drops one service intent whose EXTRA_PARSE_CODE is not 58. The loop expects
		// the photo request to have been queued.
		do {
			request = shadowOf(gallery).getNextStartedService();
		} while (request.getIntExtra(XHTTPService.EXTRA_PARSE_CODE, -1) != 58);
		// The request URL must end with the vehicleimages query for the VIN that the vehicle page
		// stored under IMAGESVIN.
		assertTrue(request.getDataString().endsWith("vehicleimages.php?VIN=" + MMDGenericPreferences.readString(gallery, "IMAGESVIN", "")));
		// On the main thread: Robolectric's ResultReceiver calls back on the sending thread, not its handler's.
		java.lang.reflect.Method handle = XHTTPService.class.getDeclaredMethod("onHandleIntent", Intent.class);
		// getDeclaredMethod finds onHandleIntent on XHTTPService itself, and setAccessible lets
		// the test call it although it is not public.
		handle.setAccessible(true);
		handle.invoke(Robolectric.buildService(XHTTPService.class, request).create().get(), request);
	}

	static void until(java.util.function.BooleanSupplier done) {
		// Each pause parks the test thread for 25 ms so background threads can progress. The main
		// looper is then idled to run anything they posted.
		for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
			java.util.concurrent.locks.LockSupport.parkNanos(25_000_000);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The condition is checked once more after the loop, so the final state decides the
		// outcome.
		assertTrue("timed out", done.getAsBoolean());
	}

	/** Presses a dialog button; the dialog's handler runs the listener on the main looper. */
	static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void hotListListsShowsAndDeletesTheAddedVehicles() {
		home();
		// openToWrite returns the adapter itself, so both inserts go through the same opened
		// database.
		FavoritesSQLiteAdapter added = new FavoritesSQLiteAdapter(AppRun.app()).openToWrite();
		added.insert("2012", "Ford", "Focus", "SE", "Sedan 4D", "1FAHP3F20CL100001"); // as TheSearch and Values add them
		added.insert("2010", "Honda", "Civic", "LX", "Coupe 2D", "2HGFG1B60AH100002");
		Favorites hotList = AppRun.start(new Intent(AppRun.app(), Favorites.class)); // nothing in the app starts it
		ListView rows = hotList.getListView();
		assertEquals(2, rows.getAdapter().getCount());
		// Each row joins year, make, model, trim and body with single spaces.
		assertEquals("2012 Ford Focus SE Sedan 4D", rowText(rows, 0, R.id.text1));

		// The tap opens a dialog. Its positive button starts Values without a LAST_VEHICLE_EXTRA
		// bundle and stores the row's model and VIN in preferences.
		rows.performItemClick(null, 0, 0);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		Intent values = shadowOf(hotList).getNextStartedActivity();
		assertEquals(Values.class.getName(), values.getComponent().getClassName());
		assertNull(values.getBundleExtra(Constants.LAST_VEHICLE_EXTRA));
		assertEquals("Focus", MMDGenericPreferences.readString(hotList, "VehicleModel", ""));
		assertEquals("1FAHP3F20CL100001", MMDGenericPreferences.readString(hotList, "VehicleVIN", ""));

		// On the second row, the negative button leads to a second dialog, and that dialog's
		// positive button deletes the row, leaving one.
		rows.performItemClick(null, 1, 1);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, rows.getAdapter().getCount());

		// HotList takes the last searched vehicle from the "lastVehicleInTheSearch" bundle and
		// passes it on as LAST_VEHICLE_EXTRA when home_btn is pressed.
		Bundle search = new Bundle();
		search.putString("VehicleVIN", "1FAHP3F20CL100001");
		HotList screen = AppRun.start(new Intent(AppRun.app(), HotList.class).putExtra("lastVehicleInTheSearch", search));
		screen.findViewById(R.id.home_btn).performClick();
		Intent home = shadowOf(screen).getNextStartedActivity();
		assertEquals("1FAHP3F20CL100001", home.getBundleExtra(Constants.LAST_VEHICLE_EXTRA).getString("VehicleVIN"));
	}

	@Test
	public void testDriveKeepsToOpeningHoursAndMailsTheVehicleVin() {
		InventoryVehicle vehicle = tapRow(tapHome(home(), "New Inventory", DealershipInventory.class), R.id.inventory_list, 0);
		vehicle.findViewById(R.id.scheduledrive).performClick();
		TestDrive drive = opened(vehicle, TestDrive.class);

		// Months are 0-based, as in GregorianCalendar. Opening hours depend on the weekday: a
		// Sunday is refused, and a Saturday is refused at 17:00 but accepted at 10:00.
		assertNull("Sunday is closed", requestDrive(drive, 2024, 5, 2, 10));
		assertNull("Saturday closes at 5 PM", requestDrive(drive, 2024, 5, 1, 17));
		Intent mail = requestDrive(drive, 2024, 5, 1, 10);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("sales@mmd-motors.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		String body = mail.getStringExtra(Intent.EXTRA_TEXT);
		// Minutes are written without zero padding, so 10:00 appears as "10:0".
		assertTrue(body, body.contains("Saturday,June 1,2024 10:0"));
		assertTrue(body, body.contains("2014 Chevrolet Malibu\n1LT Sedan 4D\n\nStock#:N1401\nVIN:" + MALIBU));

		// Back is passed with a null KeyEvent, and TestDrive's handler starts InventoryVehicle
		// again for the same VIN.
		drive.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		assertEquals(MALIBU, text(opened(drive, InventoryVehicle.class), R.id.vin));
	}

	@Test
	public void testDriveCalendarEventIsTheRequestedHour() {
		InventoryVehicle vehicle = tapRow(tapHome(home(), "New Inventory", DealershipInventory.class), R.id.inventory_list, 0);
		vehicle.findViewById(R.id.scheduledrive).performClick();
		TestDrive drive = opened(vehicle, TestDrive.class);

		// A weekday inside opening hours returns the mail. An alert then appears, and its positive
		// button starts the calendar edit.
		assertNotNull(requestDrive(drive, 2024, 5, 3, 10));
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		Intent event = shadowOf(drive).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, event.getAction());
		long begin = event.getLongExtra("beginTime", 0);
		// Times are compared in whole minutes, so seconds and milliseconds in beginTime do not
		// matter. endTime must be exactly one hour later.
		assertEquals(new GregorianCalendar(2024, 5, 3, 10, 0).getTimeInMillis() / 60000, begin / 60000);
		assertEquals(DateUtils.HOUR_IN_MILLIS, event.getLongExtra("endTime", 0) - begin);
	}

	/** Picks the date (month 0-based) and hour in TestDrive's dialogs and presses Request; returns the mail, or null. */
	static Intent requestDrive(TestDrive drive, int year, int month, int day, int hour) {
		// Button01 opens the date picker, Button02 the time picker, and Button03 sends the
		// request.
		drive.findViewById(R.id.Button01).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(year, month, day);
		// press idles the looper, so the picker's callback stores the chosen value before the next
		// step.
		press(date, DialogInterface.BUTTON_POSITIVE);
		drive.findViewById(R.id.Button02).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// The minute is always 0.
		time.updateTime(hour, 0);
		press(time, DialogInterface.BUTTON_POSITIVE);
		drive.findViewById(R.id.Button03).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The latest alert is read before the intents are scanned. It is only checked when no mail
		// was started.
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		Intent mail = shadowOf(drive).getNextStartedActivity();
		// Intents that are not ACTION_SEND and come ahead of the mail are dropped.
		while (mail != null && !Intent.ACTION_SEND.equals(mail.getAction())) {
			mail = shadowOf(drive).getNextStartedActivity();
		}
		// No mail means the hour was refused. The refusal alert must be showing with its
		// service-hours title, and it is dismissed so the next call starts clean.
		if (mail == null) {
			assertTrue(shown.isShowing());
			assertEquals("Must be during service hours.", shadowOf(shown).getTitle().toString());
			shown.dismiss();
		}
		return mail;
	}

	@Test
	public void dealerPickerListsTheDealersTheStartCodeStored() {
		home();
		// The picker is started directly after home() and lists the dealers that the start stored.
		ImageTextListViewActivity picker = AppRun.start(new Intent(AppRun.app(), ImageTextListViewActivity.class));
		ListView rows = list(picker, R.id.list);
		assertEquals(1, rows.getAdapter().getCount());
		// Tapping the only row writes that dealer's name and config key into the "myPrefs" shared
		// preferences.
		rows.performItemClick(null, 0, 0);
		assertEquals("MMD", picker.getSharedPreferences("myPrefs", 0).getString("DEALERNAME", ""));
		assertEquals("mmdconfig", picker.getSharedPreferences("myPrefs", 0).getString("DEALERCONFIG", ""));
	}
}
