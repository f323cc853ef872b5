package com.zalbetro.launch.MMDGeneric;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.zalbetro.deus.activity.BaseActivity;

public class CarfaxWebView extends BaseActivity{
	
	WebView webview;
	TextView vin;

	Bundle extras;
	boolean backbuttonPressed;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		backbuttonPressed=false;
		setContentView(R.layout.carfaxwebview);
		extras = getIntent().getExtras();
		
		Button btnbacktolist = (Button) findViewById(R.id.cfbtnbacktolist);
		btnbacktolist.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Set first so that onPause does not rebuild the list a second time.
				backbuttonPressed=true;
				showList(false);
			}
		});
		
		vin = (TextView) findViewById(R.id.carfaxvintext);
		vin.setText(extras.getString("carfaxvin"));

		webview=(WebView)findViewById(R.id.webview);
		webview.setWebChromeClient(new WebChromeClient());
		webview.setWebViewClient(new WebViewClient());
		webview.getSettings().setJavaScriptEnabled(true);
		
	    // The report HTML comes from the "carfaxReport" extra, with no base URL.
	    webview.loadDataWithBaseURL(null, extras.getString("carfaxReport"), "text/html","UTF-8", null);
	}

	/** Puts CarfaxList back in the group; loadReport=false keeps it from reopening the report. */
	private void showList(boolean loadReport) {
		Intent myIntent= new Intent(getApplicationContext(), CarfaxList.class);
		myIntent.putExtra("loadReport", loadReport);
		View view= CarfaxTab.group.getLocalActivityManager().startActivity("CarfaxList",myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView();
		CarfaxTab.group.replaceView(view);
	}
	   
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if ((keyCode == KeyEvent.KEYCODE_BACK)) {
	    	backbuttonPressed=true;
	    	showList(false);
	    	return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	protected void onPause() {
		super.onPause();
		// Leaving by any route other than the button or Back puts the list back.
		if(!backbuttonPressed) {
			backbuttonPressed=true;
			showList(false);
		}
	}
	
}
