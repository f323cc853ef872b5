package com.zalbetro.launch.MMDGeneric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;


import backend.DealerBackend;

import com.zalbetro.deus.dbutils.DBHandler;

import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Moving between screens as the app does: the home screen, then each screen the previous one starts. */
final class ToolkitScreens {
	private ToolkitScreens() {
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The app started by its launcher up to the home screen, with what that starts on its own set aside. */
	static NewHomeScreen home() {
		NewHomeScreen home = AppRun.home();
		shadowOf(Looper.getMainLooper()).idle();
		while (shadowOf(home).getNextStartedActivity() != null) {
		}
		return home;
	}

	/** Opens the screen {@code from} has just started, from the very Intent it started it with. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		T opened = Robolectric.buildActivity(screen, started).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return opened;
	}

	/** Whether the dealer backend has received (within a few seconds) a request whose URI holds {@code part}. */
	static boolean received(String part) throws InterruptedException {
		for (int i = 0; i < 250; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (String uri : DealerBackend.requests()) {
				if (uri.contains(part)) {
					return true;
				}
			}
			Thread.sleep(20);
		}
		return false;
	}

	/**
	 * DBHandler keeps its open database in static fields, which outlive the test's application; a new test starts
	 * with a new database, as a new install would.
	 */
	static void resetDatabase() {
		ReflectionHelpers.setStaticField(DBHandler.class, "mInstance", null);
		ReflectionHelpers.setStaticField(DBHandler.class, "mHelper", null);
		((Map<?, ?>) ReflectionHelpers.getStaticField(DBHandler.class, "mConnectionPool")).clear();
	}
}
