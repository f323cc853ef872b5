/*
 * Shows the vehicle history screen. It sets the header logo from the stored header image name,
 * reports usage code "37" when a network connection is active, and wires three buttons that start
 * CarfaxTab, AutoCheckTab or NewHomeScreen.
 */
package com.zalbetro.launch.MMDGeneric;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import com.zalbetro.deus.activity.BaseActivity;
import com.zalbetro.deus.utils.MMDGenericPreferences;

public class History extends BaseActivity {
	int urlConnectionTimeoutCount = 0;

	static final protected int CARFAX = 0;
	static final protected int AUTOCHECK = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history);

		getSharedPreferences("myPrefs", MODE_PRIVATE).getString("GETDEALER", "");

		String header_img = MMDGenericPreferences.readString(getApplicationContext(), MMDGenericPreferences.Key.HEADERIMAGE, "").toLowerCase();

		ImageView imageview = (ImageView) findViewById(R.id.header_logo);
		// ".png" is a regular expression whose dot matches any character, so "logo.png" becomes
		// "logo" before it is looked up as a drawable name.
		int mdrawbleId = getResourceId(this, header_img.replaceAll(".png", ""), "drawable");
		imageview.setImageResource(mdrawbleId);

		getLastNonConfigurationInstance();
		// Usage is reported only when isOnline finds a connected active network, so an offline
		// launch records nothing.
		if (isOnline()) {
			updateUsage("37");
		}

		Button btncarfax = (Button) findViewById(R.id.carfax);
		btncarfax.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent myIntent;
				myIntent = new Intent(v.getContext(), CarfaxTab.class);
				History.this.startActivityForResult(myIntent, CARFAX);

			}
		});

		Button btnautocheck = (Button) findViewById(R.id.autocheck);
		btnautocheck.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent myIntent;
				myIntent = new Intent(v.getContext(), AutoCheckTab.class);
				History.this.startActivityForResult(myIntent, AUTOCHECK);
			}
		});

		// The back button starts a new NewHomeScreen with request code 0 instead of finishing this
		// activity.
		Button backbtn = (Button) findViewById(R.id.imgbtn1);
		backbtn.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				Intent myIntent = new Intent(view.getContext(), NewHomeScreen.class);
				History.this.startActivityForResult(myIntent, 0);
			}
		});
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	// method to check the net connections of the mobile
	//
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public boolean isOnline() {

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// Returns false when there is no active network, and also when one exists but is not
		// connected.
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}

}
