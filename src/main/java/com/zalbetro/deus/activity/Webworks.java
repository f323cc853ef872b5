/*
 * Shows one web page in a WebView, chosen by the integer code the launching intent carries under
 * EXTRA_URL_CODE. onCreate sets the header image and calls initViews, which sets up the WebView,
 * turns the code into a URL through getCurrentUrl and loads it. Page-load callbacks post messages
 * to updateHandler, which shows or hides the buffering dialog and shows an alert on errors. For
 * the three location-based codes, getzipcode runs RetreiveFeedTask to look up the device's postal
 * code and append it to a stored base URL; urlpreferancechoice must be set before that call
 * because the task and getStoredBaseUrl read it.
 */
package com.zalbetro.deus.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.zalbetro.deus.utils.Logger;
import com.zalbetro.deus.utils.MMDGenericPreferences;
import com.zalbetro.deus.utils.MMDGenericPreferences.Key;
import com.zalbetro.deus.utils.NumberUtils;
import com.zalbetro.launch.MMDGeneric.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.concurrent.ExecutionException;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.xml.sax.InputSource;

/**
 * 
 *         This class is used as an activity to load Facebook, twitter and other
 *         webworks Screen
 */
public class Webworks extends BaseActivity implements LocationListener {
	/**
	 * Page codes 1 to 12, read from the intent extra EXTRA_URL_CODE and mapped to a URL in
	 * getCurrentUrl.
	 */
	public static final int LOAD_FACEBOOK = 1;
	public static final int LOAD_TWITTER = 2;
	public static final int LOAD_SCHDULE_SERVICE = 3;
	public static final int LOAD_GAME = 4;
	public static final int LOAD_GASBUDDY = 5;
	public static final int LOAD_MANUFACTURER = 6;
	public static final int LOAD_TRIPCOST = 7;
	public static final int LOAD_YOUTUBE = 8;
	public static final int LOAD_LOCALWEATHER = 9;
	public static final int LOAD_LOANPAYMENT = 10;
	public static final int LOAD_ALTERNATE_GASPRICE = 11;
	public static final int LOAD_CARFAXREPOT = 12;
	private WebView mWebView;
	public static final String EXTRA_URL_CODE = "URL_CODE";
	private Button mHomeButton;
	/**
	 * Message codes for updateHandler, numbered after the page codes.
	 */
	public static final int ONLOAD_COMPLETED = 13;
	public static final int ONLOAD_STARTED = 14;
	public static final int ONLOAD_ERROR = 15;
	public static final int ONSHOW_MSG = 16;
	String zipcode;
	/**
	 * zipurl holds the latest result of getzipcode or the task; the other three keep the last URL
	 * built for their own page code.
	 */
	String zipurl,gasBuddyURL,localweatherURL,alternategasURL;
	LocationManager locationManager;
	String provider;
	/**
	 * One of "weatherURL", "gasBuddyURL" or "alternateGasURL"; it picks the stored base URL in the
	 * task and in getStoredBaseUrl, and stays null until a location-based code runs.
	 */
	String urlpreferancechoice;
	int PIC_WIDTH;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zalbetro.deus.activity.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game);
		// The image name is lowercased and gets "_inner" appended; ".png" is then removed as a
		// regular expression, so "Logo.png" becomes "logo.png_inner" and then "logo_inner".
		String tabicon = MMDGenericPreferences.readString(getApplicationContext(), Key.HEADERIMAGE, "");
		tabicon = tabicon.toLowerCase();
		tabicon = tabicon + "_inner";
		ImageView icon = (ImageView) findViewById(R.id.header_logo);
		int id = getResourceId(Webworks.this, tabicon.replaceAll(".png", ""), "drawable");
		icon.setImageResource(id);
		initViews();
		// Handler messages posted while initViews loads the page are processed on the main thread
		// only after onCreate returns, so they arrive after this call.
		buildBufferingDialog(R.string.buffering_dialog);
	}

	@Override
	protected void onDestroy() {
		// locationManager is set only once getzipcode has run, which registers this activity for
		// location updates.
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
		super.onDestroy();
	}

	/**
	 * Initialize view instances
	 */
	private void initViews() {
		mHomeButton = (Button) findViewById(R.id.imgbtn1);
		mHomeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mWebView = (WebView) findViewById(R.id.MyWebview);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setUseWideViewPort(true);
		  mWebView.getSettings().setSupportZoom(true);
		  mWebView.getSettings().setBuiltInZoomControls(true);
		  
		 
			// In onCreate the view has not been laid out yet, so its bounds can be 0; the check
			// below skips setInitialScale when the width is not positive, which also keeps
			// getScale from dividing by 0.
			PIC_WIDTH = (mWebView.getRight() - mWebView.getLeft());
		 
		 
		    mWebView.setPadding(0, 0, 0, 0);
		  
		    if (PIC_WIDTH > 0) mWebView.setInitialScale(getScale());
		    /*
		     * Changing agent to iPhone
		     */
		    mWebView.getSettings().setUserAgentString("Mozilla/5.0 (iPhone; U; CPU like Mac OS X; en) AppleWebKit/420+ (KHTML, like Gecko) Version/3.0 Mobile/1A543a Safari/419.3");
		    // Every navigation is loaded in this same WebView by returning true; page start,
		    // finish and error are forwarded to updateHandler as messages.
		    mWebView.setWebViewClient(new WebViewClient() {
		       public boolean shouldOverrideUrlLoading(WebView view, String url){
		            view.loadUrl(url);
		            return true;
		    }

		    public void onPageStarted(WebView view, String url,Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				updateHandler.obtainMessage(ONLOAD_STARTED).sendToTarget();
			}

			public void onPageFinished(WebView view, String url) {
				updateHandler.obtainMessage(ONLOAD_COMPLETED).sendToTarget();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description,
					String failingUrl) {
				updateHandler.obtainMessage(ONLOAD_ERROR).sendToTarget();
			}

		});
		// When offline the error alert is shown; when online but the intent has no code, nothing
		// is loaded and no message is sent.
		if (MMDGenericPreferences.isOnline(getApplicationContext())) {
			Intent incomingIntent = getIntent();
			if (incomingIntent.hasExtra(EXTRA_URL_CODE)) {
				int code = incomingIntent.getIntExtra(EXTRA_URL_CODE, 0);
				String urlString = getCurrentUrl(code);
				// An empty or null URL, for example one from an unknown code, is reported as a
				// network error.
				if (urlString != null && !urlString.equalsIgnoreCase("")) {
					// JavaScript is set before loadUrl so the first page already gets the setting
					// for its code.
					mWebView.getSettings().setJavaScriptEnabled(canEnableJavaScript(code));
					mWebView.loadUrl(urlString);
				} else {
					updateHandler.obtainMessage(ONLOAD_ERROR).sendToTarget();
				}
			}
		} else {
			updateHandler.obtainMessage(ONLOAD_ERROR).sendToTarget();
		}
	}
	/**
	 * Returns the initial scale as a percent. For example, a display width of 1080 and PIC_WIDTH
	 * 540 give 2.0, which becomes 200. PIC_WIDTH must not be 0.
	 */
	private int getScale(){
		 Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		    int width = display.getWidth();
		    Double val = new Double(width)/new Double(PIC_WIDTH);
		    val = val * 100d;
		    // intValue truncates, so a width of 1000 over PIC_WIDTH 300 gives 333.33 and returns
		    // 333.
		    return val.intValue();
		} 
	/**
	 * Update handler for showing toast and buffering messages
	 */
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The visibility checks keep the dialog from being shown or dismissed twice, for
			// example when redirects fire several ONLOAD_STARTED messages.
			switch (msg.what) {
			case ONLOAD_COMPLETED:
				if (getBufferingDialogVisiblity()) {
					dismissDialog(BUFFERING_DIALOG);
				}
				break;
			case ONLOAD_STARTED:
				if (!getBufferingDialogVisiblity()) {
					showDialog(BUFFERING_DIALOG);
				}
				break;

			case ONLOAD_ERROR:
				if (getBufferingDialogVisiblity()) {
					dismissDialog(BUFFERING_DIALOG);
				}
				Crouton.makeText(Webworks.this, "Network Error.Please Check yout internet connection.", Style.ALERT).show();
				break;
				
			// Shows the text of msg.obj, or an empty alert when obj is null; no code in this class
			// posts this message.
			case ONSHOW_MSG:
			{
				String msgStr = "";
				if (msg.obj != null)
				msgStr = msg.obj.toString();
				Crouton.makeText(Webworks.this, msgStr, Style.ALERT).show();
			}
			default:
				break;
			}
		}
	};

	/**
	 * To configure scripts for webpages
	 */
	private boolean canEnableJavaScript(int code) {
		// The other six codes, including the location-based gas price codes and the social pages,
		// load with JavaScript disabled.
		return (code == LOAD_GAME || code == LOAD_YOUTUBE || code == LOAD_SCHDULE_SERVICE || code == LOAD_LOCALWEATHER
				|| code == LOAD_TRIPCOST || code == LOAD_LOANPAYMENT);
	}

	/**
	 * Get current URL based on user selection
	 */
	public String getCurrentUrl(int code) {
		// Unknown codes, including the default 0 from getIntExtra, return "", which initViews
		// treats as an error.
		String url = "";
		switch (code) {
		case LOAD_FACEBOOK:
			url = MMDGenericPreferences.readString(getApplicationContext(), Key.FACEBOOKURL, "");
			break;
		case LOAD_TWITTER:
			url = MMDGenericPreferences.readString(getApplicationContext(), Key.TWITTERURL, "");
			break;
		case LOAD_GAME:
		{
			url = "file:///android_asset/imageslider/index.html";
		}
			break;
		case LOAD_SCHDULE_SERVICE:
			// The count is stored as a string and parsed before getStoredUrl picks the URL; every
			// "amp;" becomes "&", so "x=1amp;y=2" turns into "x=1&y=2".
			String onlineServiceURLCount = MMDGenericPreferences.readString(
					getApplicationContext(), Key.ONLINESERVICECOUNT, "0");
			url = MMDGenericPreferences.getStoredUrl(getApplicationContext(),
					NumberUtils.parseInt(onlineServiceURLCount),
					Key.ONLINESERVICEURL).replaceAll("amp;", "&");
			break;
		case LOAD_GASBUDDY:
			// Online with GPS on, the URL is built from the postal code; with GPS off the stored
			// base URL is used; offline, the field keeps its previous value, null on first use.
			if (MMDGenericPreferences.isOnline(getApplicationContext())) {
				if (gpsEnabled()) {
					// Must be set before getzipcode, because the background task reads it to
					// choose the base URL.
					urlpreferancechoice = "gasBuddyURL";
					gasBuddyURL = getzipcode();
				} else {
					Toast.makeText(this, "Enable GPS to get best result.", Toast.LENGTH_SHORT).show();
					gasBuddyURL = MMDGenericPreferences.readString(getApplicationContext(), Key.GASBUDDYURL, "");
				}
			} else {
				Toast.makeText(getApplicationContext(), "Please try when you have network connection", Toast.LENGTH_LONG).show();
			}
			url = gasBuddyURL;
			break;
		case LOAD_MANUFACTURER:
			String mfgSpecialUrlCount = MMDGenericPreferences.readString(
					getApplicationContext(), Key.MFGSPECIALSCHOICECOUNT, "0");
			url = MMDGenericPreferences.getStoredUrl(getApplicationContext(),
					NumberUtils.parseInt(mfgSpecialUrlCount),
					Key.MFGSPECIALURL);
			Logger.log("Manufacturer  URL" + url);
			break;
		case LOAD_TRIPCOST:
			url = MMDGenericPreferences.readString(getApplicationContext(), Key.TRIPCOSTURL, "");
			break;
		case LOAD_LOANPAYMENT:
			String loadPayment = MMDGenericPreferences.readString(
					getApplicationContext(), Key.FINANCEPAYMENTCHOICECOUNT, "0");
			url = MMDGenericPreferences.getStoredUrl(getApplicationContext(),
					NumberUtils.parseInt(loadPayment),
					Key.FINANCEPAYMENTURL);
			Logger.log("Manufacturer  URL" + url);
			break;
		case LOAD_ALTERNATE_GASPRICE:
			if (MMDGenericPreferences.isOnline(getApplicationContext())) {
				if (gpsEnabled()) {
					urlpreferancechoice = "alternateGasURL";
					alternategasURL = getzipcode();
				} else {
					Toast.makeText(this, "Enable GPS to get best result.", Toast.LENGTH_SHORT).show();
					alternategasURL = MMDGenericPreferences.readString(getApplicationContext(), Key.ALTERNATEGASURL, "");
				}
			} else {
				Toast.makeText(getApplicationContext(), "Please try when you have network connection", Toast.LENGTH_LONG).show();
			}
			url = alternategasURL;
			break;
		case LOAD_LOCALWEATHER:
			if (MMDGenericPreferences.isOnline(getApplicationContext())) {
				if (gpsEnabled()) {
					urlpreferancechoice = "weatherURL";
					localweatherURL = getzipcode();
					Log.v("KK AHH!!!", "localweatherURL:" + localweatherURL);
				} else {
					Toast.makeText(this, "Enable GPS to get best result.", Toast.LENGTH_SHORT).show();
					localweatherURL = MMDGenericPreferences.readString(getApplicationContext(), Key.WEATHERURL, "");
				}
			} else {
				Toast.makeText(getApplicationContext(), "Please try when you have network connection", Toast.LENGTH_LONG).show();
			}
			url = localweatherURL;
			break;
		case LOAD_YOUTUBE:
			String youtubeChoiceCount = MMDGenericPreferences.readString(
					getApplicationContext(), Key.YOUTUBECHOICECOUNT, "0");
			url = MMDGenericPreferences.getStoredUrl(getApplicationContext(),
					NumberUtils.parseInt(youtubeChoiceCount),
					Key.YOUTUBECHOICEURL);
			Logger.log("The You tube URL is" + url);
			break;
			
		case LOAD_CARFAXREPOT:
		{
			String vin_no = "";
			// The VIN is read under the literal key "VIN" and defaults to "".
			vin_no = MMDGenericPreferences.readString(getApplicationContext(), "VIN", vin_no);
			String carfaxUrl= MMDGenericPreferences.readString(
					getApplicationContext(), Key.CARFAXREPORTURL, "");
			Logger.log("Car fax url  vin no is" + vin_no);
			// The placeholder is replaced by the VIN plus "&": with VIN "ABC",
			// "...?v=#vin#amp;x=1" becomes "...?v=ABC&x=1".
			carfaxUrl=carfaxUrl.replaceAll("#vin#amp;", vin_no+"&");
			Logger.log("Car fax url is" + carfaxUrl);
			url=carfaxUrl;
		}
			break;
		}
		return url;
	}
	
	/**
	 * Despite the name, this returns a full URL built from the zip. When no provider is available,
	 * it only shows a toast and returns the previous zipurl. When no location is available, it
	 * shows a toast and returns the stored base URL.
	 */
	public String getzipcode() {
		Location location;
		// An empty Criteria with enabledOnly false can return a provider that is currently
		// disabled.
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		provider = locationManager.getBestProvider(criteria, false);
		if (provider != null && !provider.equals("")) {
			location = locationManager.getLastKnownLocation(provider);
			// Registers this activity for updates at least 20000 ms and 1 m apart; the listener
			// methods are empty and onDestroy removes the registration.
			locationManager.requestLocationUpdates(provider, 20000, 1, this);
			if (location != null) {
				try {
					// get() blocks the calling thread until doInBackground returns, so the lookup
					// finishes before getCurrentUrl returns; on either exception only the trace is
					// printed and zipurl keeps its current value.
					zipurl = new RetreiveFeedTask().execute(location).get();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(getBaseContext(), "Location can't be retrieved", Toast.LENGTH_SHORT).show();
				zipurl = getStoredBaseUrl();
			}
		} else {
			Toast.makeText(getBaseContext(), "No Provider Found", Toast.LENGTH_SHORT).show();
		}
		// With no provider, zipurl keeps its earlier value, which is null if nothing has set it
		// yet.
		return zipurl;
	}
	
	/**
	 * Sends the location's latitude and longitude to the public Google geocoding XML service and
	 * reads the postal_code component with XPath. It then appends that code to the base URL chosen
	 * by urlpreferancechoice, writing the outer fields zipcode and zipurl as well as returning
	 * zipurl.
	 */
	class RetreiveFeedTask extends AsyncTask<Location, String, String> {
		private Exception exception;
		XPath xpath;
		String expression;
		InputSource inputSource;

		protected String doInBackground(Location... locations) {
			try {
				Location location = locations[0];
				xpath = XPathFactory.newInstance().newXPath();
				// Selects the long_name text of the address component whose type is "postal_code";
				// evaluated as STRING, so no match yields "" rather than an exception.
				expression = "//GeocodeResponse/result/address_component[type=\"postal_code\"]/long_name/text()";
				inputSource = new InputSource("https://maps.googleapis.com/maps/api/geocode/xml?latlng=" + location.getLatitude() + "," + location.getLongitude()
						+ "&sensor=true");
			} catch (Exception e) {
				exception = e;
			}
			try {
				// Evaluating against a URL-based InputSource fetches and parses the response here;
				// with zip "12345", base W gives "W12345", base G gives "G?zip=12345" and base A
				// gives "A?location=12345".
				zipcode = (String) xpath.evaluate(expression, inputSource, XPathConstants.STRING);
				Log.v("KK AHH!!!", "zipcode:" + zipcode);
				// If the choice matches none of the three names, zipurl is left unchanged.
				if (urlpreferancechoice.equals("weatherURL")) {
					zipurl = MMDGenericPreferences.readString(getApplicationContext(), Key.WEATHERURL, "");
					zipurl = zipurl + zipcode;
					} else if (urlpreferancechoice.equals("gasBuddyURL")) {
					zipurl = MMDGenericPreferences.readString(getApplicationContext(), Key.GASBUDDYURL, "");
					zipurl = zipurl + "?zip=" + zipcode;
					} else if (urlpreferancechoice.equals("alternateGasURL")) {
					zipurl = MMDGenericPreferences.readString(getApplicationContext(), Key.ALTERNATEGASURL, "");
					zipurl = zipurl + "?location=" + zipcode;
				}
			} catch (XPathExpressionException e1) {
				e1.printStackTrace();
				zipurl = getStoredBaseUrl();
				}
				return zipurl;
				}
				/**
				 * Left empty because the result is taken through get() in getzipcode.
				 */
				protected void onPostExecute(String result) {
		}
	}

	/**
	 * Calling equals on the literal handles a null choice; with no matching choice, zipurl is
	 * returned unchanged.
	 */
	private String getStoredBaseUrl() {
		if ("weatherURL".equals(urlpreferancechoice)) {
			return MMDGenericPreferences.readString(getApplicationContext(), Key.WEATHERURL, "");
		} else if ("gasBuddyURL".equals(urlpreferancechoice)) {
			return MMDGenericPreferences.readString(getApplicationContext(), Key.GASBUDDYURL, "");
		} else if ("alternateGasURL".equals(urlpreferancechoice)) {
			return MMDGenericPreferences.readString(getApplicationContext(), Key.ALTERNATEGASURL, "");
		}
		return zipurl;
	}

	/**
	 * Location updates are ignored; the activity implements LocationListener so that getzipcode
	 * can register it.
	 */
	public void onLocationChanged(Location location) {
	}

	public void onStatusChanged(String s, int i, Bundle bundle) {
	}

	public void onProviderEnabled(String s) {
	}

	public void onProviderDisabled(String s) {
	}

	/**
	 * Checks only the GPS provider, while getzipcode reads from whichever provider getBestProvider
	 * returns.
	 */
	public boolean gpsEnabled() {
		LocationManager mlocManager;

		mlocManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		return mlocManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
	
}
