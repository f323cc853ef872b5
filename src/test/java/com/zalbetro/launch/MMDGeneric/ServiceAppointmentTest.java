/*
 * Exercises the appointment flow from DateTimePicker to ServiceMail. setUp writes the customer's
 * name, phone and VIN. pick fills the date and time dialogs and presses Next, and the picker then
 * either refuses the choice with a dialog or starts ServiceMail with the weekday. ServiceMail
 * turns a wheel to choose the service type, builds a send-mail intent from the stored details,
 * then asks whether to add a calendar event. The screen qualifier fixes the screen size, so the
 * wheel height used by the swipe is the same on each run.
 */
package com.zalbetro.launch.MMDGeneric;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbetro.deus.utils.MMDGenericPreferences;

import java.util.Arrays;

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

/** Service appointment: date and time checked against service hours, then the mail and the calendar event. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ServiceAppointmentTest {

	@BeforeClass
	public static void backend() throws Exception {
		DealerBackend.start();
	}

	@Before
	public void setUp() {
		// A space and an apostrophe are included so the mail body shows they pass through
		// unchanged.
		String[][] customer = { { "FNAME", "Mary Ann" }, { "LNAME", "O'Neil" }, { "PHONE", "5551234567" },
				{ "PDVIN", "1HGCV1F34KA012345" } };
		for (String[] p : customer) {
			MMDGenericPreferences.writeString(RuntimeEnvironment.getApplication(), p[0], p[1]);
		}
	}

	/** An authorised dealer device opens My Fleet -> Service from the home screen. */
	private static Intent fromDealerHome() {
		// Scanning the dealer code marks the device as a dealer; the loop drains every activity
		// the scan started, so later reads see only what the home screen starts.
		DealerAuthorizationTest.scan(DealerAuthorizationTest.DEALER_DEVICE, DealerAuthorizationTest.CODE);
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		NewHomeScreen home = AppRun.home();
		// Drops the activity the home screen starts on its own, so the next one read comes from
		// the fleet row.
		shadowOf(home).getNextStartedActivity();
		ListView fleet = (ListView) home.findViewById(R.id.listView_MyFleet);
		// The row is looked up by its function key rather than a fixed index; if the key is
		// missing, the class check below catches the wrong start.
		int position = Arrays.asList(NewHomeScreenConstants.dealer_function_MyFleet).indexOf("SCHDULE_SERVICE");
		fleet.performItemClick(null, position, position);
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(DateTimePicker.class.getName(), started.getComponent().getClassName());
		return started;
	}

	/** Picks the date and time in the pickers' dialogs and presses Next. */
	private DateTimePicker pick(Intent start, int year, int month, int day, int hour, int minute) {
		// The date and time dialogs are each read back as the latest dialog, so Button01 must be
		// pressed before Button02; Button03 then presses Next.
		DateTimePicker picker = Robolectric.buildActivity(DateTimePicker.class, start).setup().get();
		picker.findViewById(R.id.Button01).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are zero-based as in DatePickerDialog, so month 1 is the second month of the
		// year.
		date.updateDate(year, month, day);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		picker.findViewById(R.id.Button02).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(hour, minute);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the pickers' callbacks update the screen before Next reads the choice.
		shadowOf(Looper.getMainLooper()).idle();
		picker.findViewById(R.id.Button03).performClick();
		return picker;
	}

	@Test
	public void appointmentMailAndCalendarEvent() {
		// A weekday at 10:30 falls within service hours, so Next starts ServiceMail and passes the
		// weekday name under the key today.
		DateTimePicker picker = pick(fromDealerHome(), 2026, 1, 2, 10, 30);
		assertEquals("February/2/2026", ((TextView) picker.findViewById(R.id.TextView01)).getText().toString());
		Intent next = shadowOf(picker).getNextStartedActivity();
		assertEquals(ServiceMail.class.getName(), next.getComponent().getClassName());
		assertEquals("Monday", next.getStringExtra("today"));

		ServiceMail mail = Robolectric.buildActivity(ServiceMail.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		WheelView wheel = (WheelView) mail.findViewById(R.id.p1);
		// The swipe starts one pixel above the wheel's bottom and moves up by just over half its
		// height, which turns the wheel from item 0 to item 1.
		float x = wheel.getWidth() / 2f, y = wheel.getHeight() - 1;
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - wheel.getHeight() / 2f - 1, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y - wheel.getHeight() / 2f - 1, 0));
		assertEquals(1, wheel.getCurrentItem());

		mail.findViewById(R.id.Button03).performClick();
		Intent send = shadowOf(mail).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The recipient is fixed, while the body is built from the stored customer values; the VIN
		// line keeps a space before its newline, and the chosen service follows the weekday, date
		// and time.
		assertArrayEquals(new String[] { "service@mmd-motors.example" }, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
		String body = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(body, body.startsWith("Name: Mary Ann O'Neil\nVehicle: 1HGCV1F34KA012345 \nPhone: 5551234567"));
		assertTrue(body, body.contains("Monday,February 2,2026 10:30\n\nService Type: Tire Rotation"));

		// After the send intent, a dialog asks about the calendar; its positive button starts an
		// edit intent for an event titled with the dealer's name.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent event = shadowOf(mail).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, event.getAction());
		assertEquals("vnd.android.cursor.item/event", event.getType());
		assertEquals("MMD Motors", event.getStringExtra("title"));
		assertEquals("1200 Main Street, Springfield, IL 62701", event.getStringExtra("eventLocation"));
	}

	@Test
	public void sundayIsRefusedAndDontAddReturnsToThePicker() {
		// A null start intent builds the picker with no extras; the chosen day is a Sunday, so the
		// refusal dialog appears and nothing starts.
		DateTimePicker picker = pick(null, 2026, 1, 1, 10, 0);
		assertEquals("Must be during service hours.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertNull(shadowOf(picker).getNextStartedActivity());

		// Saturday at 16:45 is accepted and passes Saturday as the weekday.
		picker = pick(null, 2026, 1, 7, 16, 45);
		Intent next = shadowOf(picker).getNextStartedActivity();
		assertEquals("Saturday", next.getStringExtra("today"));
		ServiceMail mail = Robolectric.buildActivity(ServiceMail.class, next).setup().get();
		mail.findViewById(R.id.Button03).performClick();
		// Discards the send intent so the later check sees only what follows the negative button,
		// which finishes ServiceMail without starting the calendar.
		shadowOf(mail).getNextStartedActivity();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(mail.isFinishing());
		assertNull(shadowOf(mail).getNextStartedActivity());
	}

	@Test
	public void weekdayAfterSevenPmIsRefused() {
		// The same weekday that passed at 10:30 is refused at 19:30.
		DateTimePicker picker = pick(null, 2026, 1, 2, 19, 30);
		assertEquals("Must be during service hours.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertNull(shadowOf(picker).getNextStartedActivity());
	}
}
