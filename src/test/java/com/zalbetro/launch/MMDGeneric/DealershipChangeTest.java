package com.zalbetro.launch.MMDGeneric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbetro.deus.activity.SetupWizard;
import com.zalbetro.deus.dbutils.DBHandler;
import com.zalbetro.deus.rest.XHTTPService;
import com.zalbetro.deus.utils.MMDGenericPreferences;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.DealerBackend;
import backend.StartEndpoints;

/** Change of dealership from Profile (SplashValuesOne, SplashValues) and the setup wizard. */
@RunWith(RobolectricTestRunner.class)
public class DealershipChangeTest {

	@BeforeClass
	public static void backend() throws Exception {
		DealerBackend.start();
	}

	/** One dealer in appconfig: Profile's Change Dealership reloads its config and returns to Profile. */
	@Test
	public void changeDealershipReloadsTheSingleDealerAndReturnsToProfile() throws Exception {
		NewHomeScreen home = AppRun.home();
		MMDGenericPreferences.writeString(home, MMDGenericPreferences.Key.DEVICEID, "354795050123456");
		SharedPreferences prefs = MMDGenericPreferences.getPreferences(home);
		prefs.edit().putString("salesPhone", "stale").commit();
		AppRun.drain();
		AppRun.page(home, 0).performItemClick(null, 0, 0);
		Profile profile = AppRun.start(shadowOf(home).getNextStartedActivity());
		profile.findViewById(R.id.changeDealership).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
		Intent next = AppRun.nextStarted(profile);
		assertEquals(SplashValuesOne.class.getName(), next.getComponent().getClassName());
		assertEquals("btnupdateYES", prefs.getString("btnupdate", ""));

		SplashValuesOne one = AppRun.start(next);
		next = AppRun.nextStarted(one);
		assertEquals(Profile.class.getName(), next.getComponent().getClassName());
		assertEquals("2175550102", prefs.getString("salesPhone", ""));
		assertEquals("mmd", prefs.getString("GETDEALER", ""));
		assertEquals(1, StartEndpoints.usageCount("60016", "354795050123456", "33"));
	}

	@Test
	public void singleDealerConfigWithoutChoiceCountsIsStillStored() {
		SharedPreferences prefs = AppRun.home().getSharedPreferences("myPrefs", 0);
		prefs.edit().putString("DEALERCONFIG_SINGLE", "nocounts").putString("btnupdate", "btnupdateYES").commit();
		AppRun.drain();
		SplashValuesOne one = AppRun.start(new Intent(AppRun.app(), SplashValuesOne.class));
		assertEquals(Profile.class.getName(), AppRun.nextStarted(one).getComponent().getClassName());
		assertEquals("2175550188", prefs.getString("salesPhone", ""));
	}

	/** The picker lists the dealers of appconfig and stores the picked dealer's bundled config. */
	@Test
	public void pickerListsAppconfigDealersAndStoresThePickedConfig() throws Exception {
		SharedPreferences prefs = AppRun.home().getSharedPreferences("myPrefs", 0);
		prefs.edit().putString("salesPhone", "stale").putString("partsEmail", "").commit();
		SplashValues picker = AppRun.start(new Intent(AppRun.app(), SplashValues.class));
		ListView list = (ListView) picker.findViewById(R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		TextView title = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.title);
		assertEquals("MMD", title.getText().toString());
		list.performItemClick(null, 0, 0);
		AppRun.settle();
		assertEquals("mmdconfig", prefs.getString("DEALERCONFIG", ""));
		assertEquals("2175550102", prefs.getString("salesPhone", ""));
		assertEquals("parts@mmd-motors.example", prefs.getString("partsEmail", ""));

		// ImageTextListViewActivity (nothing starts it) lists the same dealers and keeps the pick.
		prefs.edit().putString("DEALERCONFIG", "").commit();
		ListView same = (ListView) AppRun.start(new Intent(AppRun.app(), ImageTextListViewActivity.class)).findViewById(R.id.list);
		same.performItemClick(null, 0, 0);
		assertEquals("mmdconfig", prefs.getString("DEALERCONFIG", ""));
	}

	/** SetupWizard (nothing starts it): config, then inventory, through XHTTPService, then the home screen. */
	@Test
	public void setupWizardLoadsConfigAndInventoryThenOpensHome() {
		SetupWizard wizard = AppRun.start(new Intent(AppRun.app(), SetupWizard.class));
		for (String path : new String[] { StartEndpoints.CONFIG_PATH + "mmdconfig.xml", "/webservices/inventoryparks.php" }) {
			Intent request = shadowOf(wizard).getNextStartedService();
			assertNotNull(path, request);
			assertEquals(XHTTPService.class.getName(), request.getComponent().getClassName());
			Robolectric.buildIntentService(XHTTPService.class, request).create().handleIntent();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(DealerBackend.requests().get(DealerBackend.requests().size() - 1).startsWith(path));
		}
		assertEquals("mmd_header_logo.png", MMDGenericPreferences.readString(wizard, MMDGenericPreferences.Key.HEADERIMAGE, ""));
		assertEquals(NewHomeScreen.class.getName(), shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
		assertTrue(wizard.isFinishing());
	}

	@Test
	public void setupWizardLoadsTheConfiguredDealersInventory() {
		ToolkitScreens.resetDatabase();
		MMDGenericPreferences.writeLong(AppRun.app(), MMDGenericPreferences.Key.CONFIGFILEUPDATETIME.getKeyName(),
				System.currentTimeMillis()); // the config is current: the wizard goes straight to the inventory
		MMDGenericPreferences.writeString(AppRun.app(), MMDGenericPreferences.Key.VEHICLEINVENTORYURL,
				"http://inventory.example/webservices/inventoryparks.php?DEALER_ID=");
		MMDGenericPreferences.writeString(AppRun.app(), MMDGenericPreferences.Key.DEALERID, "60017");
		SetupWizard wizard = AppRun.start(new Intent(AppRun.app(), SetupWizard.class));
		Robolectric.buildIntentService(XHTTPService.class, shadowOf(wizard).getNextStartedService()).create().handleIntent();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("/webservices/inventoryparks.php?DEALER_ID=60017",
				DealerBackend.requests().get(DealerBackend.requests().size() - 1));
		assertEquals(0, DBHandler.getInstance().getNewVehicles().size());
		assertEquals(1, DBHandler.getInstance().getPreOwnedVehicles().size());
		assertEquals("4T1BF1FK3CU200106", DBHandler.getInstance().getPreOwnedVehicles().get(0).getVin());
	}

	@Test
	public void setupWizardOfflineShowsTheNetworkProblemAndCloses() {
		AppRun.offline();
		Activity wizard = AppRun.start(new Intent(AppRun.app(), SetupWizard.class));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Network Problem", shadowOf(alert).getTitle().toString());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(wizard.isFinishing());
		assertNull(shadowOf(wizard).getNextStartedService());
	}
}
