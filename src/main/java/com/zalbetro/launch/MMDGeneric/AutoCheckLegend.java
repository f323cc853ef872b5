/*
 * A legend screen whose single OK button closes it and reports RESULT_OK to the screen that
 * started it for a result.
 */
package com.zalbetro.launch.MMDGeneric;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.zalbetro.deus.activity.BaseActivity;

public class AutoCheckLegend extends BaseActivity implements OnClickListener {
	
	ProgressDialog MyDialog;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.autochecklegend);
		
		Button btnlegendOk = (Button) findViewById(R.id.btnok);
		btnlegendOk.setOnClickListener(this);
		
	}
	
	public void onLongClick(View v) {
	}
	   
	@Override
	public void onClick(View v) {
		
		// The caller sees RESULT_OK only through this button, because leaving by Back finishes
		// without setResult and yields the default RESULT_CANCELED.
		setResult(Activity.RESULT_OK);
		finish();
		
	}
	
}
