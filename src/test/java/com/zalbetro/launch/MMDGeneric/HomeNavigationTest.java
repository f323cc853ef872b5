/*
 * Drives the home screen under Robolectric and checks what each row of each ViewFlow page does.
 * tapAll clicks every row in page-then-row order and records each result as a short string. The
 * two tests compare that list with the expected one for the retail layout, and for the eight-page
 * dealer layout after an authorisation scan. The retail test also swipes the flow with synthetic
 * touch events, steps its scroll frame by frame, and presses Back to check the exit dialog.
 * DealerBackend is started once before the class's tests.
 */
package com.zalbetro.launch.MMDGeneric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.DealerBackend;

/** Each item of the home screen's pages, retail and dealer variant, and Back. */
@RunWith(RobolectricTestRunner.class)
public class HomeNavigationTest {

	@BeforeClass
	public static void backend() throws Exception {
		DealerBackend.start();
	}

	/** What tapping each row of each page does: the screen started (with its URL_CODE), a dialog or a toast. */
	private static List<String> tapAll(NewHomeScreen home) {
		AppRun.drain();
		List<String> outcomes = new ArrayList<String>();
		// Pages are counted from the ViewFlow's children, and AppRun.page returns the ListView
		// shown on page p.
		ViewFlow flow = (ViewFlow) home.findViewById(R.id.viewflow);
		for (int p = 0; p < flow.getChildCount(); p++) {
			ListView list = AppRun.page(home, p);
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				// The toast record is cleared before every tap, so a toast counted below belongs
				// to this row and not to an earlier one.
				ShadowToast.reset();
				// The view argument is null, and both position and id are the row index.
				list.performItemClick(null, i, i);
				// Idling the main looper lets the click's posted work run before the started
				// activity, dialog and toast are read.
				shadowOf(Looper.getMainLooper()).idle();
				// Outcomes are checked in priority order: a started activity before an alert
				// dialog, and that before a toast. A row with none of them records "none".
				Intent next = shadowOf(home).getNextStartedActivity();
				AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
				if (next != null) {
					// Only the last segment of the class name is kept, plus "#" and the URL_CODE
					// extra when present. For example, a Webworks intent with URL_CODE 3 becomes
					// "Webworks#3".
					String name = next.getComponent().getShortClassName();
					outcomes.add(name.substring(name.lastIndexOf('.') + 1)
							+ (next.hasExtra("URL_CODE") ? "#" + next.getIntExtra("URL_CODE", 0) : ""));
				} else if (alert != null && alert.isShowing()) {
					// Title and message are joined without a separator, which is why the expected
					// strings concatenate them directly.
					outcomes.add("dialog:" + shadowOf(alert).getTitle() + shadowOf(alert).getMessage());
					// After dismissal, getLatestAlertDialog still returns this dialog for later
					// rows, but it fails the isShowing test there.
					alert.dismiss();
				} else {
					// The toast text is trimmed, so leading or trailing whitespace in the message
					// does not affect the comparison.
					outcomes.add(ShadowToast.shownToastCount() > 0 ? "toast:" + ShadowToast.getTextOfLatestToast().trim() : "none");
				}
			}
		}
		return outcomes;
	}

	@Test
	public void retailItemsStartTheirScreensAndBackAsksToExit() {
		NewHomeScreen home = AppRun.home();
		// The order is page by page, then row by row, because tapAll loops pages outermost. The
		// same screen, such as BBUpdateDialog or DealershipInventory, can appear for several rows.
		assertEquals(Arrays.asList("Profile", "dialog:Information Empty" + "Please fill in your account information under"
				+ " 'Home -> Extras -> Settings -> Personal Details' section of this app.", "Webworks#3", "BBUpdateDialog",
				"BBUpdateDialog",
				"DealershipInventory", "DealershipInventory", "Hour", "Contact", "Direction",
				"Inbox", "Webworks#1", "Webworks#2", "Webworks#6", "Webworks#8",
				"RoadSideAssistance", "Webworks#5", "Webworks#11", "Webworks#9", "Webworks#7", "AutoInsuranceToolkit",
				"CalcActivity", "Webworks#10", "Webworks#4"), tapAll(home));

		// A swipe to the left shows the next page (ViewFlow).
		ViewFlow flow = (ViewFlow) home.findViewById(R.id.viewflow);
		// Every event shares the down time t. The third column of each step is the millisecond
		// offset added to form its event time.
		long t = SystemClock.uptimeMillis();
		// Each step is {action, x, time offset}, and y stays at 200. The finger moves from x 310
		// to x 20 over 120 ms, a drag to the left.
		for (int[] step : new int[][] { { MotionEvent.ACTION_DOWN, 310, 0 }, { MotionEvent.ACTION_MOVE, 290, 20 },
				{ MotionEvent.ACTION_MOVE, 100, 60 }, { MotionEvent.ACTION_MOVE, 20, 100 }, { MotionEvent.ACTION_UP, 20, 120 } }) {
			flow.dispatchTouchEvent(MotionEvent.obtain(t, t + step[2], step[0], step[1], 200, 0));
		}
		// Each pass advances Robolectric's clock 16 ms and then calls computeScroll, so 40 passes
		// give the scroll 640 ms to settle.
		for (int frame = 0; frame < 40; frame++) { // the frames a device would draw
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			flow.computeScroll();
		}
		// After one page, the second child is selected and scrollX equals exactly one flow width.
		assertEquals(flow.getChildAt(1), flow.getSelectedView());
		assertEquals(flow.getWidth(), flow.getScrollX());

		// Back is sent straight to onKeyDown, so the screen's own key handling is what shows the
		// exit dialog.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		// The dialog's backbtn cancels the exit: the dialog closes and the home screen is not
		// finishing.
		exit.findViewById(R.id.backbtn).performClick();
		assertTrue(!exit.isShowing() && !home.isFinishing());
	}

	/** The dealer variant appears only once the replacement has authorised this device (Details' request). */
	@Test
	public void dealerItemsStartTheirScreens() {
		// The home screen is opened once before the scan. A fresh NewHomeScreen is then started,
		// and that new instance is the one expected to show eight pages.
		AppRun.home();
		DealerAuthorizationTest.scan(DealerAuthorizationTest.DEALER_DEVICE, DealerAuthorizationTest.CODE);
		NewHomeScreen home = AppRun.start(new Intent(AppRun.app(), NewHomeScreen.class));
		assertEquals(8, ((ViewFlow) home.findViewById(R.id.viewflow)).getChildCount());
		// Each "none" entry is a row whose tap starts no screen, shows no alert dialog and raises
		// no toast.
		assertEquals(Arrays.asList("dialog:Information Empty" + "Please fill in your account information under"
				+ " 'Home -> Extras -> Settings -> Personal Details' section of this app.", "Webworks#3", "BBUpdateDialog",
				"AutoInsuranceToolkit", "Webworks#10", "Profile",
				"DealershipInventory", "DealershipInventory", "Contact", "Direction", "BBUpdateDialog",
				"Inbox", "Webworks#1", "Webworks#2", "Webworks#6",
				"RoadSideAssistance", "AutoInsuranceToolkit", "CalcActivity",
				"Webworks#5", "Webworks#4", "Webworks#7",
				"none", "none", "none",
				"BBUpdateDialog", "TheSearch", "BBUpdateDialog", "BBUpdateDialog",
				"toast:Function name-> FLEET", "DateTimePicker", "toast:Function name-> ADD_ON"), tapAll(home));
	}
}
