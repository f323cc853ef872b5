/*
 * Shows a web page in a WebView, picked by the NEXTACTIVITY preference that onCreate reads and
 * matches against a chain of names. Each branch takes a URL, or a stored-URL entry, from
 * MMDGenericPreferences and loads it when the device is online; offline it shows a toast. For
 * GASBUDDY, LOCAL_WEATHER and ALTERNATE_GAS_PRICE with GPS on, onCreate records a preference key
 * in urlpreferancechoice and calls getzipcode, which registers this activity for location updates.
 * onLocationChanged then resolves a postal code on a worker thread, adds it to the stored URL and
 * passes the result to loadPage on the UI thread. onDestroy unregisters those updates.
 */
package com.zalbetro.launch.MMDGeneric;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.zalbetro.deus.activity.BaseActivity;
import com.zalbetro.deus.utils.Logger;
import com.zalbetro.deus.utils.MMDGenericPreferences;
import com.zalbetro.deus.utils.NumberUtils;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.xml.sax.InputSource;

/**
 * This class used to load the url according to the respective menu item.
 */


public class WebLinked extends BaseActivity  implements LocationListener {
	private static final String KK_TAG = "KK AHH!!!";
	WebView mWebView;
	ProgressDialog mProgress;
	LocationManager locationManager;
  	/**
  	 * Set by getzipcode to the provider that getBestProvider chose, or null when none is found.
  	 */
  	String provider ;
	/**
	 * Divisor in getScale; only used when it is positive.
	 */
	int PIC_WIDTH;
	int urlConnectionTimeoutCount=0;
	String nextActivity;
	/**
	 * Must be set before getzipcode runs, because the worker thread in onLocationChanged reads it
	 * to pick both the base URL and the zip format; it stays null on every other path.
	 */
	MMDGenericPreferences.Key urlpreferancechoice;
	/**
	 * Only assigned when NEXTACTIVITY is INVENTORYVEHICLE, so it is null elsewhere; the button,
	 * the back key and the carfax URL use it only on that path.
	 */
	String Vin_no;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game);
		// A stored value of "Blue.png" becomes "blue.png_inner" here, and the replaceAll below
		// turns that into "blue_inner" before it is resolved as a drawable name.
		String header = MMDGenericPreferences.readString(getApplicationContext(), MMDGenericPreferences.Key.HEADERIMAGE,"").toLowerCase() + "_inner";
		// to display the header image according to shared preferences
		ImageView imageview = (ImageView) findViewById(R.id.header_logo);
		int iconId = getResourceId(this, header.replaceAll(".png", ""), "drawable");
		imageview.setImageResource(iconId);
		
		// Getting the values and hyperlink according to the respective values through shared preferences.
		nextActivity =  MMDGenericPreferences.readString(getApplicationContext(), "NEXTACTIVITY", "");
		if(nextActivity.equals("INVENTORYVEHICLE")) { 
			Vin_no = MMDGenericPreferences.readString(getApplicationContext(), "VIN", "");
		}
		
		/**
		 * this button used to go_to the dealership inventory activity
		 * when the nextActiviy variable value is equal to INVENTORYVEHICLE,
		 * otherwise it just closes this screen.
		 */
		Button next = (Button) findViewById(R.id.imgbtn1);
		next.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// Same rule as the back key in onKeyDown: inventory returns to DealershipInventory
				// with the VIN, and anything else just finishes.
				if(nextActivity.equals("INVENTORYVEHICLE")) {
					Intent myIntent = new Intent(view.getContext(),
							DealershipInventory.class);
					myIntent.putExtra("VinNoKeyName", Vin_no);
					myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(myIntent);
					
					WebLinked.this.finish();	
				} else
					WebLinked.this.finish();
			}
		});
		mWebView = (WebView) findViewById(R.id.MyWebview); // initialising the webview
		/**
		 * The following code we used to fit the webpage on the mobile screen 
		 */
		mWebView.getSettings().setLoadWithOverviewMode(true);
		// Overview mode together with a wide viewport zooms the page out to fit the view's width;
		// the two settings after it let the user zoom back in.
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		// Width comes from the view's current bounds, so the positive check on the next line keeps
		// getScale from dividing by zero.
		PIC_WIDTH = mWebView.getRight() - mWebView.getLeft();  // Get the width of the WebView
		mWebView.setPadding(0,0,0,0);  // Remove the WebView padding
		if (PIC_WIDTH > 0) mWebView.setInitialScale(getScale()); // Set the initial scale depending on the device's width
		// Every request from this WebView sends this fixed user agent in place of the default one.
		mWebView.getSettings().setUserAgentString("Mozilla/5.0 (iPhone; U; CPU like Mac OS X; en) AppleWebKit/420+ (KHTML, like Gecko) Version/3.0 Mobile/1A543a Safari/419.3");



		// onPageFinished dismisses this dialog, and so does the end of onCreate when offline.
		mProgress = ProgressDialog.show(WebLinked.this, "Loading",
				"Please wait for a moment...");
		
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
			public void onPageFinished(WebView view, String url) {
				if (mProgress.isShowing()) {
					mProgress.dismiss();
				}
			}
		});
		// Each branch below checks isOnline itself, except GAME, which loads a bundled asset and
		// needs no network.
		if(nextActivity.equals("TWITTER")) {
			if(MMDGenericPreferences.isOnline(getApplicationContext())) {
			String twitterURL= MMDGenericPreferences.readString(getApplicationContext(), MMDGenericPreferences.Key.TWITTERURL, "");
			Logger.log("The twitter URL is"+twitterURL);
			mWebView.loadUrl(twitterURL);
			}
			else {
				/**
				 *  when there is no network available
				 *  we provide a toast alerting message.
				 */
				Toast.makeText(getApplicationContext(), "Please try when you have network connection", Toast.LENGTH_LONG).show();
			}
		}
		else if(nextActivity.equals("FACEBOOK")) {
			if(MMDGenericPreferences.isOnline(getApplicationContext())) {
			String facebookURL= MMDGenericPreferences.readString(getApplicationContext(), MMDGenericPreferences.Key.FACEBOOKURL, "");
			Logger.log("The Facebook URL is"+facebookURL);
			mWebView.loadUrl(facebookURL);
			}
			else {
				Toast.makeText(getApplicationContext(), "Please try when you have network connection", Toast.LENGTH_LONG).show();
			}
		}
		else if(nextActivity.equals("SCHEDULE_SERVICE")) {
			if(MMDGenericPreferences.isOnline(getApplicationContext())) {
			String onlineServiceURLCount= MMDGenericPreferences.readString(getApplicationContext(), MMDGenericPreferences.Key.ONLINESERVICECOUNT, "");
			// The stored count comes in as a string and is parsed with NumberUtils.parseInt, then
			// passed with the URL key to getStoredUrl to pick the page.
			String financePaymentURL = MMDGenericPreferences.getStoredUrl(getApplicationContext(), NumberUtils.parseInt(onlineServiceURLCount),MMDGenericPreferences.Key.ONLINESERVICEURL);
			financePaymentURL = financePaymentURL.replaceAll("amp;", "&");
			Logger.log("Schdule"+financePaymentURL);
			mWebView.loadUrl(financePaymentURL);
			}
			else {
				Toast.makeText(getApplicationContext(), "Please try when you have network connection", Toast.LENGTH_LONG).show();
			}
		} 
		else if(nextActivity.equals("GAME")) {
			mWebView.loadUrl("file:///android_asset/imageslider/index.html");
			
		} 
		else if(nextActivity.equals("GASBUDDY")) {
			if(MMDGenericPreferences.isOnline(getApplicationContext())) {
				if(gpsEnabled()) { 
					// The key is recorded before getzipcode, because a location fix can reach
					// onLocationChanged from inside that call.
					urlpreferancechoice=MMDGenericPreferences.Key.GASBUDDYURL;
					  getzipcode();	
					}  else {
					   Toast.makeText(this,"Enable GPS to get best result.",Toast.LENGTH_SHORT).show(); // GPS is not enabled
				// Without GPS the stored URL loads as it is, with no postal code added.
				String gasBuddyURL= MMDGenericPreferences.readString(getApplicationContext(), MMDGenericPreferences.Key.GASBUDDYURL, "");
			mWebView.loadUrl(gasBuddyURL);
			      }
		     } else {
			Toast.makeText(getApplicationContext(), "Please try when you have network connection", Toast.LENGTH_LONG).show();
		}
	} 
		else if(nextActivity.equals("MANUFACTURER")) {
			if(MMDGenericPreferences.isOnline(getApplicationContext())) {
						// Unlike the other counts, this one defaults to "0" instead of "".
						String mfgSpecialUrlCount= MMDGenericPreferences.readString(getApplicationContext(), 
			MMDGenericPreferences.Key.MFGSPECIALSCHOICECOUNT,"0");
													                   
		String mfgSpecialsURL = MMDGenericPreferences.getStoredUrl(getApplicationContext() , NumberUtils.parseInt(mfgSpecialUrlCount) ,MMDGenericPreferences.Key.MFGSPECIALURL);

			Logger.log("Manufacturer  URL"+mfgSpecialsURL);
   		mWebView.loadUrl(mfgSpecialsURL);
			}	else {
						Toast.makeText(getApplicationContext(), "Please try when you have network connection", Toast.LENGTH_LONG).show();
			}
		} 
		else if(nextActivity.equals("TRIPCOST")) {
			if(MMDGenericPreferences.isOnline(getApplicationContext())) {
			String tripCostURL= MMDGenericPreferences.readString(getApplicationContext(), MMDGenericPreferences.Key.TRIPCOSTURL, "");
			Logger.log("Trip Cost URL"+tripCostURL);
			mWebView.loadUrl(tripCostURL);
			}
			else {
				Toast.makeText(getApplicationContext(), "Please try when you have network connection", Toast.LENGTH_LONG).show();
			}
		} 
		else if(nextActivity.equals("YOUTUBE")) {
			if(MMDGenericPreferences.isOnline(getApplicationContext())) {
			String youtubeChoiceCount= MMDGenericPreferences.readString(getApplicationContext(), MMDGenericPreferences.Key.YOUTUBECHOICECOUNT, "");
			String youtubeURL = MMDGenericPreferences.getStoredUrl(getApplicationContext(), NumberUtils.parseInt(youtubeChoiceCount),MMDGenericPreferences.Key.YOUTUBECHOICEURL);
			Logger.log("The You tube URL is"+youtubeURL);
			mWebView.loadUrl(youtubeURL); 
			}
			else {
				Toast.makeText(getApplicationContext(), "Please try when you have network connection", Toast.LENGTH_LONG).show();
			}
		} 
		else if(nextActivity.equals("LOCAL_WEATHER")) {
			if(MMDGenericPreferences.isOnline(getApplicationContext())) { 
				if(gpsEnabled()) {
					urlpreferancechoice=MMDGenericPreferences.Key.WEATHERURL;
						getzipcode();
				} else {
				Toast.makeText(this,"Enable GPS to get best result.",Toast.LENGTH_SHORT).show(); // GPS is not enabled
				String weatherURL= MMDGenericPreferences.readString(getApplicationContext(), MMDGenericPreferences.Key.WEATHERURL, "");
				mWebView.loadUrl(weatherURL);
			}
			}
			else {
				Toast.makeText(getApplicationContext(), "Please try when you have network connection", Toast.LENGTH_LONG).show();
			}
		} 
		else if(nextActivity.equals("LOAN_PAYMENT")) {
			if(MMDGenericPreferences.isOnline(getApplicationContext())) {
			String financePaymentCount= MMDGenericPreferences.readString(getApplicationContext(), MMDGenericPreferences.Key.FINANCEPAYMENTCHOICECOUNT, "");
			String financePaymentURL = MMDGenericPreferences.getStoredUrl(getApplicationContext(), NumberUtils.parseInt(financePaymentCount),MMDGenericPreferences.Key.FINANCEPAYMENTURL);
			Logger.log("Loan Payment URL"+financePaymentURL);
			mWebView.loadUrl(financePaymentURL);
			}
			else {
				Toast.makeText(getApplicationContext(), "Please try when you have network connection", Toast.LENGTH_LONG).show();
			}
		}  
		else if(nextActivity.equals("ALTERNATE_GAS_PRICE")) {
			if(MMDGenericPreferences.isOnline(getApplicationContext())) {
				if(gpsEnabled()) { // checking if GPS is enabled 
					urlpreferancechoice=MMDGenericPreferences.Key.ALTERNATEGASURL;  
						getzipcode(); 
     				}	else {
						   Toast.makeText(this,"Enable GPS to get best result.",Toast.LENGTH_SHORT).show(); // GPS is not enabled
 			String alternateGasURL= MMDGenericPreferences.readString(getApplicationContext(), MMDGenericPreferences.Key.ALTERNATEGASURL, "");
		mWebView.loadUrl(alternateGasURL);
		}
			} else {
				Toast.makeText(getApplicationContext(), "Please try when you have network connection", Toast.LENGTH_LONG).show();
			}
			} 
		else if(nextActivity.equals("INVENTORYVEHICLE")) {    
			if(MMDGenericPreferences.isOnline(getApplicationContext())) {
	        String carfaxReportURL= MMDGenericPreferences.readString(getApplicationContext(), MMDGenericPreferences.Key.CARFAXREPORTURL, "");
        // With VIN ABC123, the text "?vin=#vin#amp;x=1" in the stored URL becomes
        // "?vin=ABC123&x=1".
        carfaxReportURL = carfaxReportURL.replaceAll("#vin#amp;", Vin_no+ "&");
		mWebView.loadUrl(carfaxReportURL);
			} else {
			Toast.makeText(getApplicationContext(), "Please try when you have network connection", Toast.LENGTH_LONG).show();
			}
		}
		// Offline, no page loads to dismiss the dialog, and it cannot be cancelled.
		if(!MMDGenericPreferences.isOnline(getApplicationContext())) {
			mProgress.dismiss();
		}
	} // ends  onCreate

	@Override
	protected void onDestroy() {
		// Non-null only if getzipcode ran; removing updates stops further onLocationChanged calls,
		// and so further page loads, once this screen is gone.
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
		super.onDestroy();
	}
	/**
	 * Only the GPS provider is checked here, while getzipcode may still choose another provider
	 * through its Criteria.
	 */
	public boolean gpsEnabled(){
		LocationManager lm = (LocationManager)
		this.getSystemService(Context.LOCATION_SERVICE);
		return lm .isProviderEnabled(LocationManager.GPS_PROVIDER); 
		} //ends gpsEnabled

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back mirrors the imgbtn1 button: inventory goes back to DealershipInventory with the
			// VIN, anything else just closes. Every other key gets the default handling.
			if(nextActivity.equals("INVENTORYVEHICLE")) {
			Intent myIntent = new Intent(WebLinked.this,DealershipInventory.class);
			myIntent.putExtra("VinNoKeyName", Vin_no);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(myIntent);
			WebLinked.this.finish();
			}
			else  WebLinked.this.finish();
			return false;
		} 
		return super.onKeyDown(keyCode, event);
	}



	/**
	 * This method will get the zip using location.
	 * 
	 */
	public void getzipcode() {
	// An empty Criteria matches any provider, and passing false lets getBestProvider return one
	// that is currently disabled.
	locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
	  Criteria  criteria = new Criteria();
  	  provider = locationManager.getBestProvider(criteria, false);
	  
	  if(provider!=null && !provider.equals("")){
		  Location location = locationManager.getLastKnownLocation(provider); 
		  // Asks for updates at most every 20000 ms and after at least 1 m of movement; each
		  // update runs onLocationChanged again and reloads the page with the new postal code.
		  locationManager.requestLocationUpdates(provider,20000, 1, this);
		  // A cached fix starts the lookup at once; with none, the page waits for the first update.
		  if(location!=null)
			  onLocationChanged(location);
  			   else
  				 Toast.makeText(getBaseContext(),"Location can't be retrieved",Toast.LENGTH_SHORT).show();
	  		} else {
	  			Toast.makeText(getBaseContext(), "No Provider Found", Toast.LENGTH_SHORT).show();
	  		} 
	} //ends getzipcode()
	 /**
	  * Returns the initial zoom as a percentage of screen width to view width: a 1080-pixel
	  * display and a 540-pixel view give 1080 / 540 = 2.0, times 100 = 200.
	  */
	 private int getScale(){
	        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	        int width = display.getWidth();
	        Double val = new Double(width)/new Double(PIC_WIDTH);
	        val = val * 100d;
	        return val.intValue();
	    }
	
	 
	 /**
	  * Runs once for a cached fix and again for every later update, starting a new worker thread
	  * each time.
	  */
	 public void onLocationChanged(final Location location) {
		 // The reverse-geocoding reply is fetched off the main thread; each page loads back on it.
		 new Thread(new Runnable() { public void run() {
		 XPath xpath = XPathFactory.newInstance().newXPath();  
		 /**
		  * Constructing the XPath expression that picks the postal code
		  * out of the reverse geocoding response
		  */
		 String expression = "//GeocodeResponse/result/address_component[type=\"postal_code\"]/long_name/text()";
		    // Passing the URL as the InputSource makes evaluate() fetch and parse the
		    // reverse-geocoding reply itself.
		    InputSource inputSource = new InputSource("https://maps.googleapis.com/maps/api/geocode/xml?latlng="+location.getLatitude()+","+location.getLongitude()+"&sensor=true");
		    String zipcode = null;
			try {
				zipcode = (String) xpath.evaluate(expression, inputSource, XPathConstants.STRING);
				Log.v(KK_TAG, "zipcode:" +zipcode);
				String zipurl=MMDGenericPreferences.readString(getApplicationContext(), urlpreferancechoice, "");
		           /**
		            * Constructing URL using a particular format based on which activity the user chose 
		            */
				 if (urlpreferancechoice.getKeyName().equals("weatherURL")) {
					 zipurl += zipcode ;
	        		 }   else if(urlpreferancechoice.getKeyName().equals("gasBuddyURL")) {
	        			 zipurl+="?zip="+ zipcode;
	        		 } else if(urlpreferancechoice.getKeyName().equals("alternateGasURL")) {
	        			 zipurl+="?location="+ zipcode;
	        		 }
				 loadPage(zipurl);
			} catch (XPathExpressionException e) {
				e.printStackTrace();
				// As with GPS off, the stored page loads without a postal code.
				loadPage(MMDGenericPreferences.readString(getApplicationContext(), urlpreferancechoice, ""));
			}}}).start();
	 }

	 /**
	  * Called from the worker thread, so the load is posted to the UI thread, where WebView calls
	  * must run.
	  */
	 private void loadPage(final String url) {
		 runOnUiThread(new Runnable() { public void run() { mWebView.loadUrl(url); } });
	 }
				 /**
				  * The LocationListener interface requires these callbacks; provider and status
				  * changes need no action here.
				  */
				 public void onProviderDisabled(String provider){
				  }
				  public void onProviderEnabled(String provider){
				 }
				  public void onStatusChanged(String provider, int status, Bundle extras){
				  }
		}
