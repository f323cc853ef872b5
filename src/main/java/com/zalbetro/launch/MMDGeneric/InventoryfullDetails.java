package com.zalbetro.launch.MMDGeneric;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.zalbetro.deus.activity.BaseActivity;
import com.zalbetro.deus.utils.MMDGenericPreferences;

/**
 * "More info" page of one inventory vehicle: loads the dealer's vehicleAddtionalInfoURL for the VIN
 * passed as extra "vin", built the way PhotoGallery builds its images URL (DEALER_ID becomes VIN).
 * Back returns to InventoryVehicle, which was finished, as PhotoGallery does.
 */
public class InventoryfullDetails extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inventoryfulldetails);

		String vin = getIntent().getStringExtra("vin");
		String url = MMDGenericPreferences.readString(this, MMDGenericPreferences.Key.VEHICLEADDITIONALINFOURL, "");
		url = url.replace("DEALER_ID", "VIN") + vin;

		WebView webView = (WebView) findViewById(R.id.MyWebview);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);

		Button back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				backToVehicle();
			}
		});
	}

	private void backToVehicle() {
		SharedPreferences.Editor prefsEditor = MMDGenericPreferences.getEditor(this);
		prefsEditor.putString("dealership_inv", "NO");
		prefsEditor.commit();
		Intent myIntent = new Intent(this, InventoryVehicle.class);
		myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(myIntent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToVehicle();
			return false;
		}
		return super.onKeyDown(keyCode, msg);
	}
}
