package com.zalbetro.launch.MMDGeneric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.scanner.CaptureActivity;
import com.zalbetro.deus.utils.MMDGenericPreferences;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.DealerBackend;
import backend.ReportsEndpoints;

/**
 * Details sends the scanned authorisation code with the device id; the replacement decides from its list of
 * dealer devices, and only its answer opens the dealer pages and the History item.
 */
@RunWith(RobolectricTestRunner.class)
public class DealerAuthorizationTest {

	static final String DEALER_DEVICE = "354795050123456";
	static final String CODE = "MMDAUTH-0001-2841";

	@BeforeClass
	public static void startBackend() throws Exception {
		DealerBackend.start();
	}

	/** Device id as the app's setup stores it, then Get Authorization and a scan of the code. */
	static Details scan(String deviceId, String code) {
		MMDGenericPreferences.writeString(RuntimeEnvironment.getApplication(), MMDGenericPreferences.Key.DEVICEID, deviceId);
		Details details = Robolectric.buildActivity(Details.class).setup().get();
		details.findViewById(R.id.getAuth).performClick();
		Intent scanner = shadowOf(details).getNextStartedActivityForResult().intent;
		assertEquals("YOUR_SCANNER_LICENSE_KEY", scanner.getStringExtra("license"));
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scanner).setup().get();
		ViewGroup form = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(0)).setText(code);
		form.getChildAt(1).performClick();
		shadowOf(details).receiveResult(scanner, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		return details;
	}

	static NewHomeScreen home() {
		NewHomeScreen home = Robolectric.buildActivity(NewHomeScreen.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		while (shadowOf(home).getNextStartedActivity() != null) {
		}
		return home;
	}

	@Test
	public void scannedCodeAuthorisesTheDeviceAndOpensHistory() {
		Details details = scan(DEALER_DEVICE, CODE);
		assertTrue(DealerBackend.requests().contains(
				ReportsEndpoints.AUTHORIZATION_PATH + "?APP=MMD&DEVICE_ID=" + DEALER_DEVICE + "&AUTH_ID=" + CODE));
		Context app = RuntimeEnvironment.getApplication();
		assertEquals("YES", MMDGenericPreferences.readString(app, "AUTHENTICATED", ""));
		assertEquals(CODE, MMDGenericPreferences.readString(app, "AUTHORIZARTION_NUMBER", ""));
		assertEquals(3, details.getListAdapter().getCount());
		assertEquals(View.GONE, details.findViewById(R.id.getAuth).getVisibility());

		NewHomeScreen home = home();
		assertTrue(NewHomeScreenConstants.dealer);
		((ListView) home.findViewById(R.id.listView_UsedCar)).performItemClick(null, 1, 1);
		assertEquals(TheSearch.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	/** Details tells the refusal ("No Results found.") and closes, without crashing after it. */
	@Test
	public void unlistedDeviceIsRefused() {
		Details details = scan("111111111111111", CODE);
		assertTrue(details.isFinishing());
		assertEquals("No Results found.", ShadowToast.getTextOfLatestToast());
		assertEquals("", MMDGenericPreferences.readString(details, "AUTHENTICATED", ""));
		home();
		assertFalse(NewHomeScreenConstants.dealer);
	}

	/** A listed device with another code is a dealer device but stays unauthenticated. */
	@Test
	public void wrongCodeForADealerDeviceIsNotAuthenticated() {
		scan(DEALER_DEVICE, "MMDAUTH-9999-0000");
		assertEquals("NO", MMDGenericPreferences.readString(RuntimeEnvironment.getApplication(), "AUTHENTICATED", ""));
		home();
		assertFalse(NewHomeScreenConstants.dealer);
	}
}
