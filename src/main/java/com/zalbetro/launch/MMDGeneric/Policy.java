/*
 * Edits four stored insurance details. When the screen opens, the values under the COMPNAME,
 * POLICYNO, AGENTNAME and AGENTNO keys fill four text fields. The save button writes the edited
 * text back, sets the POLICY flag to true, commits, returns RESULT_OK and finishes. The other
 * button and the back key both leave for AutoInsuranceToolkit with CLEAR_TOP instead.
 */
package com.zalbetro.launch.MMDGeneric;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.zalbetro.deus.activity.BaseActivity;
import com.zalbetro.deus.utils.MMDGenericPreferences;

public class Policy extends BaseActivity {	
	/**
	 * Field text captured at save time: cfuid and cfpswd hold the COMPNAME and POLICYNO values,
	 * and cfuid1 and cfpswd1 hold the AGENTNAME and AGENTNO values.
	 */
	public String cfuid;
	public String cfpswd;
	public String cfuid1;
	public String cfpswd1;	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Title removal must be requested before setContentView, or the platform throws; the
		// keyboard is also kept hidden when the screen opens.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.policy);
		//set usage count
		if (isOnline())
			updateUsage("8");
		((EditText) findViewById(R.id.carfaxdealerIdValue))
				.setText(MMDGenericPreferences.readString(this,
						MMDGenericPreferences.Key.COMPNAME.getKeyName(), ""));
		((EditText) findViewById(R.id.carfaxpswdValue))
				.setText(MMDGenericPreferences.readString(this,
						MMDGenericPreferences.Key.POLICYNO.getKeyName(), ""));
		((EditText) findViewById(R.id.carfaxdealerIdValue1))
				.setText(MMDGenericPreferences.readString(this,
						MMDGenericPreferences.Key.AGENTNAME.getKeyName(), ""));
		((EditText) findViewById(R.id.carfaxpswdValue1))
				.setText(MMDGenericPreferences.readString(this,
						MMDGenericPreferences.Key.AGENTNO.getKeyName(), ""));
		Button next = (Button) findViewById(R.id.imgbtn1);
		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				Intent i= new Intent(v.getContext(),AutoInsuranceToolkit.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
			}
		});
		final Button btnlogin = (Button) findViewById(R.id.carfaxSave);
		btnlogin.setOnClickListener(new View.OnClickListener(){
								public void onClick(View v)
							    {
									
							    	cfuid = ((EditText) findViewById(R.id.carfaxdealerIdValue)).getText().toString();
							    	cfpswd = ((EditText) findViewById(R.id.carfaxpswdValue)).getText().toString();
							    	cfuid1 = ((EditText) findViewById(R.id.carfaxdealerIdValue1)).getText().toString();
							    	cfpswd1 = ((EditText) findViewById(R.id.carfaxpswdValue1)).getText().toString();							

		   							// All five values go into one editor, and commit writes them
		   							// synchronously before the result is set.
		   							SharedPreferences.Editor prefsEditor = MMDGenericPreferences.getEditor(Policy.this);
		   							prefsEditor.putString(MMDGenericPreferences.Key.COMPNAME.getKeyName(), cfuid);
		   							prefsEditor.putString(MMDGenericPreferences.Key.POLICYNO.getKeyName(), cfpswd);
		   							prefsEditor.putString(MMDGenericPreferences.Key.AGENTNAME.getKeyName(), cfuid1);
		   							prefsEditor.putString(MMDGenericPreferences.Key.AGENTNO.getKeyName(), cfpswd1);
		   							prefsEditor.putBoolean(MMDGenericPreferences.Key.POLICY.getKeyName(), true);		   							
		   							prefsEditor.commit();		   							
		   							setResult(RESULT_OK);
		   							finish();
						}
			});
				
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Back leaves for AutoInsuranceToolkit and returns false without calling the superclass;
		// other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) 						
		{							 
			 		Intent myIntent = new Intent(this, AutoInsuranceToolkit.class);
			 		myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			 		startActivity(myIntent);
					finish();			
			return false;
		}
		else{
			return super.onKeyDown(keyCode, msg);
		}
	}
	

}
