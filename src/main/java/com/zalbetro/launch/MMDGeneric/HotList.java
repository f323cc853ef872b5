/*
 * Shows the hot list layout with one home button. That button starts NewHomeScreen and passes it
 * the lastVehicleInTheSearch bundle this activity was started with.
 */
package com.zalbetro.launch.MMDGeneric;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.zalbetro.deus.activity.BaseActivity;
import com.zalbetro.utils.MMDGeneric.DataAccessor;

public class HotList extends BaseActivity implements OnClickListener
{
	int urlConnectionTimeoutCount = 0;

	public Bundle service_bndle;
	Bundle lastVehicleInTheSearch ;
	Button backToHome_btn;
	
	EditText selectedItem;
	String filespath;
	DataAccessor da;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// This is null when the starting intent carried no such extra, and it is then passed on as
		// null.
		lastVehicleInTheSearch = this.getIntent().getBundleExtra("lastVehicleInTheSearch");
		
		setContentView(R.layout.hotlist);
		
		backToHome_btn = (Button)findViewById(R.id.home_btn);
		backToHome_btn.setOnClickListener(this);
	
	}

	@Override
	public void onClick(View v)
	{
			// The id check limits navigation to the home button even if other views share this
			// listener.
			if(v.getId() == R.id.home_btn)
			{
				Intent myIntent = new Intent(HotList.this,NewHomeScreen.class);
				myIntent.putExtra(Constants.LAST_VEHICLE_EXTRA, lastVehicleInTheSearch);
				
				startActivityForResult(myIntent, 0);
			}
		}
	
}
