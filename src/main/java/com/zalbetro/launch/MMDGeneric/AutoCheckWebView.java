/*
 * Displays an AutoCheck report passed in as an HTML string, with its VIN in a header, inside the
 * tab group that AutoCheckTab hosts. Leaving by the on-screen button, the Back key or any pause
 * swaps the group's content back to AutoCheckList. The backbuttonPressed flag keeps onPause from
 * doing that swap a second time after Back or the button already did it.
 */
package com.zalbetro.launch.MMDGeneric;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.zalbetro.deus.activity.BaseActivity;

public class AutoCheckWebView extends BaseActivity{
	
	private static final int AUTOCHECK_REPORT = 2;
	WebView webview;
	TextView vin;

	Bundle extras;
	boolean backbuttonPressed;
	
	SharedPreferences myPrefs; 
	public String acuid;
	public String acpswd;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		backbuttonPressed=false;
		setContentView(R.layout.autocheckwebview);
		// Both "autocheckvin" and "autocheckReport" are read from these extras, so the launching
		// intent has to carry them.
		extras = getIntent().getExtras();
		
		Button btnacsort = (Button) findViewById(R.id.acbtnbacktolist);
		btnacsort.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The flag is set before the swap because a pause can follow the view replacement,
				// and onPause then skips its own swap.
				backbuttonPressed=true;
				Bundle autoCheckReportBundle = new Bundle();
				Intent myIntent= new Intent(getApplicationContext(), AutoCheckList.class);
				// The list gets loadReport=false on this path and the Back path, while the onPause
				// path sends an empty bundle.
				autoCheckReportBundle.putBoolean("loadReport", false);
				myIntent.putExtras(autoCheckReportBundle);
				View view= AutoCheckTab.group.getLocalActivityManager().startActivity("AutoCheckList",myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))

						.getDecorView();
				AutoCheckTab.group.replaceView(view);
			}
		});
		
		vin = (TextView) findViewById(R.id.autocheckvintext);
		vin.setText(extras.getString("autocheckvin"));

		webview=(WebView)findViewById(R.id.webview);
		webview.setWebChromeClient(new WebChromeClient());
		webview.setWebViewClient(new WebViewClient());
		webview.getSettings().setJavaScriptEnabled(true);
		
		String str = extras.getString("autocheckReport");
		
	    // No base URL is given, so the HTML string is rendered as passed, with JavaScript enabled
	    // on the line above.
	    webview.loadDataWithBaseURL(null, str, "text/html","UTF-8", null);
	}

	public void onLongClick(View v) {

	}
	   
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if ((keyCode == KeyEvent.KEYCODE_BACK)) {
	    	backbuttonPressed=true;
	    	Bundle autoCheckReportBundle = new Bundle();
			Intent myIntent= new Intent(getApplicationContext(), AutoCheckList.class);
			autoCheckReportBundle.putBoolean("loadReport", false);
			myIntent.putExtras(autoCheckReportBundle);
			View view= AutoCheckTab.group.getLocalActivityManager().startActivity("AutoCheckList",myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))

					.getDecorView();
			AutoCheckTab.group.replaceView(view);
			
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	protected void onPause() {
		super.onPause();
		if(!backbuttonPressed) {
			Bundle autoCheckReportBundle = new Bundle();
			Intent myIntent= new Intent(getApplicationContext(), AutoCheckList.class);
			myIntent.putExtras(autoCheckReportBundle);
			View view= AutoCheckTab.group.getLocalActivityManager().startActivity("AutoCheckList",myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))

					.getDecorView();
			AutoCheckTab.group.replaceView(view);
		}
		
	}
	
}
