package com.zalbetro.launch.MMDGeneric;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.zalbetro.deus.utils.MMDGenericPreferences;
import com.zalbetro.utils.MMDGeneric.DataAccessor;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.DealerBackend;
import backend.EngineEndpoints;

/**
 * The home screen sends valuation entries to the update notice until the data is loaded; Profile
 * downloads the data zip, unzips it into the files folder, deletes the zip and sets the data flag.
 */
@RunWith(RobolectricTestRunner.class)
public class ValuationDataDownloadTest {

	@BeforeClass
	public static void startBackend() throws Exception {
		DealerBackend.start();
	}

	/** Taps "What's It Worth" (retail home, My Ride row 4) and returns the screen it starts. */
	private static Intent tapVehicleWorth() {
		NewHomeScreen home = Robolectric.buildActivity(NewHomeScreen.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		while (shadowOf(home).getNextStartedActivity() != null) {
		}
		ListView myRide = (ListView) home.findViewById(R.id.listView_myride);
		myRide.performItemClick(null, 4, 4);
		return shadowOf(home).getNextStartedActivity();
	}

	/** Saving personal details sets the flag that makes Profile fetch the data on opening; waits for the unzip. */
	static void download() throws InterruptedException {
		Context app = RuntimeEnvironment.getApplication();
		MMDGenericPreferences.writeString(app, "BBDbase", "Update");
		Robolectric.buildActivity(Profile.class).setup();
		File zip = new File(app.getFilesDir(), Constants.FILE1);
		File lastFile = new File(app.getFilesDir(), "file21.bbx");
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end
				&& !(lastFile.exists() && !zip.exists()
				&& "Update".equals(MMDGenericPreferences.readString(app, "BBDbase", "")));) {
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void profileDownloadsTheDataAndOpensTheValuationSearch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		File files = app.getFilesDir();
		Intent notice = tapVehicleWorth();
		assertEquals(BBUpdateDialog.class.getName(), notice.getComponent().getClassName());
		BBUpdateDialog dialog = Robolectric.buildActivity(BBUpdateDialog.class, notice).setup().get();
		dialog.findViewById(R.id.savebbupdatedialog).performClick();
		assertEquals(NewHomeScreen.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());

		download();
		File zip = new File(files, Constants.FILE1);
		File[] served = EngineEndpoints.DIR.listFiles();
		assertTrue(DealerBackend.requests().contains(EngineEndpoints.DATA_PATH));
		assertFalse(zip.exists());
		for (File f : served) {
			assertArrayEquals(f.getName(), Files.readAllBytes(f.toPath()), Files.readAllBytes(new File(files, f.getName()).toPath()));
		}
		assertEquals("Update", MMDGenericPreferences.readString(app, "BBDbase", ""));

		// The data is readable up to the licence check, which refuses the app's lookups.
		DataAccessor da = new DataAccessor(files.getPath(), "HruIIpI6pI8puHptup9E", "U");
		assertEquals("03/01/2013", da.getPubDateString());
		assertEquals("CA:California", da.getStateAbbrevs().get(1));
		assertTrue(da.getYears().isEmpty());

		assertEquals(TheSearch.class.getName(), tapVehicleWorth().getComponent().getClassName());
	}
}
