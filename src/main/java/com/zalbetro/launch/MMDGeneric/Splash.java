/*
 * Acts as the launch screen: it records the screen size, then picks a start path from two checks,
 * whether a dealerId is already stored in the myPrefs preferences and whether a network is
 * connected. With no dealerId and a connection, a background task copies the bundled appconfig.xml
 * into preferences, downloads that dealer's config XML into preferences (which sets dealerId),
 * starts the inventory service and opens NewHomeScreen. With a dealerId and a connection, device
 * info is stored and a background refresh runs. That refresh reloads the config and, when the
 * stored inventory date is not today, the inventory; NewHomeScreen opens after a fixed delay.
 * Offline, a stored dealerId leads straight to NewHomeScreen, while none leads to a dialog that
 * closes this screen.
 */
package com.zalbetro.launch.MMDGeneric;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.os.SystemClock;
import android.telephony.ServiceState;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.zalbetro.deus.activity.BaseActivity;
import com.zalbetro.deus.dbutils.DBHandler;
import com.zalbetro.deus.utils.Logger;
import com.zalbetro.deus.utils.MMDGenericPreferences;
import com.zalbetro.deus.utils.NumberUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

@SuppressLint("NewApi")
public class Splash extends BaseActivity {
	final Handler handler = new Handler();
	/**
	 * Config file base name of the first dealer entry (dealerConfigFileName0), set by appSetupFile
	 * and also committed to preferences, where updateConfigFile reads it back.
	 */
	String DEALERCONFIG_SINGLE;
	String DEALERNAME_SINGLE;
	boolean fileDownloaded3;
	private static final int DIALOG_DOWNLOAD_PROGRESS = 2;
	private static final String KK_TAG = "KK AHH!!!";
	Bitmap bm;
	boolean dealerConfigDownloaded;
	boolean firstTime;
	/**
	 * Delay in milliseconds before NewHomeScreen opens on the regular online and offline paths;
	 * the first-time path posts with no delay.
	 */
	private final int SPLASH_DISPLAY_LENGTH = 1100;
	Bundle userProfileBundle;
	/**
	 * Backed by the private preferences file named myPrefs; every launch decision and every
	 * downloaded setting goes through it.
	 */
	SharedPreferences myPrefs;
	private ProgressDialog mProgressDialog;
	int urlConnectionTimeoutCount = 0;
	/**
	 * Most writers reassign this from myPrefs.edit() before their puts, so each batch is committed
	 * through its own editor.
	 */
	SharedPreferences.Editor prefsEditor;
	Document doc_setconstantvalues, dealerconfigdoc;
	Document d;
	String xml;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashscrn);

		// Above SDK 9 the policy for the calling main thread is relaxed to permit all operations,
		// so StrictMode does not flag disk or network work done on it.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		DBHandler.getInstance().ensureDbConnection(this);

		buildProgressDialog(R.string.progress_dialog);
		myPrefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
		prefsEditor = myPrefs.edit();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		String str_ScreenSize = "The Android Screen is: " + dm.widthPixels
				+ " x " + dm.heightPixels;
		System.err.println("str_ScreenSize " + str_ScreenSize);
		// The window is briefly set to full screen with no layout limits, the display is fetched,
		// and both flags are cleared again before the size is read.
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(attrs);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		Display display = getWindowManager().getDefaultDisplay();
		attrs = getWindow().getAttributes();
		attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(attrs);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		// Stored as decimal strings under WIDTH and HEIGHT, so a 1080 x 1920 display gives "1080"
		// and "1920"; updateDeviceInfo separately stores DisplayMetrics sizes as ints under
		// lowercase width and height.
		String width = Integer.toString(display.getWidth());
		String height = Integer.toString(display.getHeight());
		prefsEditor.putString("WIDTH", width);
		prefsEditor.putString("HEIGHT", height);
		prefsEditor.commit();

		Log.v(KK_TAG, "str_ScreenSize: " + width + " x " + height);
		// dealerId is written only by setConstantValues after a config download parses, so an
		// empty value means setup never completed. Empty and online runs first-time setup; empty
		// and offline ends in the close dialog; a stored id goes to onLineLaunch or offLineLaunch
		// by connectivity.
		String GETDEALER = myPrefs.getString("dealerId", "");
		if (GETDEALER.length() == 0) {
			if (isOnline()) {
				new FirstTimeAppSetupLaunchAsync(this).execute("");
			} else {
				offLineLaunch();
			}
		} else {
			if (isOnline()) {
				Logger.log("in splash and is online " + isOnline());
				onLineLaunch();
            } else {
				offLineLaunch();
            }
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
	}

	/**
	 * Background refresh for the regular online path: reloads the dealer config, then starts an
	 * inventory update only when the stored inventory day differs from today. Every exception is
	 * caught and printed, so a failed refresh does not interrupt the launch.
	 */
	class RegularUpdateAsync extends AsyncTask<String, String, String> {
		private Splash activity;

		private RegularUpdateAsync(Splash activity) {
			Logger.log("in regularupdate async task ");
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... str_dealershipName) {
			try {
				Logger.log("in doinbackground ");
				// Runs synchronously on this worker thread, so the config refresh finishes before
				// the inventory check.
				activity.updateConfigFile();
				String background = myPrefs.getString("backgroundImage", "");
				File file = new File(Environment
						.getExternalStorageDirectory().toString(),
						"/DealerCentive/" + background);

				// Both sides use the same day-month-year pattern, so times on the same calendar
				// day compare equal and only a change of day triggers an update.
				Calendar c = Calendar.getInstance();
				SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
				SimpleDateFormat df1 = new SimpleDateFormat("dd-MMM-yyyy");

				System.out.println("Current time => " + c.getTime());

				String cDate = df.format(c.getTime());
				// When InsertedIListTime was never stored, the fallback is this thread's CPU time
				// in milliseconds, a small number that formats as a day around the start of 1970,
				// so the dates differ and the inventory is refreshed.
				String eDate = df1.format(new Date(myPrefs.getLong(
						"InsertedIListTime",
						SystemClock.currentThreadTimeMillis())));

				Logger.log("dates are not equ;l so inventory is updateddddddddd "
						+ cDate.toString() + "  ---- " + eDate.toString());
				if (!cDate.equals(eDate)) {

					updateInventory();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			Log.d("ANDRO_ASYNC", progress[0]);
		}

		@Override
		protected void onPostExecute(String unused) {
		}
	}

	/**
	 * The refresh task is not awaited: NewHomeScreen is scheduled after SPLASH_DISPLAY_LENGTH and
	 * may open while the refresh is still running.
	 */
	private void onLineLaunch() {
		Logger.log("in online launch and updating the device info");
		updateDeviceInfo();
		new RegularUpdateAsync(this).execute("");

		new Handler().postDelayed(new Runnable() {

			public void run() {
				/* Create an Intent that will start the Menu-Activity. */
				Intent mainIntent = new Intent(Splash.this, NewHomeScreen.class);
				startActivity(mainIntent);

			}
		}, SPLASH_DISPLAY_LENGTH);

	}

	/**
	 * Re-reads dealerId itself. A stored id opens NewHomeScreen after the usual delay using cached
	 * settings; an empty id means nothing was ever downloaded, so the only choice is a dialog
	 * whose OK finishes this activity.
	 */
	private void offLineLaunch() {

		String GETDEALER = myPrefs.getString("dealerId", "");
		if (GETDEALER.length() != 0) {
			updateDeviceInfo();
			new Handler().postDelayed(new Runnable() {

				public void run() {
					Intent mainIntent = new Intent(Splash.this,
							NewHomeScreen.class);
					startActivity(mainIntent);

				}
			}, SPLASH_DISPLAY_LENGTH);
		} else {
			AlertDialog.Builder alertbox = new AlertDialog.Builder(this);

			alertbox.setMessage("Application  data need to  be downloaded from internet. Please launch this App when you have network connection.");
			alertbox.setNeutralButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							finish();
						}
					});
			alertbox.show();

		}
	}

	@Override
	public boolean isOnline() {
		// True only when an active network exists and reports connected; with no active network
		// getActiveNetworkInfo returns null and the result is false.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}

	/**
	 * Commits the app version, a fixed OSVERSION of "1", the operator name from a newly created
	 * ServiceState, and the display size in pixels as ints.
	 */
	public void updateDeviceInfo() {

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		ServiceState serviceState = new ServiceState();

		PackageInfo pkgInfo;
		String appVersion;
		try {
			pkgInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			appVersion = pkgInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// A missing package entry falls back to the literal "No Version", so the catch still
			// leaves APPVERSION with a value to write.
			appVersion = "No Version";
		}
		prefsEditor = myPrefs.edit();
		prefsEditor.putString("OSVERSION", "1");
		prefsEditor.putString("CARRIER", serviceState.getOperatorAlphaLong());
		prefsEditor.putInt("width", dm.widthPixels);
		prefsEditor.putInt("height", dm.heightPixels);
		prefsEditor.putString("APPVERSION", appVersion);
		prefsEditor.commit();

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only DIALOG_DOWNLOAD_PROGRESS builds a dialog here, a non-cancelable spinner that is
		// kept in the mProgressDialog field as well as returned; any other id is handed to the
		// superclass.
		Dialog mProgressDialog = null;
		switch (id) {
		case DIALOG_DOWNLOAD_PROGRESS:
			this.mProgressDialog = new ProgressDialog(this);
			this.mProgressDialog.setMessage("Initial Setup. Please wait...");
			this.mProgressDialog
					.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			this.mProgressDialog.setCancelable(false);
			this.mProgressDialog.show();
			mProgressDialog = this.mProgressDialog;
			break;

		default:
			mProgressDialog = super.onCreateDialog(id);
		}
		return mProgressDialog;
	}

	/**
	 * First-launch setup, run when no dealerId is stored: a progress dialog stays up while the
	 * three setup steps run on a worker thread, then NewHomeScreen opens.
	 */
	class FirstTimeAppSetupLaunchAsync extends
			AsyncTask<String, String, String> {
		private Splash activity;

		private FirstTimeAppSetupLaunchAsync(Splash activity) {
			this.activity = activity;

		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			// Shown here and dismissed in onPostExecute with the same id, so both calls refer to
			// one dialog.
			showDialog(PROGRESS_DIALOG);
		}

		@Override
		protected String doInBackground(String... str_dealershipName) {

			// Order matters: appSetupFile commits DEALERCONFIG_SINGLE, which updateConfigFile
			// reads to build the download URL, and updateConfigFile in turn stores dealerId and
			// the other server settings.
			appSetupFile();
			updateConfigFile();
			updateInventory();
			return null;
		}

		@Override
		protected void onPostExecute(String unused) {
			// The dialog is dismissed first; posting with zero delay still defers the activity
			// start to a later pass of the main loop.
			dismissDialog(PROGRESS_DIALOG);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					Intent mainIntent = new Intent(Splash.this,
							NewHomeScreen.class);
					startActivity(mainIntent);
				}
			}, 0);

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// The back key returns false without reaching the superclass, so the default back handling
		// in onKeyDown is skipped while the splash shows; other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, msg);
	}

	/**
	 * Reads the bundled appconfig.xml through the class loader and copies each appSetup element
	 * into preferences. Each element supplies dealeshipCount and per-dealer tags suffixed 0 to
	 * count minus 1; the first dealer's name and config file also fill the DEALERNAME_SINGLE and
	 * DEALERCONFIG_SINGLE fields and keys, and GETDEALER holds that name in lower case.
	 */
	public void appSetupFile() {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db;
			db = dbf.newDocumentBuilder();
			dealerconfigdoc = db.parse(new InputSource(getClass()
					.getResourceAsStream("/res/raw/appconfig.xml")));
		} catch (Exception e1) {
			e1.printStackTrace();

		}
		// Getting the values from to used in app setup
		NodeList nodes;
		nodes = dealerconfigdoc.getElementsByTagName("appSetup");
		for (int i = 0; i < nodes.getLength(); i++) {
			Element e2 = (Element) nodes.item(i);
			String dealeshipCount = dealerConfigGetValue(e2, "dealeshipCount");
			// dealeshipCount must be a plain integer; an empty or non-numeric value throws
			// NumberFormatException out of this method.
			int dealeshipCount_Int = Integer.parseInt(dealeshipCount);
			Log.v(KK_TAG, " dealershipCount_Int" + ": " + dealeshipCount_Int);
			DEALERNAME_SINGLE = dealerConfigGetValue(e2, "dealerName0");
			DEALERCONFIG_SINGLE = dealerConfigGetValue(e2,
					"dealerConfigFileName0");

			prefsEditor = myPrefs.edit();
			prefsEditor.putString("DEALERSHIPCOUNT", dealeshipCount);
			prefsEditor.putString("DEALERCONFIG_SINGLE", DEALERCONFIG_SINGLE);
			prefsEditor.putString("DEALERNAME_SINGLE", DEALERNAME_SINGLE);
			prefsEditor.putString("GETDEALER", DEALERNAME_SINGLE.toLowerCase());
			// The dealer picker (SplashValues) lists these, as List.toString() text.
			List<Integer> images = new ArrayList<Integer>();
			List<String> names = new ArrayList<String>(), configs = new ArrayList<String>();
			for (int j = 0; j < dealeshipCount_Int; j++) {
				// Each image value becomes a drawable id: for Dealer_A.png the .png part is
				// removed and the rest lowercased to dealer_a, then looked up with getIdentifier,
				// which gives 0 when no such drawable exists.
				images.add(getResources().getIdentifier(dealerConfigGetValue(e2, "dealerSelectionImage" + j).replaceAll(".png", "").toLowerCase(), "drawable", getPackageName()));
				names.add(dealerConfigGetValue(e2, "dealerName" + j));
				configs.add(dealerConfigGetValue(e2, "dealerConfigFileName" + j));
			}
			// With two dealers named North and South, BUNDLEDEALERNAME becomes [North, South].
			prefsEditor.putString("BUNDLEIMAGE", images.toString());
			prefsEditor.putString("BUNDLEDEALERNAME", names.toString());
			prefsEditor.putString("BUNDLEDEALERCONFIG", configs.toString());
			prefsEditor.commit();
		}
	}

	/**
	 * Uses only the first descendant with the tag, at any depth below item; a missing tag makes
	 * item(0) null, which dealerConfigGetElementValue turns into an empty string.
	 */
	public static String dealerConfigGetValue(final Element item, String str) {
		final NodeList n = item.getElementsByTagName(str);
		return dealerConfigGetElementValue(n.item(0));
	}

	/**
	 * Returns the value of the first direct text child. A null node, a node without children, or
	 * children that are only elements, comments or CDATA give an empty string;
	 * <dealerName>North</dealerName> gives North.
	 */
	public final static String dealerConfigGetElementValue(Node elem) {
		Node kid;
		if (elem != null) {
			if (elem.hasChildNodes()) {
				for (kid = elem.getFirstChild(); kid != null; kid = kid
						.getNextSibling()) {
					if (kid.getNodeType() == Node.TEXT_NODE) {
						return kid.getNodeValue();
					}
				}
			}
		}
		return "";
	}

	/**
	 * Builds the URL as Constants.configFileUrl plus the stored file name plus .xml and loads it
	 * through setConstantValues. With no stored name it only re-runs appSetupFile, which stores a
	 * name for the next call; nothing is downloaded in that call.
	 */
	public void updateConfigFile() {
		String dealerConfigFileName = myPrefs.getString("DEALERCONFIG_SINGLE",
				"");
		if (dealerConfigFileName.length() > 0) {
			String dealerconfigurl = Constants.configFileUrl
					+ dealerConfigFileName + ".xml";
			Log.v(KK_TAG, "dealerconfigurl:" + dealerconfigurl);
			setConstantValues(dealerconfigurl);
		} else {
			Log.v(KK_TAG,
					" Unable to get Dealer Config File Name "
							+ "Resetting App config Again ... Please restart the app ");
			// If for any weird reason Dealer Config File name could not return
			// any value. Reinitializing the appconfig XML
			appSetupFile();
		}
	}

	public void updateInventory() {
		Logger.log("in updateinventory :::::");
		// ISLOCK is committed synchronously before the service starts, so the value is already in
		// storage when InventoryService runs. Both async tasks call this from their worker
		// threads.
		SharedPreferences.Editor edit = myPrefs.edit();
		edit.putString("ISLOCK", "LOCKYES");
		edit.commit();
		startService(new Intent(this, InventoryService.class));
	}

	/**
	 * This gets an Image file from a url
	 * 
	 * @param URL
	 *            The path to the image file
	 */

	public Bitmap LoadImage(String URL, BitmapFactory.Options options) {
		// Stays null when OpenHttpConnection yields no stream or decoding fails; an IOException
		// from opening the connection is swallowed and also leaves null.
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			in = OpenHttpConnection(URL);
			bitmap = BitmapFactory.decodeStream(in, null, options);
			if (in != null) {
				in.close();
			}
		} catch (IOException e1) {
		}
		return bitmap;
	}

	/**
	 * Opens an HTTP GET connection to the given url
	 * 
	 * @param strURL
	 *            The url to request
	 * @return the response stream, or null if the request did not succeed
	 */
	public InputStream OpenHttpConnection(String strURL) throws IOException {
		InputStream inputStream = null;
		// A malformed URL or a failure to open the connection throws from here, before the try,
		// and reaches the caller; later failures, including a non-HTTP URL failing the cast, are
		// swallowed.
		URL url = new URL(strURL);
		URLConnection conn = url.openConnection();

		try {
			HttpURLConnection httpConn = (HttpURLConnection) conn;
			httpConn.setRequestMethod("GET");
			httpConn.connect();

			// Any status other than 200 leaves the result null.
			if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				inputStream = httpConn.getInputStream();
			}
		} catch (Exception ex) {
		}
		return inputStream;
	}

	/**
	 * Save Image to SDCard and we can then access it when we need it
	 * 
	 * @param backgroundlink
	 *            The name of the file
	 */
	public void saveImage(String backgroundlink) {

		// Writes the bitmap in the bm field, which must be assigned first, as a PNG in the
		// DealerCentive folder on external storage, the same path RegularUpdateAsync builds from
		// backgroundImage. PNG is lossless, so quality 100 has no effect.
		File myDirectory = new File(Environment.getExternalStorageDirectory(),
				"DealerCentive");

		if (!myDirectory.exists()) {
			myDirectory.mkdirs();
		}

		File file = new File(Environment.getExternalStorageDirectory()
				.toString(), "/DealerCentive/" + backgroundlink);

		try {
			OutputStream outStream = new FileOutputStream(file);
			bm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
			outStream.flush();
			outStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * This gets the XML from the server
	 * 
	 * @param url
	 *            The path to the XML
	 */
	public static String getXML(String url) {

		// The fallback is an error document, so on an I/O failure the caller still gets parseable
		// XML that has no dealerConfig element, and setConstantValues then returns without
		// writing.
		String line = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
		try {

			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			HttpEntity httpEntity = httpResponse.getEntity();
			// On success the whole body is returned whatever the HTTP status, so an error page
			// reaches the parser as it is.
			line = EntityUtils.toString(httpEntity);
		} catch (UnsupportedEncodingException e) {
		} catch (MalformedURLException e) {
		} catch (IOException e) {
		}

		return line;

	}

	/**
	 * Parse or parser setup errors are printed and give null, which setConstantValues checks
	 * before reading.
	 */
	public static final Document XMLfromString(String xml) {
		Document doc = null;

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(xml));
			doc = db.parse(is);

		} catch (ParserConfigurationException e) {
			System.out.println("XML parse error: " + e.getMessage());
		} catch (SAXException e) {
			System.out.println("Wrong XML file structure: " + e.getMessage());
		} catch (IOException e) {
			System.out.println("I/O exeption: " + e.getMessage());
		}

		return doc;

	}

	/**
	 * Same lookup as dealerConfigGetValue, but a null element returns an empty string instead of
	 * failing.
	 */
	public static String getValue(final Element item, String str) {
		if (item != null) {
			final NodeList n = item.getElementsByTagName(str);
			return getElementValue(n.item(0));

		}

		else {
			return "";
		}

	}

	public final static String getElementValue(Node elem) {
		Node kid;
		if (elem != null) {
			if (elem.hasChildNodes()) {
				for (kid = elem.getFirstChild(); kid != null; kid = kid
						.getNextSibling()) {
					if (kid.getNodeType() == Node.TEXT_NODE) {
						return kid.getNodeValue();
					}
				}
			}
		}
		return "";
	}

	/**
	 * Copies every field of the first dealerConfig element into preferences under the same key
	 * names, storing missing tags as empty strings. All puts share one editor committed at the
	 * end, so an early return for an unparsable document or a missing dealerConfig element writes
	 * nothing and no partial config becomes visible.
	 */
	public void setConstantValues(String url) {

		String xml = getXML(url);

		Document doc_setconstantvalues = XMLfromString(xml);
		if (doc_setconstantvalues == null) {
			return;
		}

		final Element e = (Element) doc_setconstantvalues.getElementsByTagName(
				"dealerConfig").item(0);
		if (e == null) {
			return;
		}
		prefsEditor = myPrefs.edit();

		// *** dealer pages
		prefsEditor.putString("dealerGroupId", getValue(e, "dealerGroupId"));
		// dealerId is the key onCreate tests, so a config without it keeps the app on the
		// first-time path at the next launch.
		prefsEditor.putString("dealerId", getValue(e, "dealerId"));
		prefsEditor.putString("dealerName", getValue(e, "dealerName"));

		prefsEditor.putString("headerImage", getValue(e, "headerImage"));

		prefsEditor.putString("address", getValue(e, "address"));
		prefsEditor.putString("annotationHeader", getValue(e, "annotationHeader"));
		prefsEditor.putString("annotationSubHeader", getValue(e, "annotationSubHeader"));
		prefsEditor.putString("Klatitude", getValue(e, "Klatitude"));
		prefsEditor.putString("Klongitude", getValue(e, "Klongitude"));
		prefsEditor.putString("KlatitudeDelta", getValue(e, "KlatitudeDelta"));
		prefsEditor.putString("KlongitudeDelta", getValue(e, "KlongitudeDelta"));
		prefsEditor.putString("inAppDirections", getValue(e, "inAppDirections"));

		prefsEditor.putString("servicePhone", getValue(e, "servicePhone"));
		prefsEditor.putString("salesPhone", getValue(e, "salesPhone"));
		prefsEditor.putString("inventoryPhone", getValue(e, "inventoryPhone"));

		prefsEditor.putString("mainPhone", getValue(e, "mainPhone"));
		prefsEditor.putString("partsPhone", getValue(e, "partsPhone"));
		prefsEditor.putString("collisionPhone", getValue(e, "collisionPhone"));

		prefsEditor.putString("serviceEmail", getValue(e, "serviceEmail"));
		prefsEditor.putString("salesEmail", getValue(e, "salesEmail"));
		prefsEditor.putString("salesHours", getValue(e, "salesHours"));
		prefsEditor.putString("serviceHours", getValue(e, "serviceHours"));
		prefsEditor.putString("partsHours", getValue(e, "partsHours"));
		prefsEditor.putString("collisionHours", getValue(e, "collisionHours"));

		// *** misc functions
		prefsEditor.putString("roadsideAssistanceCount", getValue(e, "roadsideAssistanceCount"));
		prefsEditor.putString("youtubeChoiceCount", getValue(e, "youtubeChoiceCount"));
		prefsEditor.putString("mfgSpecialsChoiceCount", getValue(e, "mfgSpecialsChoiceCount"));
		prefsEditor.putString("financePaymentChoiceCount", getValue(e, "financePaymentChoiceCount"));

		// The counts are stored as raw strings above and parsed to ints here to drive the indexed
		// loops.
		int roadsideAssistanceCount = NumberUtils.parseInt(getValue(e,
				"roadsideAssistanceCount"));

		int youtubeChoiceCount = NumberUtils.parseInt(getValue(e,
				"youtubeChoiceCount"));

		int mfgSpecialsChoiceCount = NumberUtils.parseInt(getValue(e,
				"mfgSpecialsChoiceCount"));
		int financePaymentChoiceCount = NumberUtils.parseInt(getValue(e,
				"financePaymentChoiceCount"));

		// Each loop runs from 0 up to and including its count, so a count of 2 stores indices 0, 1
		// and 2; an index with no matching tag is stored as an empty string.
		for (int i = 0; i <= roadsideAssistanceCount; i++) {
			prefsEditor.putString("roadsideAssistanceName" + i, getValue(e, "roadsideAssistanceName" + i));
			prefsEditor.putString("roadsideAssistancePhone" + i, getValue(e, "roadsideAssistancePhone" + i));
		}
		for (int i = 0; i <= youtubeChoiceCount; i++) {
			prefsEditor.putString("youtubeChoice" + i, getValue(e, "youtubeChoice" + i));
			prefsEditor.putString("youtubeURL" + i, getValue(e, "youtubeURL" + i));
		}
		for (int i = 0; i <= mfgSpecialsChoiceCount; i++) {
			prefsEditor.putString("mfgSpecialsChoice" + i, getValue(e, "mfgSpecialsChoice" + i));
			prefsEditor.putString("mfgSpecialsURL" + i, getValue(e, "mfgSpecialsURL" + i));
		}
		for (int i = 0; i <= financePaymentChoiceCount; i++) {
			prefsEditor.putString("financePaymentChoice" + i, getValue(e, "financePaymentChoice" + i));
			prefsEditor.putString("financePaymentURL" + i, getValue(e, "financePaymentURL" + i));
		}

		prefsEditor.putString("facebookURL", getValue(e, "facebookURL"));
		prefsEditor.putString("twitterURL", getValue(e, "twitterURL"));
		prefsEditor.putString("blogURL", getValue(e, "blogURL"));
		prefsEditor.putString("weatherURL", getValue(e, "weatherURL"));
		prefsEditor.putString("tripCostURL", getValue(e, "tripCostURL"));
		prefsEditor.putString("gasBuddyURL", getValue(e, "gasBuddyURL"));
		prefsEditor.putString("alternateGasURL", getValue(e, "alternateGasURL"));

		prefsEditor.putString("vehicleAddtionalInfoURL", getValue(e, "vehicleAddtionalInfoURL"));
		prefsEditor.putString("vehicleAddtionalImagesURL", getValue(e, "vehicleAddtionalImagesURL"));
		prefsEditor.putString("vehicleInventoryURL", getValue(e, "vehicleInventoryURL"));
		prefsEditor.putString("carfaxDealerReportURL", getValue(e, "carfaxDealerReportURL"));

		prefsEditor.putString("carfaxReportURL", getValue(e, "carfaxReportURL"));
		prefsEditor.putString("autoCheckReportURL", getValue(e, "autoCheckReportURL"));

		prefsEditor.putString("timeHighwayLoginRequired", getValue(e, "timeHighwayLoginRequired"));
		prefsEditor.putString("timeHighwayLoginURL", getValue(e, "timeHighwayLoginURL"));
		prefsEditor.putString("activationURL", getValue(e, "activationURL"));
		prefsEditor.putString("userLoginURL", getValue(e, "userLoginURL"));
		prefsEditor.putString("moduleUpdateURL", getValue(e, "moduleUpdateURL"));
		prefsEditor.putString("usageURL", getValue(e, "usageURL"));
		prefsEditor.putString("BBAutocheckServiceId", getValue(e, "BBAutocheckServiceId"));
		prefsEditor.putString("baseDataURL", getValue(e, "baseDataURL"));
		prefsEditor.putString("basePririLinDataURL", getValue(e, "basePririLinDataURL"));
		prefsEditor.putString("baseImageURL", getValue(e, "baseImageURL"));
		prefsEditor.putString("viewMessageURL", getValue(e, "viewMessageURL"));
		prefsEditor.putString("messageReadURL", getValue(e, "messageReadURL"));

		prefsEditor.putString("serviceHistoryURL", getValue(e, "serviceHistoryURL"));

		// ***service please section
		prefsEditor.putString("recallNoticeURL", getValue(e, "recallNoticeURL"));
		prefsEditor.putString("onlineServiceChoiceCount", getValue(e, "onlineServiceChoiceCount"));

		int onlineServiceChoiceCount = NumberUtils.parseInt(getValue(e,
				"onlineServiceChoiceCount"));
		for (int i = 0; i <= onlineServiceChoiceCount; i++) {
			prefsEditor.putString("onlineServiceChoice" + i, getValue(e, "onlineServiceChoice" + i));
			prefsEditor.putString("onlineServiceURL" + i, getValue(e, "onlineServiceURL" + i));
		}

		prefsEditor.putString("recallNoticeURL", getValue(e, "recallNoticeURL"));
		// These two values are written only when the document parsed and had a dealerConfig
		// element, as part of the same single commit.
		prefsEditor.putString("SPLASHVALUES", "YESSPLASH");
		prefsEditor.putString("AllTimeUpdate", "UPDATEYES");
		prefsEditor.commit();
	}

	/**
	 * Reads the device id, usage URL and dealer id through MMDGenericPreferences and posts one
	 * usage event in the background. dealerId is appended to usageURL with no separator, and usage
	 * is concatenated without URL encoding, so it must already be URL-safe.
	 */
	public void sendUsage(Context context, String usage) {

		String DeviceId = MMDGenericPreferences.readString(context,
				MMDGenericPreferences.Key.DEVICEID, "");
		String usageURL = MMDGenericPreferences.readString(context,
				MMDGenericPreferences.Key.USAGEURL, "");
		String dealerId = MMDGenericPreferences.readString(context,
				MMDGenericPreferences.Key.DEALERID, "");

		String read_url = usageURL + dealerId + "&CUST_ID=39&DEVICE_ID="
				+ DeviceId + "&USAGE_TYPE=" + usage + "&USAGE_COUNT=1";
		new SendValuesAsync().execute(read_url);

	}

	/**
	 * Posts to the URL passed as the first argument and discards the response body. The finally
	 * block shuts down the client's connection manager whether the request succeeded or failed;
	 * errors are only printed.
	 */
	class SendValuesAsync extends AsyncTask<String, String, String> {
		// Send to the send values url with the desired values
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... str_dealershipName) {

			HttpClient httpclient = new DefaultHttpClient();
			try {
				String read_url = str_dealershipName[0];
				HttpPost httppost = new HttpPost(read_url);
				// Execute HTTP Post Request
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					// Consuming the entity reads out the body so the connection is released before
					// shutdown.
					entity.consumeContent();
				}
				Log.v(KK_TAG, "Send Values");

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				httpclient.getConnectionManager().shutdown();
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			Log.d("ANDRO_ASYNC", progress[0]);
			mProgressDialog.setProgress(Integer.parseInt(progress[0]));
		}

		@Override
		protected void onPostExecute(String unused) {
		}

	}

}
