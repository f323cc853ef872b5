package com.zalbetro.launch.MMDGeneric;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as the launcher does and follows the screens it opens. */
final class AppRun {

	private AppRun() {
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Turns the device's network off (a null active network). */
	static void offline() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** Starts the activity the manifest declares as MAIN/LAUNCHER. */
	static Activity launch() {
		Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		assertNotNull("no launcher activity in the manifest", intent);
		return start(intent);
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T start(Intent intent) {
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper (and waits for background tasks) until the activity starts another one. */
	static Intent nextStarted(Activity from, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(from).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		return null;
	}

	/** Empties the queues of started activities and services (Robolectric keeps one queue for the whole app). */
	static void drain() {
		android.app.Application app = RuntimeEnvironment.getApplication();
		while (shadowOf(app).getNextStartedActivity() != null || shadowOf(app).getNextStartedService() != null) {
		}
	}

	/** Launches the app and walks the splash screen to the home screen. */
	static NewHomeScreen home() {
		Activity splash = launch();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
		Intent next = nextStarted(splash, 10000);
		assertNotNull("the splash screen opened nothing", next);
		return start(next);
	}

	/** The list of page i of the home screen's ViewFlow. */
	static ListView page(NewHomeScreen home, int i) {
		ViewFlow flow = (ViewFlow) home.findViewById(R.id.viewflow);
		return firstList(flow.getChildAt(i));
	}

	private static ListView firstList(View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				ListView l = firstList(g.getChildAt(i));
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}
}
