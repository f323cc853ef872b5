/*
 * Runs once at process start. It initialises ACRA crash reporting and configures the shared
 * ImageLoader with a weak memory cache and an unlimited disc cache in app-specific external
 * storage. It then copies dealer setup values from the bundled appconfig.xml into
 * MMDGenericPreferences, where SetupWizard later reads the dealer config URL and device id.
 * Failures while reading the setup are logged and swallowed, so the app still starts.
 */
package com.zalbetro.deus.activity;

import android.app.Application;
import android.graphics.Bitmap;

import com.zalbetro.deus.utils.Logger;
import com.zalbetro.deus.utils.MMDGenericPreferences;
import com.zalbetro.deus.utils.XMLParser;
import com.zalbetro.launch.MMDGeneric.Constants;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Crash reports carry only the five listed fields, and the user is told by a toast.
 */
@ReportsCrashes(formKey = "", mode = ReportingInteractionMode.TOAST, resToastText = 0, customReportContent = { ReportField.APP_VERSION_NAME, ReportField.ANDROID_VERSION, ReportField.PHONE_MODEL, ReportField.DEVICE_ID, ReportField.STACK_TRACE }, mailTo = "defects@vendor.example")
public class MMDGenericApplication extends Application {

	@Override
	public void onCreate() {
		// Initialised before super.onCreate so crashes in the rest of startup are reported.
		ACRA.init(this);
		super.onCreate();

		// The cache folder sits in app-specific external storage; mkdir creates only this last
		// level.
		File cacheDir = new File(getExternalFilesDir(""), "imgcachedir");

		if (!cacheDir.exists()) {
			cacheDir.mkdir();
		}

		// Decoded bitmaps are held weakly, with one size per image in memory. Disc copies are at
		// most 120x120 px, re-encoded as JPEG at quality 75, and up to 5 threads load images.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).memoryCache(new WeakMemoryCache())
				.denyCacheImageMultipleSizesInMemory()
				.discCacheExtraOptions(120, 120, Bitmap.CompressFormat.JPEG, 75, null)
				.discCache(new UnlimitedDiscCache(cacheDir)).threadPoolSize(5)
				.build();
		ImageLoader.getInstance().init(config);

		loadSetup();

	}

	// Returns true only when the document was read and processed; onCreate ignores the result.
	// With several appSetup elements, each one overwrites the same keys, so the last wins.
	private boolean loadSetup() {
		boolean success = false;
		try 
		{
			/**
			 * Load the config file
			 */

			XMLParser xmlParser = new XMLParser(
					"/res/raw/appconfig.xml", false); 
			Document document = xmlParser.getDocument(); 

			if (document != null) {

				NodeList groops = document.getElementsByTagName("appSetup"); 

				for (int i = 0; i < groops.getLength(); i++) {
					Element element = (Element) groops.item(i);

					// Each XML tag is named after its preference key, so key names and config tags
					// must match.
					String dealershipCount = xmlParser
							.getValue(
									element,
									MMDGenericPreferences.Key.DEALERSHIPCOUNT
											.getKeyName());
					Logger.log(" dealershipCount_Int: "+dealershipCount);
					MMDGenericPreferences
							.writeString(
									getApplicationContext(),
									MMDGenericPreferences.Key.DEALERSHIPCOUNT,
									dealershipCount);

					/**
					 * Load the name of the dealership
					 */
					String dealershipName = xmlParser
							.getValue(
									element,
									MMDGenericPreferences.Key.DEALERSHIPNAME
											.getKeyName());
					// The name is stored lower-cased under DEALERSHIPNAME and unchanged under
					// DEALERSHIPNAMESINGLE. If getValue yields null, toLowerCase throws and the
					// catch ends setup.
					MMDGenericPreferences
							.writeString(
									getApplicationContext(),
									MMDGenericPreferences.Key.DEALERSHIPNAME,
									dealershipName.toLowerCase());
					MMDGenericPreferences
							.writeString(
									getApplicationContext(),
									MMDGenericPreferences.Key.DEALERSHIPNAMESINGLE,
									dealershipName);
					/**
					 * Load the Dealership configuration filename
					 */
					String dealershipConfigFileName = xmlParser.getValue(
							element,
							MMDGenericPreferences.Key.DEALERCONFIGFILENAME
									.getKeyName());
					MMDGenericPreferences.writeString(getApplicationContext(),
							MMDGenericPreferences.Key.DEALERCONFIGFILENAME,
							dealershipConfigFileName);

					// Example: configFileUrl "B" and file name "dealer1" give "Bdealer1.xml".
					String dealerconfigurl = Constants.configFileUrl
							+ dealershipConfigFileName + ".xml";
					Logger.log("The Dealership config file URL is"
							+ dealerconfigurl);
					MMDGenericPreferences.writeString(getApplicationContext(),
							MMDGenericPreferences.Key.DEALERCONFIGFILEURL,
							dealerconfigurl);

				}

				// Written once after the loop and only when the document was read.
				MMDGenericPreferences.writeString(getApplicationContext(),
						MMDGenericPreferences.Key.DEVICEID,
						MMDGenericPreferences
								.getDeviceId(getApplicationContext()));
				success = true;
			}
		} catch (Exception e) {
			Logger.log("Error whiile setting up the Application", e);
		}
		return success;
	}
}
