/*
 * Seeds the preferences the report request reads, plus one saved AutoCheck row, then drives
 * History into AutoCheckTab; the tab's embedded activities run through the two shadows. Accepting
 * the purchase prompt leads, after idling, to AutoCheckWebView. The backend's request log shows
 * which URL was called and that going Back fetches nothing. The saved list is then sorted through
 * the tab's activity results and one row is deleted, so each step relies on the state the previous
 * one left.
 */
package com.zalbetro.launch.MMDGeneric;

import static com.zalbetro.launch.MMDGeneric.ShadowHostedActivity.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.zalbetro.deus.utils.MMDGenericPreferences;

import java.sql.Date;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.DealerBackend;
import backend.ReportsEndpoints;

/**
 * History → AutoCheckTab → AutoCheckList: the report for the searched VIN from the dealer config's AutoCheck
 * URL, shown in AutoCheckWebView and saved with its status icon; Back returns to the list without fetching again;
 * sort (through the group) and delete on the saved list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowHostedActivity.class, ShadowHostingGroup.class })
public class AutoCheckReportTest {

	// The searched vehicle, stored as fullvin; it is expected in the report request and, after
	// sorting, in row 1.
	static final String COROLLA = "2T1BURHE0JC043821";

	@BeforeClass
	public static void startBackend() throws Exception {
		DealerBackend.start();
	}

	// Counts only logged requests whose path starts with the AutoCheck path, so other traffic does
	// not affect the Back check.
	static long reportRequests() {
		return DealerBackend.requests().stream().filter(r -> r.startsWith(ReportsEndpoints.AUTOCHECK_PATH)).count();
	}

	@Test
	public void reportIsShownSavedSortedAndDeleted() throws Exception {
		// Needed before the tab is built so its embedded activities can start.
		ShadowHostedActivity.allowEmbeddedActivities();
		Context app = RuntimeEnvironment.getApplication();
		MMDGenericPreferences.writeString(app, "AUTHENTICATED", "YES");
		// ACUID and ACPSWD reappear as the user and pwd parameters checked below.
		MMDGenericPreferences.writeString(app, "ACUID", "AC557201");
		MMDGenericPreferences.writeString(app, "ACPSWD", "xxxxxx");
		MMDGenericPreferences.writeString(app, "autoCheckReportURL", "http://dealer-config.example/webservices/autocheck.php?vin=");
		MMDGenericPreferences.writeString(app, "fullvin", COROLLA);
		MMDGenericPreferences.writeString(app, "historyyear", "2018");
		MMDGenericPreferences.writeString(app, "historymodel", "Corolla");
		DatabaseAdapter da = new DatabaseAdapter(app);
		da.open();
		// A day-old saved row, so the list holds two rows once the Corolla is saved.
		da.insertAutoCheckTable("2003", "Accord", "1HGCM82633A004352", new Date(System.currentTimeMillis() - 86400000L), "2");
		da.close();

		History history = Robolectric.buildActivity(History.class).setup().get();
		history.findViewById(R.id.autocheck).performClick();
		AutoCheckTab tab = Robolectric.buildActivity(AutoCheckTab.class, shadowOf(history).getNextStartedActivity()).setup().get();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Would you like to purchase an AUTOCHECK Report for this vehicle?", shadowOf(prompt).getMessage().toString());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The report comes back asynchronously; poll until the tab shows the web view.
		idleUntil(() -> tab.getCurrentActivity() instanceof AutoCheckWebView);
		assertTrue(DealerBackend.requests().contains(ReportsEndpoints.AUTOCHECK_PATH + "?vin=" + COROLLA + "&user=AC557201&pwd=xxxxxx"));
		String html = shadowOf((WebView) tab.getCurrentActivity().findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("AutoCheck Vehicle History Report") && html.contains("accident reported"));

		long requests = reportRequests();
		tab.getCurrentActivity().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// A short real-time pause before polling for the list.
		Thread.sleep(300);
		idleUntil(() -> tab.getCurrentActivity() instanceof AutoCheckList);
		assertEquals(requests, reportRequests());
		AutoCheckList list = (AutoCheckList) tab.getCurrentActivity();
		assertEquals(2, list.getListAdapter().getCount());
		View saved = list.getListAdapter().getView(1, null, list.getListView());
		// The second row's status icon must be the one created from autocheckratingicon4l.
		assertEquals(R.drawable.autocheckratingicon4l,
				shadowOf(((ImageView) saved.findViewById(R.id.statusimgview1)).getDrawable()).getCreatedFromResId());

		list.findViewById(R.id.acbtnsortlist).performClick();
		// The sort screen is started for a result through the tab, so the result is fed back to
		// the tab rather than to the list.
		Intent sort = shadowOf(tab).getNextStartedActivityForResult().intent;
		AutoCheckListSort sortScreen = Robolectric.buildActivity(AutoCheckListSort.class, sort).setup().get();
		sortScreen.findViewById(R.id.btncfstatus).performClick();
		shadowOf(tab).receiveResult(sort, shadowOf(sortScreen).getResultCode(), null);
		// Column 3 of the cursor holds the VIN; sorting by status puts the Corolla second.
		assertEquals(COROLLA, ((Cursor) list.getListAdapter().getItem(1)).getString(3));

		list.findViewById(R.id.acbtndelete).performClick();
		// In delete mode, clicking row 1 asks for confirmation; Yes removes it and leaves one row.
		list.getListView().performItemClick(list.getListAdapter().getView(1, null, list.getListView()), 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getListAdapter().getCount());
	}
}
