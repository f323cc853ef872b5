/*
 * Shows an untitled screen that plays a dealer-specific HTML page bundled in the app's assets,
 * with a button that closes it. The asset path comes from the stored dealership name. Links
 * clicked inside the page stay in the same WebView, and the hardware Back key is kept from the
 * default handling.
 */
package com.zalbetro.launch.MMDGeneric;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.zalbetro.deus.activity.BaseActivity;
import com.zalbetro.deus.utils.MMDGenericPreferences;

public class AdMenu extends BaseActivity {

	private WebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.html5menu);
        
        // Usage is reported only when isOnline() sees a connection, and screen id "32" is the
        // value passed to updateUsage.
        if(isOnline()){
        	String mobilescreenId = "32";
			updateUsage(mobilescreenId);
        }

        Button next = (Button)findViewById(R.id.buttonone);

		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				finish();

			}
		});

		mWebView = (WebView)findViewById(R.id.MyWebview);

        //enable the javascript support in the WebView
        mWebView.getSettings().setJavaScriptEnabled(true);
        // An alpha of zero makes the WebView fully transparent, so the layout's background shows
        // behind the page.
        mWebView.setBackgroundColor(0x00000000);
        mWebView.setWebViewClient(new WebViewClient(){
        	@Override
           public boolean shouldOverrideUrlLoading(WebView view, String url){
                  view.loadUrl(url);
                  return true;
           }

        	@Override
        	public void onPageFinished(WebView view, String url) {
            }

        });
        
        String getDealer = MMDGenericPreferences.readString(getApplicationContext(), MMDGenericPreferences.Key.DEALERSHIPNAME, "");
        
        
        String adurl = "file:///android_asset/" + getDealer + "/" + getDealer +".html";
        
        mWebView.loadUrl(adurl);

        
    }
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent msg){
        	boolean BackButtonPress = false;
            // Back returns false without reaching super.onKeyDown, so this screen skips the
            // Activity's own Back handling and the button becomes the way out; other keys go to
            // super.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
            	BackButtonPress=false;
                  }
            else{
            	BackButtonPress=super.onKeyDown(keyCode, msg);
                       }
                return BackButtonPress;
            }
        
}
