package com.zalbetro.launch.MMDGeneric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import backend.DealerBackend;

/**
 * The start command (not a test of the suite: its native graphics need a Robolectric sandbox of their own, so it
 * runs alone, as mvn -B test -Dtest=AppStart): launches the app from the manifest's launcher with the dealer backend replacement on, walks the
 * splash screen and the first-run instruction to the home screen, prints its pages and items, and writes a
 * screenshot of it to home-screen.png in the build directory.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@BeforeClass
	public static void backend() throws Exception {
		DealerBackend.start();
	}

	@Test
	public void startsToTheHomeScreen() throws Exception {
		NewHomeScreen home = AppRun.home();
		Intent instruction = shadowOf(home).getNextStartedActivity();
		assertEquals(Instruction.class.getName(), instruction.getComponent().getClassName());
		Instruction overlay = AppRun.start(instruction);
		overlay.findViewById(R.id.layout1).dispatchTouchEvent(
				MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(overlay.isFinishing());
		shadowOf(Looper.getMainLooper()).idle();
		SharedPreferences prefs = home.getSharedPreferences("myPrefs", 0);
		ViewFlow flow = (ViewFlow) home.findViewById(R.id.viewflow);
		TitleProvider titles = (TitleProvider) flow.getAdapter();
		System.out.println("Home screen of " + prefs.getString("dealerName", "?"));
		for (int p = 0; p < flow.getChildCount(); p++) {
			System.out.println("[" + titles.getTitle(p) + "]");
			ListView list = AppRun.page(home, p);
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				System.out.println("  " + ((TextView) row.findViewById(R.id.txtViewTitle)).getText() + " - "
						+ ((TextView) row.findViewById(R.id.txtViewDescription)).getText());
			}
		}

		View root = home.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File buildDir = new File(getClass().getResource("/robolectric.properties").toURI()).getParentFile().getParentFile();
		File png = new File(buildDir, "home-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png);
		assertTrue(png.length() > 0);
	}
}
