/*
 * Shows the carfax layout with a home button that returns to TheSearch. The last searched vehicle
 * bundle arrives in the launching intent and is handed back unchanged under the same extra key.
 * This activity then finishes, so it does not stay on the back stack.
 */
package com.zalbetro.launch.MMDGeneric;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalbetro.deus.activity.BaseActivity;
import com.zalbetro.utils.MMDGeneric.DataAccessor;

public class Carfax extends BaseActivity implements View.OnClickListener {

	public Bundle service_bndle;
	Button backToHome_btn;
	int urlConnectionTimeoutCount = 0;
	EditText selectedItem;
	String filespath;
	Bundle lastVehicleInTheSearch;
	DataAccessor da;

	// Initial setup of UI
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Null when the launcher set no such extra; it is passed on as is.
		lastVehicleInTheSearch = getIntent().getBundleExtra(Constants.LAST_VEHICLE_EXTRA);
		setContentView(R.layout.carfax);

		backToHome_btn = (Button) findViewById(R.id.home_btn);
		backToHome_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.home_btn) {
			Intent myIntent = new Intent(Carfax.this, TheSearch.class);
			myIntent.putExtra(Constants.LAST_VEHICLE_EXTRA, lastVehicleInTheSearch); 
			startActivity(myIntent);
			finish();
		}
	}
}
