/*
 * Drives the accident toolkit through Robolectric: each test taps the toolkit row on a launched
 * home screen, then walks on with ToolkitScreens.next, which opens each screen from the exact
 * Intent the previous one started. The dealer backend runs for the whole class, and the database
 * is reset before every test. Whether data persists is checked by reopening the toolkit from a new
 * home screen, so the values read back can only come from what an earlier screen stored.
 */
package com.zalbetro.launch.MMDGeneric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;


import backend.DealerBackend;

import com.zalbetro.deus.utils.MMDGenericPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Accident toolkit, reached from the home screen's "My Tools" page: policy, drivers, witnesses, locations, photos, voice notes. */
@RunWith(RobolectricTestRunner.class)
public class ToolkitTest {

	/**
	 * Started once per class; ToolkitScreens.received later scans the backend's request log for
	 * usage reports.
	 */
	@BeforeClass
	public static void backend() throws Exception {
		DealerBackend.start();
	}

	@Before
	public void newInstall() {
		// Without this, the DBHandler singleton from an earlier test keeps its database, and
		// counts such as one driver row or zero after delete would include that test's rows.
		ToolkitScreens.resetDatabase();
	}

	private static AutoInsuranceToolkit toolkit() {
		return toolkit(ToolkitScreens.home());
	}

	private static AutoInsuranceToolkit toolkit(NewHomeScreen home) {
		ListView tools = (ListView) home.findViewById(R.id.listView_MyTool);
		// The position is taken from where ACCIDENTAL_TOOLKIT sits in the retail My Tools function
		// array, so the tap follows that array's order.
		int row = Arrays.asList(NewHomeScreenConstants.retail_function_MyTool).indexOf("ACCIDENTAL_TOOLKIT");
		tools.performItemClick(null, row, row);
		// next fails unless the started Intent names AutoInsuranceToolkit, and builds the screen
		// from that Intent so its extras reach it.
		return ToolkitScreens.next(home, AutoInsuranceToolkit.class);
	}

