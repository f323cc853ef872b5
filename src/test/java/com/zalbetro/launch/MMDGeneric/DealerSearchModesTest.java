package com.zalbetro.launch.MMDGeneric;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import backend.DealerBackend;

/**
 * Behind the engine's licence check (passed here by a shadow, in this test only): on an authorised dealer device
 * with the data the app downloaded, each Used Car item opens the search with its own action button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DealerSearchModesTest.ShadowRegistrationInfo.class)
public class DealerSearchModesTest {

	/** Lets the engine's licence check return. */
	@Implements(className = "com.pririlin.FullAPI.RegistrationInfo")
	public static class ShadowRegistrationInfo {
		@Implementation
		protected void CheckRegistration() {
		}
	}

	private static final int[] ACTIONS = { R.id.btn_spectrend, R.id.btn_fav, R.id.btn_carfax, R.id.btn_values,
			R.id.btn_recallnotice };

	@BeforeClass
	public static void backend() throws Exception {
		DealerBackend.start();
	}

	/** Taps a Used Car item of the dealer home screen and opens the search it starts, showing only the given button. */
	private static TheSearch search(String function, int button) {
		TheSearch search = AppRun.start(ValuationScreensTest.usedCar(function));
		for (int id : ACTIONS) {
			assertEquals(function + " " + search.getResources().getResourceEntryName(id), id == button ? View.VISIBLE
					: View.GONE, search.findViewById(id).getVisibility());
		}
		return search;
	}

	@Test
	public void eachUsedCarItemShowsItsOwnSearchButton() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		DealerAuthorizationTest.scan(DealerAuthorizationTest.DEALER_DEVICE, DealerAuthorizationTest.CODE);
		ValuationDataDownloadTest.download();

		TheSearch specs = search("VEHICLE_SPECS", R.id.btn_spectrend);
		specs.findViewById(R.id.btn_spectrend).performClick();
		SpecsTrends trends = AppRun.start(shadowOf(specs).getNextStartedActivityForResult().intent);
		String url = shadowOf((WebView) trends.findViewById(R.id.invoice)).getLastLoadedUrl();
		String sheet = url.substring(Constants.prod_specificationURL.length());
		HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, http.getResponseCode());
		assertArrayEquals(Files.readAllBytes(new File(DealerBackend.DATA, "valuation/" + sheet).toPath()),
				DealerBackend.readAll(http.getInputStream()));

		TheSearch favorites = search("FAVORITES", R.id.btn_fav);
		favorites.findViewById(R.id.btn_fav).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Cursor hotList = new FavoritesSQLiteAdapter(app).openToRead().queueAll();
		assertEquals(1, hotList.getCount());
		hotList.moveToFirst();
		assertEquals(favorites.lastVehicleInTheSearch.getString("VehicleVIN").toUpperCase(),
				hotList.getString(hotList.getColumnIndex(FavoritesSQLiteAdapter.KEY_CONTENT6)));

		search("HISTORY", R.id.btn_carfax);
	}
}
