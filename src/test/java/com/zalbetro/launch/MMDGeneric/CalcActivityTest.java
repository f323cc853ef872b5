/*
 * Checks CalcActivity through its keypad. fill() selects each row in turn, types the row's
 * characters by clicking the grid buttons whose labels match, and presses Calculate once at the
 * end. Results are read from the result display and errors from the latest alert dialog. A fresh
 * calculator is built before each test, and the first test rebuilds it from the intent that the
 * home screen's tool list starts.
 */
package com.zalbetro.launch.MMDGeneric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import backend.DealerBackend;

/** Payment calculator: the keypad fills the rows, Calculate shows the payment or the loan amount. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CalcActivityTest {
	/**
	 * Rows in the order fill() takes its fields; the second holds the down payment.
	 */
	private static final int[] ROWS = { R.id.row1, R.id.row2, R.id.row3, R.id.row4, R.id.row5 };
	private CalcActivity calc;

	@BeforeClass
	public static void backend() throws Exception {
		DealerBackend.start();
	}

	@Before
	public void setUp() {
		open(null);
	}

	private void open(Intent intent) {
		calc = Robolectric.buildActivity(CalcActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The keypad has twelve buttons once the looper has run.
		assertEquals(12, ((GridView) calc.findViewById(R.id.grdButtons)).getChildCount());
	}

	private void fill(String... fields) {
		GridView grid = (GridView) calc.findViewById(R.id.grdButtons);
		for (int row = 0; row < fields.length; row++) {
			calc.findViewById(ROWS[row]).performClick();
			for (char c : fields[row].toCharArray()) {
				// Each character is matched against every key's label; a character with no
				// matching key is skipped silently.
				for (int i = 0; i < grid.getChildCount(); i++) {
					Button key = (Button) grid.getChildAt(i);
					if (key.getText().toString().equals(String.valueOf(c))) {
						key.performClick();
					}
				}
			}
		}
		calc.findViewById(R.id.updater).performClick();
	}

	private String text(int id) {
		return ((TextView) calc.findViewById(id)).getText().toString();
	}

	/**
	 * Null when no alert dialog has been shown yet.
	 */
	private String alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : shadowOf(d).getMessage().toString();
	}

	@Test
	public void paymentThenLoanAmountFromIt() {
		NewHomeScreen home = AppRun.home();
		ListView tools = (ListView) home.findViewById(R.id.listView_MyTool);
		int position = Arrays.asList(NewHomeScreenConstants.retail_function_MyTool).indexOf("CALCULATOR");
		tools.performItemClick(null, position, position);
		Intent started;
		// Skips activities started before the calculator; the loop ends at CalcActivity's intent.
		while (!CalcActivity.class.getName().equals((started = shadowOf(home).getNextStartedActivity()).getComponent().getClassName())) {
		}
		open(started);
		fill("10000", "0", "0", "12", "12");
		assertEquals("$885.62", text(R.id.resultDisplay));

		// Loan-amount mode moves the payment, without its dollar sign, into entry1 as the input.
		calc.findViewById(R.id.seg2).performClick();
		assertEquals("Loan Amount", text(R.id.resultLabel));
		assertEquals("Monthly Payment", text(R.id.label1));
		assertEquals("885.62", text(R.id.entry1));
		calc.findViewById(R.id.updater).performClick();
		// Working back from the rounded payment gives one cent less than the 10000 entered.
		assertEquals("$9,999.99", text(R.id.resultDisplay));
	}

	@Test
	public void zeroInterestSplitsTheLoanEvenly() {
		fill("12000", "2000", "1000", "0", "12");
		// 12000 − 2000 − 1000 = 9000, spread over 12 months, is 750.00 a month.
		assertEquals("$750.00", text(R.id.resultDisplay));
	}

	@Test
	public void downPaymentAboveAmountIsRefused() {
		fill("5000", "6000", "0", "5", "36");
		assertEquals("Down Payment should not exceed the Amount", alert());
		// The refused down payment is cleared and no result is shown.
		assertEquals("", text(R.id.entry2));
		assertEquals("", text(R.id.resultDisplay));
	}

	@Test
	public void emptyFieldOrLoneDecimalPointGivesNoResult() {
		// Only four fields are given, so the term stays empty; that gives no result and no alert.
		fill("10000", "0", "0", "12");
		assertNull(alert());
		assertEquals("", text(R.id.resultDisplay));

		// A lone "." in the amount raises "Invalid number".
		fill(".", "0", "0", "12", "12");
		assertEquals("Invalid number", alert());
		assertEquals("", text(R.id.resultDisplay));
	}
}
