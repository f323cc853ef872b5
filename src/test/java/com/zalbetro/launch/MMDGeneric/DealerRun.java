package com.zalbetro.launch.MMDGeneric;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.zalbetro.deus.rest.XHTTPService;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The home screen as the app reaches it, its items, and the services the screens start. */
final class DealerRun {

	private DealerRun() {
	}

	/** Launches the app to the home screen; the first-run Instruction it opens is left aside. */
	static NewHomeScreen home() {
		NewHomeScreen home = AppRun.home();
		shadowOf(home).getNextStartedActivity();
		return home;
	}

	/** Taps item pos of home page p and returns the Intent of the screen it opens (null if none). */
	static Intent tap(NewHomeScreen home, int p, int pos) {
		AppRun.page(home, p).performItemClick(null, pos, 0);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(home).getNextStartedActivity();
	}

	static <T extends Activity> T open(NewHomeScreen home, int p, int pos) {
		Intent intent = tap(home, p, pos);
		assertNotNull("the item opened nothing", intent);
		return AppRun.start(intent);
	}

	/** Has HTTPS connections trust the geocoding replacement's certificate (stubs/data/dealer/geocode.p12). */
	static void trustGeocodeCertificate() throws Exception {
		KeyStore trusted = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream("stubs/data/dealer/geocode.p12")) {
			trusted.load(in, "changeit".toCharArray());
		}
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(trusted);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(null, tmf.getTrustManagers(), null);
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
	}

	/** Runs the push and REST services the screens started (on a device they run in the background). */
	static void runServices() {
		Application app = RuntimeEnvironment.getApplication();
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			String name = i.getComponent().getClassName();
			if (name.equals(XHTTPService.class.getName())) {
				Robolectric.buildIntentService(XHTTPService.class, i).create().handleIntent();
			} else if (name.equals(GCMIntentService.class.getName())) {
				Robolectric.buildIntentService(GCMIntentService.class, i).create().handleIntent();
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
