/*
 * Runs the retail path from the home screen's My Ride list. Without personal details, the history
 * row only shows an empty-information dialog. Once the details are saved, their lookup request
 * reaches the backend. The history list then shows the backend's two records, and tapping one
 * fills a detail screen whose fields are compared in order.
 */
package com.zalbetro.launch.MMDGeneric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbetro.deus.rest.XHTTPService;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.DealerBackend;

/** Service history: personal details fetch the customer's records, My Service lists them, a row shows one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ServiceHistoryTest {

	@BeforeClass
	public static void backend() throws Exception {
		DealerBackend.start();
	}

	/**
	 * Passes the row's own view into the click so listeners that read it get a real view; idling
	 * lets the click's work run before the started activity is read, which is null if nothing
	 * started.
	 */
	private static Intent tap(Activity screen, ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(screen).getNextStartedActivity();
	}

	/**
	 * Rows are located by function key in retail_function_myride, so the test follows that array's
	 * order, not fixed positions.
	 */
	private static Intent myRide(NewHomeScreen home, String function) {
		ListView list = (ListView) home.findViewById(R.id.listView_myride);
		return tap(home, list, Arrays.asList(NewHomeScreenConstants.retail_function_myride).indexOf(function));
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void recordsFetchedForTheCustomerListedAndShown() {
		NewHomeScreen home = AppRun.home();
		shadowOf(home).getNextStartedActivity();
		// With no details stored, the history row starts nothing and shows only the dialog.
		assertNull(myRide(home, "SERVICE_HISTORY"));
		assertEquals("Information Empty", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		ListActivity profile = AppRun.start(myRide(home, "PROFILE_SETUP"));
		PersonalDetails details = AppRun.start(tap(profile, profile.getListView(), 0));
		type(details, R.id.fnameValue, "Mary Ann");
		type(details, R.id.lnameValue, "O'Neil");
		type(details, R.id.emailValue, "maryann@mail.example");
		type(details, R.id.phoneValue, "5551234567");
		// The VIN is typed in lower case; the request must carry it upper-cased, with the first
		// name's space encoded as %20.
		type(details, R.id.vinValue, "1hgcv1f34ka012345");
		details.findViewById(R.id.save).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Pops every queued service but runs only the one whose parse code is 62; the others are
		// dropped unrun.
		for (Intent sent; (sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			if (sent.getIntExtra("com.zalbetro.deus.rest.EXTRA_PARSE_CODE", -1) == 62) {
				Robolectric.buildIntentService(XHTTPService.class, sent).create().handleIntent();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		// The last recorded request is the lookup, since it was the only service executed.
		String request = DealerBackend.requests().get(DealerBackend.requests().size() - 1);
		assertTrue(request, request.contains("VIN=1HGCV1F34KA012345&FIRST_NAME=Mary%20Ann&LAST_NAME=O'Neil"));

		ServiceView list = AppRun.start(myRide(home, "SERVICE_HISTORY"));
		assertEquals(2, list.getListView().getAdapter().getCount());
		ServiceHistoryView record = AppRun.start(tap(list, list.getListView(), 1));
		// The eight ids are read in the same order as the expected list; the amount shows without
		// a dollar sign and the paid value with one.
		String[] shown = new String[8];
		int[] ids = { R.id.open_date, R.id.service, R.id.advisor_name, R.id.tech_name, R.id.vin, R.id.amount, R.id.paid, R.id.desc };
		for (int i = 0; i < ids.length; i++) {
			shown[i] = ((TextView) record.findViewById(ids[i])).getText().toString();
		}
		assertEquals(Arrays.asList("2025-01-20", "56890", "Tom Baker", "Lena Ortiz", "1HGCV1F34KA012345", "612.40", "$412.40",
				"30,000 mile service; front brake pads"), Arrays.asList(shown));
	}
}
