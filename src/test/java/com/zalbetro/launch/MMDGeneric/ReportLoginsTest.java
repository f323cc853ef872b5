/*
 * Walks the profile screens as a dealer device would. Preferences first mark the device as
 * authorised. Each login screen is reached by clicking a row of a ListActivity and building the
 * activity that click started. Each save button writes its fields to preferences, and the test
 * reads them back under the keys the report lists use.
 */
package com.zalbetro.launch.MMDGeneric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.zalbetro.deus.utils.MMDGenericPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * For an authorised dealer, Profile → Dealer Details → CARFAX / AutoCheck Details, and Profile → Time
 * Highway Login store the logins under the keys CarfaxList and AutoCheckList read.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportLoginsTest {

	/**
	 * Clicks a row, checks that the started intent targets the expected screen, then builds that
	 * screen from the same intent so its extras arrive; from must be a ListActivity or the cast
	 * fails.
	 */
	static <T extends Activity> T open(Class<T> screen, Activity from, int row) {
		((android.app.ListActivity) from).getListView().performItemClick(null, row, row);
		Intent started = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(screen, started).setup().get();
	}

	static void type(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	@Test
	public void loginsAreStoredForTheirReaders() {
		Context app = RuntimeEnvironment.getApplication();
		// As Details stores an authorised dealer device.
		MMDGenericPreferences.writeString(app, "AUTHENTICATED", "YES");
		MMDGenericPreferences.writeString(app, "DEALER", "Dealer");
		Profile profile = Robolectric.buildActivity(Profile.class).setup().get();
		Details details = open(Details.class, profile, 2);

		CarfaxLogin carfax = open(CarfaxLogin.class, details, 0);
		type(carfax, R.id.carfaxdealerIdValue, "cf1029384");
		type(carfax, R.id.carfaxpswdValue, "dealer-pass");
		carfax.findViewById(R.id.carfaxSave).performClick();
		// The user id is stored upper-cased (typed cf1029384, stored CF1029384), while the
		// password is kept exactly as typed.
		assertEquals("CF1029384", MMDGenericPreferences.readString(app, "CFUID", ""));
		assertEquals("dealer-pass", MMDGenericPreferences.readString(app, "CFPSWD", ""));

		AutoCheckLogin autoCheck = open(AutoCheckLogin.class, details, 2);
		type(autoCheck, R.id.autocheckdealerIdValue, "AC557201");
		autoCheck.findViewById(R.id.autocheckSave).performClick();
		assertEquals("AC557201", MMDGenericPreferences.readString(app, "ACUID", ""));
		// No password field is filled on this screen, yet a fixed value of six x characters is
		// stored for it.
		assertEquals("xxxxxx", MMDGenericPreferences.readString(app, "ACPSWD", ""));

		// This login hangs off row 1 of Profile itself, not off Details.
		TimeHighwayLogin timeHighway = open(TimeHighwayLogin.class, profile, 1);
		type(timeHighway, R.id.thwayuserid, "dealer7");
		type(timeHighway, R.id.thwaypwd, "th-pass");
		timeHighway.findViewById(R.id.thwaysave).performClick();
		assertEquals("dealer7", MMDGenericPreferences.readString(app, "THWAYUSERID", ""));
		assertEquals("th-pass", MMDGenericPreferences.readString(app, "THWAYPWD", ""));
	}
}
