/*
 * Shows a specification PDF for the vehicle saved in the "myPrefs" preferences, loaded in a
 * WebView, and links to the home and trend screens. onCreate reads the saved UVC and model and
 * builds a specification code from them. It then either closes with a message screen when the UVC
 * is too short, or loads the document while a progress dialog is showing. The trend button writes
 * the UVC and model back under other keys before opening TrendAnalysis.
 */
package com.zalbetro.launch.MMDGeneric;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;

import com.zalbetro.deus.activity.BaseActivity;
import com.zalbetro.utils.MMDGeneric.DataAccessor;
import com.zalbetro.utils.MMDGeneric.Message;

public class SpecsTrends  extends  BaseActivity implements View.OnClickListener {

	
	
	public Bundle service_bndle;
	
	WebView webview;
	EditText selectedItem;
	String selectedUVC;
	String selectedModel;
	String splitUVC;
	String specificationCode;
	ProgressDialog mProgress;
	
	int urlConnectionTimeoutCount=0;

	Button backToHome_btn;
	Bundle lastVehicleInTheSearch;
	DataAccessor da;
	String filespath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		lastVehicleInTheSearch = getIntent().getBundleExtra(
				Constants.LAST_VEHICLE_EXTRA);

		setContentView(R.layout.specstrends);
		if (isOnline()) {
			// Usage code "38" is reported through updateUsage only when a connected network
			// exists.
			updateUsage("38");
		}
		SharedPreferences myPrefs = this.getSharedPreferences("myPrefs",
				MODE_PRIVATE);
		selectedUVC = myPrefs.getString("VehicleUVC", "");
		selectedModel = myPrefs.getString("VehicleModel", "");

		// The screen is closed with a message when the saved UVC has fewer than seven characters.
		if (selectedUVC.length() < 7) {

			// The message screen opens and this activity finishes with result code 0; the webview
			// and progress dialog are then never set up, though the buttons below are still wired.
			Intent myIntent = new Intent(getApplicationContext(),
					Message.class);
			myIntent.putExtra("MessageHeader", "Specification Details");
			myIntent.putExtra("Message",
					"Specification Details file not found.Please select some other vehicle and then try again. ");
			startActivityForResult(myIntent, 0);
			setResult(0, this.getIntent());
			finish();

		} else {
			
			// The code takes the first seven UVC characters plus the model, trimmed only at the
			// ends: UVC "ABCDEFGHIJ" and model "X1 " give "ABCDEFGX1".
			splitUVC = selectedUVC.substring(0,7);
			
			specificationCode= splitUVC.concat(selectedModel).trim();
			
			
			showToast(specificationCode);
			webview = (WebView) findViewById(R.id.invoice);
			// JavaScript, overview mode and a wide viewport fit the page to the screen width, with
			// pinch and built-in zoom controls for reading it.
			webview.getSettings().setJavaScriptEnabled(true);
			webview.getSettings().setLoadWithOverviewMode(true);
			webview.getSettings().setUseWideViewPort(true);
			webview.getSettings().setSupportZoom(true);
			webview.getSettings().setBuiltInZoomControls(true);
			// Requests identify themselves with a mobile Safari user agent string.
			webview.getSettings().setUserAgentString(
					"Mozilla/5.0 (iPhone; U; CPU like Mac OS X; en) AppleWebKit/420+ (KHTML, like Gecko) Version/3.0 Mobile/1A543a Safari/419.3");

			// The dialog is shown before loading starts, and only onPageFinished below dismisses
			// it.
			mProgress = ProgressDialog.show(SpecsTrends.this,
					"Loading", "Please wait for a moment...");
			
			webview.setWebViewClient(new WebViewClient() {
				// Loading the url in the same view and returning true keeps followed links inside
				// this WebView rather than handing them to another app.
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}

				public void onPageFinished(WebView view, String url) {
					// onPageFinished can run more than once, for example on redirects, so the
					// dialog is dismissed only while it is still showing.
					if (mProgress.isShowing()) {
						mProgress.dismiss();
					}
				}
			});
			// The document address is the production base URL, then the specification code, then
			// ".pdf".
			webview.loadUrl(Constants.prod_specificationURL + specificationCode +".pdf");

		}

		Button next = (Button) findViewById(R.id.home_btn);
		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// This screen stays open beneath the home screen, unlike the back-key path in
				// onKeyDown, which finishes it first.
				Intent myIntent = new Intent(view.getContext(),
						NewHomeScreen .class);
				startActivityForResult(myIntent, 0);

			}
		});
		
		Button showtrend = (Button) findViewById(R.id.showtrend);
		showtrend.setOnClickListener(new View.OnClickListener() 
		{
		public void onClick(View view)
		{
			
			SharedPreferences myPrefs;
			myPrefs = getSharedPreferences("myPrefs",MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor = myPrefs.edit();
			
			// The full saved UVC and model are stored under "UVC" and "MODEL", not the
			// seven-character code built above.
			prefsEditor.putString("UVC", selectedUVC);
			prefsEditor.putString("MODEL", selectedModel);
			prefsEditor.commit();
			
			Intent myIntent = new Intent(view.getContext(), TrendAnalysis.class);
			startActivityForResult(myIntent, 0);
			
		}
		});
	}

	public void onClick(View view) {
	}

	/**
	 * Back closes this screen and opens the home screen. Every other key gets the default
	 * handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			Intent myIntent = new Intent(this, NewHomeScreen.class);
			startActivityForResult(myIntent, 0);
			return false;
		}
		return super.onKeyDown(keyCode, msg);
	}

	@Override
	public boolean isOnline() {
		// True only when an active network exists and reports connected; no active network yields
		// null and so false.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}

	

}
