/*
 * Edits stored Carfax credentials. The dealer ID and password are loaded from the private
 * "myPrefs" preferences into two fields. Save writes them back with the "carfax" flag and finishes
 * with OK, Cancel finishes with a cancel result, and Back starts Details instead.
 */
package com.zalbetro.launch.MMDGeneric;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalbetro.deus.activity.BaseActivity;

public class CarfaxLogin extends BaseActivity implements View.OnClickListener {

	public String cfuid;
	public String cfpswd;
	private static final int RESULT_OK = 0;
	private static final int RESULT_CANCELED = 1;
	SharedPreferences myPrefs;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carfaxlogin);
		myPrefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
		((EditText) findViewById(R.id.carfaxdealerIdValue)).setText(myPrefs.getString("CFUID", ""));
		((EditText) findViewById(R.id.carfaxpswdValue)).setText(myPrefs.getString("CFPSWD", ""));
		
		Button btnlogin = (Button) findViewById(R.id.carfaxSave);
		btnlogin.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
					// The ID is stored upper-cased, so mixed-case entry is normalised before
					// saving.
					cfuid = ((EditText) findViewById(R.id.carfaxdealerIdValue)).getText().toString().toUpperCase();
					cfpswd = ((EditText) findViewById(R.id.carfaxpswdValue)).getText().toString();

				SharedPreferences.Editor prefsEditor = myPrefs.edit();
				prefsEditor.putString("CFUID", cfuid);
				prefsEditor.putString("CFPSWD", cfpswd);
				prefsEditor.putBoolean("carfax", true);
				// commit writes synchronously, so the values are stored before the caller regains
				// control.
				prefsEditor.commit();
				// Qualified with Activity so the platform code is sent, not the private constant
				// of the same name.
				setResult(Activity.RESULT_OK);
				finish();
				
			}});

		Button btnCancel = (Button) findViewById(R.id.carfaxCancel);
		btnCancel.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{

				// The launching intent itself is returned as result data.
				setResult(Activity.RESULT_CANCELED, getIntent());
				finish();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg){
		boolean flag = false;

		// Back opens Details instead of returning a result to the caller. Every other key gets
		// the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// No result is set on this path, so a caller that started this for a result gets a
			// cancel.
			finish();
			Intent myIntent = new Intent(this, Details.class);
			startActivityForResult(myIntent, 0);
		} else {
			flag = super.onKeyDown(keyCode, msg);
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		
	}

	public void onLongClick(View v) {
		
	}
		
	}
