/*
 * Lets the user enter and save an identifier for the AutoCheck feature in the private "myPrefs"
 * preferences. The field is pre-filled from the stored ACUID. Save writes ACUID, ACPSWD and an
 * "autocheck" flag of true, then returns RESULT_OK. Cancel returns RESULT_CANCELED with the
 * launching intent attached.
 */
package com.zalbetro.launch.MMDGeneric;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.zalbetro.deus.activity.BaseActivity;

public class AutoCheckLogin extends BaseActivity implements OnClickListener {
	SharedPreferences myPrefs; 
	public String acuid;
	public String acpswd;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.autochecklogin);
		
		myPrefs = this.getSharedPreferences("myPrefs", MODE_PRIVATE);
		
		EditText autocheckdealerIdValue = (EditText) findViewById(R.id.autocheckdealerIdValue);
		autocheckdealerIdValue.setText(myPrefs.getString("ACUID",""));
		
		// The value read here is replaced before anything is saved, because Save always writes a
		// fixed string into acpswd.
		acpswd = myPrefs.getString("ACPSWD","");
		
		Button btnlogin = (Button) findViewById(R.id.autocheckSave);
		btnlogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				EditText autocheckdealerIdValue = (EditText) findViewById(R.id.autocheckdealerIdValue);
                acuid = autocheckdealerIdValue.getText().toString();
				
                acpswd = "xxxxxx";
				SharedPreferences.Editor prefsEditor = myPrefs.edit();
				prefsEditor.putString("ACUID", acuid);
				prefsEditor.putString("ACPSWD", acpswd);
				prefsEditor.putBoolean("autocheck", true);
				// commit writes synchronously, so the stored values are in place before finish
				// runs and before the caller handles RESULT_OK.
				prefsEditor.commit();
				
				setResult(Activity.RESULT_OK);
				finish();
				
			}
		});
		
		Button btnCancel = (Button) findViewById(R.id.autocheckCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				setResult(Activity.RESULT_CANCELED, AutoCheckLogin.this.getIntent());
				finish();
				
			}
		});
	}

	public void onLongClick(View v) {
	}
	
	public void onClick(View v) {

	}
		   
	   /**
	    * Back finishes this screen and returns false; other keys get the default handling.
	    */
	   public boolean onKeyDown(int keyCode, KeyEvent msg){
		   
    	   // Starting at true lets non-Back keys return super's answer unchanged; for Back, the &&
    	   // short-circuits and super.onKeyDown is skipped.
    	   boolean BackButtonPress=true;
    	       if (keyCode == KeyEvent.KEYCODE_BACK) {
    	    	   finish();
    	    	   BackButtonPress=false; 
    	       }
    	         return BackButtonPress && super.onKeyDown(keyCode, msg);
       }
}