	/**
	 * Positions in the toolkit menu, as the tests use them: 0 policy, 1 driver, 2 witness, 3
	 * location, 4 voice notes, 5 photo.
	 */
	private static <T extends Activity> T row(ListActivity menu, int position, Class<T> screen) {
		menu.getListView().performItemClick(null, position, position);
		return ToolkitScreens.next(menu, screen);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void tap(Activity a, int position) {
		ListView list = (ListView) a.findViewById(R.id.contentlist);
		// The adapter's own item id is passed, so click handlers that read the id get the real
		// one; idling afterwards lets any dialog or started screen appear.
		list.performItemClick(null, position, list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Acts on the most recent dialog, so it must come straight after the tap that opened the
	 * delete confirmation.
	 */
	private static void confirm() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int rows(Activity a) {
		// Counts the saved records shown in the screen's content list.
		return ((ListView) a.findViewById(R.id.contentlist)).getCount();
	}

	@Test
	public void menuCallsTheCollisionCentreAndPolicyIsKept() throws Exception {
		AutoInsuranceToolkit tk = toolkit();
		assertEquals(6, tk.getListAdapter().getCount());
		// received polls up to 250 times, idling the main looper and sleeping 20 ms each round, so
		// it waits about five seconds for this usage query.
		assertTrue(ToolkitScreens.received("&USAGE_TYPE=7&USAGE_COUNT=1"));
		tk.findViewById(R.id.button2).performClick();
		Intent call = shadowOf(tk).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:2175550105", call.getDataString());

		Policy policy = row(tk, 0, Policy.class);
		type(policy, R.id.carfaxdealerIdValue, "Acme Mutual");
		type(policy, R.id.carfaxpswdValue, "PN-4471");
		type(policy, R.id.carfaxdealerIdValue1, "Dana Reyes");
		type(policy, R.id.carfaxpswdValue1, "5550104242");
		policy.findViewById(R.id.carfaxSave).performClick();
		assertTrue(policy.isFinishing());

		// A new home screen and toolkit, so these fields are filled from storage rather than from
		// the Policy instance above.
		Policy again = row(toolkit(), 0, Policy.class);
		assertEquals("Acme Mutual", text(again, R.id.carfaxdealerIdValue));
		assertEquals("PN-4471", text(again, R.id.carfaxpswdValue));
		assertEquals("Dana Reyes", text(again, R.id.carfaxdealerIdValue1));
		assertEquals("5550104242", text(again, R.id.carfaxpswdValue1));
	}

	@Test
	public void callFallsBackToTheServiceNumber() {
		// The home screen is launched before the phone number is blanked, so the app's own startup
		// cannot write it back afterwards.
		NewHomeScreen home = ToolkitScreens.home();
		// a dealer config without a collision centre number
		MMDGenericPreferences.writeString(ToolkitScreens.app(), MMDGenericPreferences.Key.COLLISIONPHONE, "");
		// Reusing this home screen keeps the blanked preference; toolkit() would launch the app
		// again.
		AutoInsuranceToolkit tk = toolkit(home);
		tk.findViewById(R.id.button2).performClick();
		// With the collision number empty, the call goes to the other stored number instead.
		assertEquals("tel:2175550101", shadowOf(tk).getNextStartedActivity().getDataString());
	}

	@Test
	public void driverAddedShownAndDeleted() {
		Driver driver = row(toolkit(), 1, Driver.class);
		type(driver, R.id.content1, "Sam Ortiz");
		type(driver, R.id.content2, "D1234567");
		type(driver, R.id.content3, "5550107788");
		driver.findViewById(R.id.add).performClick();
		assertTrue(driver.isFinishing());

		driver = row(toolkit(), 1, Driver.class);
		assertEquals(1, rows(driver));
		tap(driver, 0); // the row tap shows that driver (S-3)
		// In the shown dialog's view, child index 2 holds the licence number.
		TextView licence = (TextView) ((android.view.ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(2);
		assertEquals("D1234567", licence.getText().toString());
		// Dismissed so that the later confirm() picks the delete dialog, not this one.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		driver.findViewById(R.id.button2).performClick();
		ViewDriver list = ToolkitScreens.next(driver, ViewDriver.class);
		tap(list, 0);
		DetailDriver detail = ToolkitScreens.next(list, DetailDriver.class);
		assertEquals("Sam Ortiz", text(detail, R.id.text1));
		assertEquals("D1234567", text(detail, R.id.text2));
		assertEquals("5550107788", text(detail, R.id.text3));

		list.findViewById(R.id.imgbtn2).performClick();
		DeleteDriver delete = ToolkitScreens.next(list, DeleteDriver.class);
		tap(delete, 0);
		confirm();
		// The delete screen's list refreshes in place after the confirmation, dropping to zero
		// rows.
		assertEquals(0, rows(delete));
	}

	@Test
	public void witnessAddedShownAndDeleted() {
		Witness witness = row(toolkit(), 2, Witness.class);
		type(witness, R.id.content1, "Lee Park");
		type(witness, R.id.content2, "W7654321");
		type(witness, R.id.content3, "5550103344");
		witness.findViewById(R.id.add).performClick();
		assertTrue(witness.isFinishing());

		witness = row(toolkit(), 2, Witness.class);
		assertEquals(1, rows(witness));
		witness.findViewById(R.id.button2).performClick();
		ViewWitness list = ToolkitScreens.next(witness, ViewWitness.class);
		tap(list, 0);
		DetailWitness detail = ToolkitScreens.next(list, DetailWitness.class);
		assertEquals("Lee Park", text(detail, R.id.text1));
		assertEquals("W7654321", text(detail, R.id.text2));
		assertEquals("5550103344", text(detail, R.id.text3));
		// Back on the detail screen starts ViewWitness again instead of simply finishing, so the
		// list is taken from what detail started.
		detail.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		list = ToolkitScreens.next(detail, ViewWitness.class);

		list.findViewById(R.id.imgbtn2).performClick();
		DeleteWitness delete = ToolkitScreens.next(list, DeleteWitness.class);
		tap(delete, 0);
		confirm();
		assertEquals(0, rows(delete));
	}

	@Test
	public void locationFromGpsShownAndDeleted() {
		// Permission and a last known GPS fix are set before RecordLocation opens, because its GPS
		// button reads that fix.
		shadowOf(ToolkitScreens.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(41.8781);
		fix.setLongitude(-87.6298);
		fix.setAltitude(181.0);
		LocationManager lm = (LocationManager) ToolkitScreens.app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

		RecordLocation record = row(toolkit(), 3, RecordLocation.class);
		record.findViewById(R.id.imgbtn2).performClick();
		assertEquals("41.8781", text(record, R.id.content1));
		// The first save stores the GPS fix; the second, after reopening, stores the typed
		// address, which gives the two rows counted below.
		record.findViewById(R.id.add).performClick();

		record = row(toolkit(), 3, RecordLocation.class);
		type(record, R.id.content1, "State & Madison");
		type(record, R.id.content2, "State St");
		type(record, R.id.content3, "Library");
		record.findViewById(R.id.add).performClick();

		record = row(toolkit(), 3, RecordLocation.class);
		assertEquals(2, rows(record));
		record.findViewById(R.id.button2).performClick();
		ViewRecordLocation list = ToolkitScreens.next(record, ViewRecordLocation.class);
		tap(list, 0);
		DetailRecordLocation detail = ToolkitScreens.next(list, DetailRecordLocation.class);
		assertEquals("41.8781", text(detail, R.id.text1));
		assertEquals("-87.6298", text(detail, R.id.text2));
		// The altitude shows as Double.toString gives it, so 181.0 keeps its decimal.
		assertEquals("181.0", text(detail, R.id.text3));
		detail.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		list = ToolkitScreens.next(detail, ViewRecordLocation.class);

		list.findViewById(R.id.imgbtn2).performClick();
		DeleteRecordLocation delete = ToolkitScreens.next(list, DeleteRecordLocation.class);
		tap(delete, 0);
		confirm();
		// One of the two saved locations is deleted, so one row remains.
		assertEquals(1, rows(delete));
	}

	@Test
	public void photoSavedUnderTheTypedName() {
		shadowOf(ToolkitScreens.app()).grantPermissions(Manifest.permission.CAMERA);
		// The photo is written to external storage, so the storage must read as mounted.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Photo photo = row(toolkit(), 5, Photo.class);
		type(photo, R.id.the_text, "rear-bumper");
		photo.findViewById(R.id.button1).performClick();
		MainActivity camera = ToolkitScreens.next(photo, MainActivity.class);

		SurfaceView surface = (SurfaceView) ((FrameLayout) camera.findViewById(R.id.camera_preview)).getChildAt(0);
		// The shadow surface never creates itself, so its callbacks are fired by hand with a 320
		// by 240 size to start the preview before the picture is taken.
		for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(surface.getHolder());
			cb.surfaceChanged(surface.getHolder(), 0, 320, 240);
		}
		camera.findViewById(R.id.takepicture).performClick();
		// The file name is the text typed on the Photo screen plus .jpg.
		File saved = new File(Environment.getExternalStorageDirectory(), "My_Mobile_Dealer/Photos/rear-bumper.jpg");
		assertTrue(saved.getPath(), saved.isFile());
	}

	@Test
	public void voiceNoteRecordedListedAndPlayed() throws Exception {
		shadowOf(ToolkitScreens.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		AudioRecorder rec = row(toolkit(), 4, AudioRecorder.class);
		rec.findViewById(R.id.btnStart).performClick();
		// The recorder is read from the activity's field so its shadow can report the source and
		// output path it was given.
		MediaRecorder mic = ReflectionHelpers.getField(rec, "recorder");
		ShadowMediaRecorder shadowMic = shadowOf(mic);
		assertEquals(MediaRecorder.AudioSource.MIC, shadowMic.getAudioSource());
		String path = shadowMic.getOutputPath();
		// Writing a file at the recorder's output path gives the stop step a file to list.
		FileOutputStream sound = new FileOutputStream(path); // what the microphone records
		sound.write(new byte[] { 1, 2, 3 });
		sound.close();
		rec.findViewById(R.id.btnStop).performClick();

		ListView notes = (ListView) rec.findViewById(R.id.list);
		assertEquals(1, notes.getCount());
		// The list shows the bare file name, not the full path.
		assertEquals(new File(path).getName(), notes.getItemAtPosition(0));
		// Registers a 2000 ms duration for this source; without media info the shadow player
		// cannot prepare it, and playback would not start.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(2000, 0));
		notes.performItemClick(null, 0, 0);
		MediaPlayer player = ReflectionHelpers.getField(rec, "player");
		// Tapping the note starts playback with the recorded file as the player's data source.
		assertTrue(player.isPlaying());
		assertEquals(DataSource.toDataSource(path), shadowOf(player).getDataSource());
	}
}
