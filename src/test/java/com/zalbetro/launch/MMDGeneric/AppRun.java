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

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts the app as the launcher does and follows the screens it opens. */
final class AppRun {

	private AppRun() {
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private static Context owner;
	private static final AtomicInteger running = new AtomicInteger();
	private static final ExecutorService threads = Executors.newCachedThreadPool();

	/**
	 * Runs the app's AsyncTasks on real threads (so a task the main thread waits for still ends) and counts the
	 * ones not yet done, so settle() can wait for them.
	 */
	private static void trackBackground() {
		if (owner != app()) {
			owner = app();
			ShadowPausedAsyncTask.overrideExecutor(task -> {
				running.incrementAndGet();
				threads.execute(() -> {
					try {
						task.run();
					} finally {
						running.decrementAndGet();
					}
				});
			});
		}
	}

	/** Runs the main looper until it and the app's background tasks are idle (at most 20 s). */
	static void settle() {
		trackBackground();
		long end = System.currentTimeMillis() + 20000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (running.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		} while (System.currentTimeMillis() < end);
		throw new AssertionError("the app's background tasks did not end");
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
		trackBackground();
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the app until the activity has started another one (null when it does not). */
	static Intent nextStarted(Activity from) {
		settle();
		return shadowOf(from).getNextStartedActivity();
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
		Intent next = nextStarted(splash);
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
