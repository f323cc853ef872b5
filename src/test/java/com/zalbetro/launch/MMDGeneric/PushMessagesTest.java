/*
 * Drives the push path end to end under Robolectric. DealerRun opens the dealer home screen and
 * runs the services it queued. The assertions then read shared preferences, the backend's stored
 * customers and recorded requests, the notification manager and the inbox list. Registration, an
 * incoming push broadcast, inbox refreshes, and read and delete actions each get their own test.
 * The inbox tests rely on the dealer's three messages, one of which no longer runs.
 */
package com.zalbetro.launch.MMDGeneric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.zalbetro.deus.utils.MMDGenericPreferences;

import java.time.Duration;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;

import backend.DealerBackend;
import backend.DealerEndpoints;
import backend.ToolkitEndpoints;

/** Push registration and messages through the GCM stand-in, and the dealer's message inbox. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {

	/**
	 * Runs once for the class, so the backend, its request log and its counters carry over from
	 * one test to the next; later assertions therefore compare against readings taken first.
	 */
	@BeforeClass
	public static void backend() throws Exception {
		DealerBackend.start();
	}

	/**
	 * Counts rows through the adapter rather than child views, so rows that are not laid out still
	 * count; the inbox must already be created.
	 */
	private static int rows(Inbox inbox) {
		return ((ListView) inbox.findViewById(R.id.contentlist)).getAdapter().getCount();
	}

	/** Taps message row pos and presses a button of the dialog that opens. */
	private static void tapMessage(Inbox inbox, int pos, int button) {
		((ListView) inbox.findViewById(R.id.contentlist)).performItemClick(null, pos, 0);
		// Takes the latest AlertDialog, so no other dialog may open between the click and this
		// line; idling then lets work posted by the button run before the caller asserts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pushRegistrationSendsTheLoginRequest() {
		NewHomeScreen home = DealerRun.home();
		// The values are committed synchronously, so the relaunch below reads them.
		MMDGenericPreferences.getEditor(home).putString("FNAME", "Ann").putString("LNAME", "Lee")
				.putString("EMAIL", "ann.lee@mail.example").putString("PHONE", "2175550190")
				.putString("PDVIN", "1FTFW1ET5DFC10312").commit();
		DealerRun.home(); // a later launch: Splash stores the device's details
		DealerRun.runServices(); // the push service's answer reaches GCMIntentService.onRegistered

		// The prefix check only shows that an id was issued; the same id must also have been
		// copied into the app's preferences.
		String regId = GCMRegistrar.getRegistrationId(home);
		assertTrue(regId.startsWith("APA91"));
		assertEquals(regId, MMDGenericPreferences.readString(home, "REGISTRATIONID", ""));
		// Keeps the last customer whose email matches; if none was stored, ann stays null and the
		// next line throws a NullPointerException.
		ToolkitEndpoints.Customer ann = null;
		for (ToolkitEndpoints.Customer c : ToolkitEndpoints.customers()) {
			ann = "ann.lee@mail.example".equals(c.details.get("EMAIL")) ? c : ann;
		}
		assertEquals("60016", ann.dealer);
		// Devices are keyed by Constants.GCM_DEVICEID, and the registration id travels in the
		// customer-id field.
		Map<String, String> device = ann.devices.get(Constants.GCM_DEVICEID);
		assertEquals(regId, device.get("DMS_CUST_ID"));
		assertEquals("1.0", device.get("APP_VER"));
		assertEquals("1", device.get("OS_VER"));
	}

	@Test
	public void pushMessageNotifiesAndTheNextHomeScreenShowsIt() {
		NewHomeScreen home = DealerRun.home();
		// The push service hands the message to the app's GCM receiver.
		home.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(home.getPackageName())
				.putExtra("title", "Service special").putExtra("msg", "Oil change 49.95"));
		// Idling delivers the broadcast to the receiver; runServices then runs whatever service
		// the receiver queued, which posts the notification.
		shadowOf(Looper.getMainLooper()).idle();
		DealerRun.runServices();

		NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		// The message is expected under notification id 1, with the push title as its ticker text.
		android.app.Notification note = shadowOf(nm).getNotification(1);
		assertEquals("Service special", note.tickerText.toString());
		// The wake lock taken for the message must be held at first and released within 11 seconds
		// of main-looper time.
		PowerManager.WakeLock wake = ShadowPowerManager.getLatestWakeLock();
		assertTrue(wake.isHeld());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertFalse(wake.isHeld());

		// The PendingIntent's saved intent is what a tap would start; starting it must show the
		// push title and text in a dialog.
		Intent tapped = shadowOf(note.contentIntent).getSavedIntent();
		AppRun.start(tapped);
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Service special", shadowOf(shown).getTitle());
		assertEquals("Oil change 49.95", shadowOf(shown).getMessage());
	}

	@Test
	public void inboxAsksForTheMessagesRunningSinceTheLastAnswer() {
		NewHomeScreen home = DealerRun.home();
		// runServices completes the inbox download that opening the screen requested.
		Inbox inbox = DealerRun.open(home, 2, 0);
		DealerRun.runServices();
		assertEquals(3, rows(inbox)); // first request: every message of the dealer

		// The first answer leaves a date and a time in preferences, which together make 23
		// characters; the refresh must send them back as FROMDATE, joined by an encoded space
		// (%20).
		String date = MMDGenericPreferences.readString(home, "datelink", "");
		String time = MMDGenericPreferences.readString(home, "timelink", "");
		assertEquals(23, (date + " " + time).length());
		// The looper idle and runServices let the refresh request go out and its answer replace
		// the list.
		inbox.findViewById(R.id.imgbtn3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DealerRun.runServices();
		assertTrue(DealerBackend.requests().contains(
				"/webservices/messages.php?DEALER_ID=60016&FROMDATE=" + date + "%20" + time));
		assertEquals(2, rows(inbox)); // the message that ended in 2020 no longer runs
	}

	@Test
	public void inboxReadReceiptAndDeletes() {
		NewHomeScreen home = DealerRun.home();
		Inbox inbox = DealerRun.open(home, 2, 0);
		DealerRun.runServices();

		// Read receipts are counted per message id on the backend and persist across tests, so the
		// count is read first and then checked for a rise of one.
		int reads = DealerEndpoints.readCount("102");
		tapMessage(inbox, 1, DialogInterface.BUTTON_POSITIVE); // Notification Details
		DealerRun.runServices();
		assertEquals(reads + 1, DealerEndpoints.readCount("102"));
		// The positive button started the detail screen, whose body is shown with five leading
		// spaces.
		InboxDetail detail = AppRun.start(shadowOf(inbox).getNextStartedActivity());
		assertEquals("Service special", ((TextView) detail.findViewById(R.id.subject)).getText());
		assertEquals("     Oil change and tyre rotation for 49.95.", ((TextView) detail.findViewById(R.id.body)).getText());

		// Deleting takes two dialogs: the row's dialog offers delete, and the confirm dialog's
		// positive button removes the row, leaving 2 of 3.
		tapMessage(inbox, 0, DialogInterface.BUTTON_NEGATIVE); // Delete Notification
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, rows(inbox));
		// deleteall empties the list at once, with no confirm dialog and no looper idle.
		inbox.findViewById(R.id.deleteall).performClick();
		assertEquals(0, rows(inbox));
	}
}
