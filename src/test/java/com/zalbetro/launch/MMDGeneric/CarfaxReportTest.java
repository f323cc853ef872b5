/*
 * Each test writes the CARFAX login preferences, allows embedded activities, and opens CarfaxTab
 * from History's carfax button. The first test accepts the purchase prompt and checks the exact
 * request the backend logged and the HTML in CarfaxWebView. It then returns to CarfaxList and
 * checks the saved row, with no second request. The second test seeds three history rows and goes
 * through the legend, the sort, opening a row and deleting one; the legend and sort screens are
 * built by hand and their results fed back to the tab. The third clears the login and counts the
 * warnings shown.
 */
package com.zalbetro.launch.MMDGeneric;

import static com.zalbetro.launch.MMDGeneric.ShadowHostedActivity.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbetro.deus.utils.MMDGenericPreferences;

import java.sql.Date;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import backend.DealerBackend;
import backend.ReportsEndpoints;

/**
 * History → CarfaxTab → CarfaxList: purchase prompt, report built by the replacement from its history data,
 * shown in CarfaxWebView, VIN saved with its status icon; the saved list's select, delete, legend and sort.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowHostedActivity.class, ShadowHostingGroup.class })
public class CarfaxReportTest {

	// ACCORD sorts before TESLA by VIN, since 1 comes before 5.
	static final String ACCORD = "1HGCM82633A004352";
	static final String TESLA = "5YJ3E1EA7KF317000";

	@BeforeClass
	public static void startBackend() throws Exception {
		DealerBackend.start();
	}

	// Runs before each test, so the missing-login test overwrites these values afterwards.
	@Before
	public void dealerWithCarfaxLogin() {
		ShadowHostedActivity.allowEmbeddedActivities();
		Context app = RuntimeEnvironment.getApplication();
		// As Details, CarfaxLogin and Splash (from the dealer config) store them.
		MMDGenericPreferences.writeString(app, "AUTHENTICATED", "YES");
		// CFUID and CFPSWD are sent as the user and pwd parameters of the report request.
		MMDGenericPreferences.writeString(app, "CFUID", "CF1029384");
		MMDGenericPreferences.writeString(app, "CFPSWD", "dealer-pass");
		// The app appends the type value 2 and the vin after TYPE=, as the request check below
		// shows.
		MMDGenericPreferences.writeString(app, "carfaxDealerReportURL", "http://dealer-config.example/webservices/carfax.php?TYPE=");
	}

	static CarfaxTab openFromHistory() {
		History history = Robolectric.buildActivity(History.class).setup().get();
		history.findViewById(R.id.carfax).performClick();
		// The tab is built from the intent History started.
		return Robolectric.buildActivity(CarfaxTab.class, shadowOf(history).getNextStartedActivity()).setup().get();
	}

	static long reportRequests() {
		// Counts only report requests; compared before and after returning to the list.
		return DealerBackend.requests().stream().filter(r -> r.startsWith(ReportsEndpoints.CARFAX_PATH)).count();
	}

	static View row(CarfaxList list, int position) {
		// A fresh row view with no recycled one, so its fields reflect the given position.
		return list.getListAdapter().getView(position, null, list.getListView());
	}

	@Test
	public void purchasedReportIsShownAndSavedWithItsStatus() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// As TheSearch stores the searched vehicle before opening History.
		MMDGenericPreferences.writeString(app, "fullvin", ACCORD);
		MMDGenericPreferences.writeString(app, "historyyear", "2003");
		MMDGenericPreferences.writeString(app, "historymodel", "Accord");
		CarfaxTab tab = openFromHistory();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Would you like to purchase a CARFAX Report for this vehicle?", shadowOf(prompt).getMessage().toString());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The report arrives asynchronously; poll until the web view is current.
		idleUntil(() -> tab.getCurrentActivity() instanceof CarfaxWebView);

		assertTrue(DealerBackend.requests().contains(ReportsEndpoints.CARFAX_PATH + "?TYPE=2&vin=" + ACCORD + "&user=CF1029384&pwd=dealer-pass"));
		CarfaxWebView web = (CarfaxWebView) tab.getCurrentActivity();
		assertEquals(ACCORD, ((TextView) web.findViewById(R.id.carfaxvintext)).getText().toString());
		String html = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
		// The replacement builds the page from its history data for this VIN: year, make, model
		// and owner count.
		assertTrue(html, html.startsWith("<html>") && html.contains("2003 Honda Accord") && html.contains("Owners: 2"));

		long requests = reportRequests();
		web.findViewById(R.id.cfbtnbacktolist).performClick();
		idleUntil(() -> tab.getCurrentActivity() instanceof CarfaxList);
		// After the list appears, a pause and one more idle let pending work settle before the
		// list is read.
		Thread.sleep(300);
		idleUntil(() -> true);
		CarfaxList list = (CarfaxList) tab.getCurrentActivity();
		// Returning to the list must not fetch the report again.
		assertEquals(requests, reportRequests());
		assertEquals(1, list.getListAdapter().getCount());
		View saved = row(list, 0);
		assertEquals("2003", ((TextView) saved.findViewById(R.id.carfaxyear)).getText().toString());
		assertEquals("Accord", ((TextView) saved.findViewById(R.id.carfaxmodel)).getText().toString());
		// The saved row must show the carfax02 icon.
		assertEquals(R.drawable.carfax02,
				shadowOf(((ImageView) saved.findViewById(R.id.statusimgview)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void savedListSelectsSortsDeletesAndPrunesOldRows() throws Exception {
		DatabaseAdapter da = new DatabaseAdapter(RuntimeEnvironment.getApplication());
		da.open();
		long day = 24L * 3600 * 1000;
		// Rows that are one day old, current and 90 days old.
		da.insertHistoryTable("2019", "Model 3", TESLA, new Date(System.currentTimeMillis() - day), "25", "CF", "0");
		da.insertHistoryTable("2003", "Accord", ACCORD, new Date(System.currentTimeMillis()), "2", "CF", "0");
		da.insertHistoryTable("2013", "F-150", "1FTFW1ET5DFC10312", new Date(System.currentTimeMillis() - 90 * day), "100", "CF", "0");
		da.close();
		CarfaxTab tab = openFromHistory();
		CarfaxList list = (CarfaxList) tab.getCurrentActivity();
		// The 60-day rule removed the old row; the default order is by request date.
		assertEquals(2, list.getListAdapter().getCount());
		// Column 3 holds the VIN; the day-old Tesla row comes before today's Accord.
		assertEquals(TESLA, ((Cursor) list.getListAdapter().getItem(0)).getString(3));

		list.findViewById(R.id.cflegend).performClick();
		// Started for a result through the tab, so OK's result is delivered back to the tab.
		Intent legend = shadowOf(tab).getNextStartedActivityForResult().intent;
		assertEquals(CarfaxLegend.class.getName(), legend.getComponent().getClassName());
		CarfaxLegend legendScreen = Robolectric.buildActivity(CarfaxLegend.class, legend).setup().get();
		legendScreen.findViewById(R.id.btnok).performClick();
		shadowOf(tab).receiveResult(legend, shadowOf(legendScreen).getResultCode(), null);

		list.findViewById(R.id.cfbtnsortlist).performClick();
		Intent sort = shadowOf(tab).getNextStartedActivityForResult().intent;
		CarfaxListSort sortScreen = Robolectric.buildActivity(CarfaxListSort.class, sort).setup().get();
		sortScreen.findViewById(R.id.btnsortVIN).performClick();
		shadowOf(tab).receiveResult(sort, shadowOf(sortScreen).getResultCode(), null);
		// Sorted by VIN, "1HG…" comes before "5YJ…", so the Accord moves to row 0.
		assertEquals(ACCORD, ((Cursor) list.getListAdapter().getItem(0)).getString(3));

		ListView rows = list.getListView();
		// After the VIN sort, row 1 is the Tesla; opening it shows the web view for that VIN.
		rows.performItemClick(row(list, 1), 1, 1);
		idleUntil(() -> tab.getCurrentActivity() instanceof CarfaxWebView);
		assertEquals(TESLA, ((TextView) tab.getCurrentActivity().findViewById(R.id.carfaxvintext)).getText().toString());
		tab.getCurrentActivity().findViewById(R.id.cfbtnbacktolist).performClick();
		// The list must be current right after the back button's click, with no idling.
		CarfaxList back = (CarfaxList) tab.getCurrentActivity();

		back.findViewById(R.id.cfbtndelete).performClick();
		// In delete mode, clicking row 0 asks for confirmation before the Accord is removed.
		back.getListView().performItemClick(row(back, 0), 0, 0);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Would you like to delete this CARFAX Report entry?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, back.getListAdapter().getCount());
	}

	/** Without a CARFAX login one "CARFAX CREDENTIALS" notice is shown, and Yes closes. */
	@Test
	public void missingLoginIsWarnedOnce() {
		MMDGenericPreferences.writeString(RuntimeEnvironment.getApplication(), "CFUID", "");
		MMDGenericPreferences.writeString(RuntimeEnvironment.getApplication(), "CFPSWD", "");
		CarfaxTab tab = openFromHistory();
		int warnings = 0;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// The title must match exactly, including the two trailing spaces.
			if (d instanceof AlertDialog && "CARFAX CREDENTIALS  ".equals(shadowOf((AlertDialog) d).getTitle().toString())) {
				warnings++;
			}
		}
		// Every dialog shown so far is counted, so a repeated warning fails here.
		assertEquals(1, warnings);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Yes finishes the CarfaxList embedded in the tab's LocalActivityManager.
		assertTrue(tab.getLocalActivityManager().getActivity("CarfaxList").isFinishing());
	}
}
