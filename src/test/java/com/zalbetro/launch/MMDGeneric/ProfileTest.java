/*
 * Tests the profile screens reached from the home screen's My Ride list. Each test starts from a
 * reset toolkit database and opens Profile by finding the PROFILE_SETUP row in the function list
 * the dealer flag selects, then follows started intents with ToolkitScreens.next. personalDetails
 * fills in and saves the registration form, and runRequests then runs each queued XHTTPService
 * request on the test thread so the backend's ToolkitEndpoints records the customer. The dealer
 * test scans an authorisation code through CaptureActivity and feeds the result back to Details.
 * It then checks the extra Profile rows and that principal credentials are saved and read back.
 */
package com.zalbetro.launch.MMDGeneric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.scanner.CaptureActivity;
import com.zalbetro.deus.rest.XHTTPService;
import com.zalbetro.deus.utils.MMDGenericPreferences;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.DealerBackend;
import backend.ToolkitEndpoints;

/** "My Ride" -> My Profile: its rows, change dealership, personal details (registration) and principal credentials. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@BeforeClass
	public static void backend() throws Exception {
		DealerBackend.start();
	}

	@Before
	public void newInstall() {
		// Each test starts as a new install, so data saved by one test does not change the Profile
		// rows of the next.
		ToolkitScreens.resetDatabase();
		Crouton.cancelAllCroutons(); // alerts other tests left queued in Crouton's app-wide queue
	}

	private static Profile profile(NewHomeScreen home) {
		ListView ride = (ListView) home.findViewById(R.id.listView_myride);
		// The row is found by its function name in the dealer or retail array, so its index
		// follows that array's order in either variant.
		List<String> rows = Arrays.asList(NewHomeScreenConstants.dealer ? NewHomeScreenConstants.dealer_function_myride
				: NewHomeScreenConstants.retail_function_myride);
		ride.performItemClick(null, rows.indexOf("PROFILE_SETUP"), 0);
		return ToolkitScreens.next(home, Profile.class);
	}

	private static PersonalDetails personalDetails(String first, String last, String email, String phone, String vin) {
		Profile profile = profile(ToolkitScreens.home());
		// Row 0 of Profile opens PersonalDetails.
		profile.getListView().performItemClick(null, 0, 0);
		PersonalDetails pd = ToolkitScreens.next(profile, PersonalDetails.class);
		// The two arrays are parallel: ids[i] receives values[i].
		int[] ids = { R.id.fnameValue, R.id.lnameValue, R.id.emailValue, R.id.phoneValue, R.id.vinValue };
		String[] values = { first, last, email, phone, vin };
		for (int i = 0; i < ids.length; i++) {
			((EditText) pd.findViewById(ids[i])).setText(values[i]);
		}
		pd.findViewById(R.id.save).performClick();
		// Idling lets the save's posted work, such as starting screens, run before the caller
		// checks the result.
		shadowOf(Looper.getMainLooper()).idle();
		return pd;
	}

	/** Runs the REST requests the app has handed to XHTTPService, as the service would. */
	private static void runRequests() {
		Intent request;
		// Requests run one by one on the test thread, in the order they were started, until the
		// queue is empty. A request queued while another runs is also picked up.
		while ((request = shadowOf(ToolkitScreens.app()).getNextStartedService()) != null) {
			Robolectric.buildIntentService(XHTTPService.class, request).create().handleIntent();
		}
	}

	@Test
	public void retailProfileListsPersonalDetailsAndChangesDealership() {
		Profile profile = profile(ToolkitScreens.home());
		assertEquals(1, profile.getListAdapter().getCount()); // no dealer device, no Time Highway login
		profile.findViewById(R.id.changeDealership).performClick();
		// idleFor advances the clock 200 ms, so delayed work posted by the click has run before
		// the started activity is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// the dealer count the start stored (one dealer in appconfig.xml)
		assertEquals(SplashValuesOne.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());

		profile.getListView().performItemClick(null, 0, 0);
		ToolkitScreens.next(profile, PersonalDetails.class);
	}

	@Test
	public void savedPersonalDetailsRegisterTheCustomerAndDevice() {
		// The VIN is entered in lower case, and the registered customer's VIN is expected in upper
		// case.
		PersonalDetails pd = personalDetails("Maria", "Lopez", "maria.lopez@mail.example", "2175550177", "1g1zt51806f100001");
		// Details, then Profile above it (the most recent start comes first)
		assertEquals(Profile.class.getName(), shadowOf(pd).getNextStartedActivity().getComponent().getClassName());
		assertEquals(Details.class.getName(), shadowOf(pd).getNextStartedActivity().getComponent().getClassName());
		// This sends the registration to the backend, where ToolkitEndpoints stores the customer
		// and the device.
		runRequests();

		// The last customer with this e-mail is kept, and customers with other e-mails are
		// ignored.
		ToolkitEndpoints.Customer customer = null;
		for (ToolkitEndpoints.Customer c : ToolkitEndpoints.customers()) {
			if (c.details.get("EMAIL").equals("maria.lopez@mail.example")) {
				customer = c;
			}
		}
		assertEquals("60016", customer.dealer);
		assertEquals("Lopez", customer.details.get("LAST_NAME"));
		assertEquals("1G1ZT51806F100001", customer.details.get("VIN"));
		// The device record is keyed by Constants.GCM_DEVICEID.
		assertEquals("Android", customer.devices.get(Constants.GCM_DEVICEID).get("DEVICE_TYP"));
		assertEquals("2175550177", MMDGenericPreferences.readString(pd, "PHONE", ""));
	}

	@Test
	public void registrationKeepsThePlusOfTheEmail() {
		// In form or URL encoding an unescaped "+" decodes as a space, so this checks that the
		// e-mail reaches the backend unchanged.
		personalDetails("Maria", "Lopez", "maria+cars@mail.example", "2175550177", "1G1ZT51806F100001");
		runRequests();

		ToolkitEndpoints.Customer customer = null;
		for (ToolkitEndpoints.Customer c : ToolkitEndpoints.customers()) {
			if (c.details.get("EMAIL").equals("maria+cars@mail.example")) {
				customer = c;
			}
		}
		assertNotNull("no customer with the e-mail maria+cars@mail.example", customer);
	}

	@Test
	public void missingLastNameIsRefusedAndNothingSent() {
		PersonalDetails pd = personalDetails("Maria", "", "maria.lopez@mail.example", "2175550177", "1G1ZT51806F100001");
		assertNull(shadowOf(pd).getNextStartedActivity());
		assertEquals("", MMDGenericPreferences.readString(pd, "FNAME", ""));
		// The message is searched in the whole window's view tree, because its view is attached to
		// the activity's window rather than a separate dialog.
		assertTrue(shows((ViewGroup) pd.getWindow().getDecorView(), "Please enter valid details."));
	}

	/**
	 * Depth-first search of the view tree for a TextView whose text equals the given string
	 * exactly.
	 */
	private static boolean shows(ViewGroup group, String text) {
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i) instanceof TextView && text.equals(((TextView) group.getChildAt(i)).getText().toString())
					|| group.getChildAt(i) instanceof ViewGroup && shows((ViewGroup) group.getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void authorisedDealerDeviceKeepsPrincipalCredentials() {
		// the device's id as the app's setup stores it: a dealer device the authorisation service lists
		MMDGenericPreferences.writeString(ToolkitScreens.app(), MMDGenericPreferences.Key.DEVICEID, "354795050123456");
		PersonalDetails pd = personalDetails("Ann", "Kim", "ann.kim@mail.example", "2175550188", "2HGES16575H500001");
		shadowOf(pd).getNextStartedActivity(); // Profile, above Details
		Details details = ToolkitScreens.next(pd, Details.class);
		details.findViewById(R.id.getAuth).performClick();
		// Details starts the scanner for a result, and the test builds CaptureActivity from that
		// intent itself.
		Intent scan = shadowOf(details).getNextStartedActivityForResult().intent;
		CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		// The scanner's first content child is a form: its first child is the code field and its
		// second is the submit button.
		ViewGroup form = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(0)).setText("MMDAUTH-0001-2841");
		form.getChildAt(1).performClick();
		// The scanner's result code and data are delivered back to Details as its activity result.
		shadowOf(details).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());

		// Profile is reopened from a new home screen so that its rows reflect the authorisation.
		Profile profile = profile(ToolkitScreens.home());
		assertEquals(3, profile.getListAdapter().getCount()); // the dealer row (S-5)
		// Row 1 starts TimeHighwayLogin, and row 2 opens Details.
		profile.getListView().performItemClick(null, 1, 1);
		assertEquals(TimeHighwayLogin.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
		profile.getListView().performItemClick(null, 2, 2);
		details = ToolkitScreens.next(profile, Details.class);
		// Row 1 of Details opens Principal.
		details.getListView().performItemClick(null, 1, 1);
		Principal principal = ToolkitScreens.next(details, Principal.class);
		((EditText) principal.findViewById(R.id.puidValue)).setText("principal7");
		((EditText) principal.findViewById(R.id.ppwdValue)).setText("s3cret");
		principal.findViewById(R.id.save).performClick();
		// Saving finishes Principal, and reopening it from Details must show the stored user id
		// and password.
		assertTrue(principal.isFinishing());

		details.getListView().performItemClick(null, 1, 1);
		principal = ToolkitScreens.next(details, Principal.class);
		assertEquals("principal7", ((EditText) principal.findViewById(R.id.puidValue)).getText().toString());
		assertEquals("s3cret", ((EditText) principal.findViewById(R.id.ppwdValue)).getText().toString());
	}
}
