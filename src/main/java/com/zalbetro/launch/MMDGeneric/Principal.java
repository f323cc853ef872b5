/*
 * Edits a pair of values stored as PUID and PPWD in the private preferences file myPrefs. They
 * fill two text fields when the screen opens, and the save button writes them back with carfax set
 * to true, commits, returns RESULT_OK and finishes. The other button opens Details for a result,
 * and the back key finishes this screen and opens Details.
 */
package com.zalbetro.launch.MMDGeneric;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.zalbetro.deus.activity.BaseActivity;

public class Principal extends BaseActivity implements View.OnClickListener {
	public String puid;
	public String ppwd;	
	/**
	 * Opened in onCreate and reused by the save listener.
	 */
	SharedPreferences myPrefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which fixes the window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.principal);
				
		myPrefs = getSharedPreferences("myPrefs",
				android.content.Context.MODE_PRIVATE);
		((EditText) findViewById(R.id.puidValue)).setText(myPrefs.getString(
				"PUID", ""));
		((EditText) findViewById(R.id.ppwdValue)).setText(myPrefs.getString(
				"PPWD", ""));

		Button next = (Button) findViewById(R.id.imgbtn1);
		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent(v.getContext(), Details.class);
				startActivityForResult(myIntent, 0);
			}
		});
		final Button btnlogin = (Button) findViewById(R.id.save);
		btnlogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				puid = ((EditText) findViewById(R.id.puidValue)).getText()
						.toString();
				ppwd = ((EditText) findViewById(R.id.ppwdValue)).getText()
						.toString();

				SharedPreferences.Editor prefsEditor = myPrefs.edit();
				prefsEditor.putString("PUID", puid);
				prefsEditor.putString("PPWD", ppwd);
				prefsEditor.putBoolean("carfax", true);
				prefsEditor.commit();
				setResult(RESULT_OK);
	   			finish();
			}
		});
	}

	/**
	 * Empty. Only onClick is required by View.OnClickListener, and both buttons use their own
	 * listeners.
	 */
	public void onLongClick(View v) {

	}

	public void onClick(View v) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Back finishes this activity, starts Details for a result and returns false without the
		// superclass handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) 						
		{				
			finish();
			Intent myIntent = new Intent(this, Details.class);
			startActivityForResult(myIntent, 0);
			return false;
		}
		else{
			return super.onKeyDown(keyCode, msg);
		}
	}

	
}
