/*
 * Shows a fixed table of Sales, Service, Parts and Finance hours taken from Constants. Each
 * department is one row, with weekday, Saturday and Sunday text bound through a SimpleAdapter. It
 * extends ListActivity and defines its own isOnline and getResourceId. All of onCreate runs in one
 * try block, so a failure partway leaves the screen as built so far and only logs a warning. When
 * online, usage code "29" is sent through a Splash object.
 */
package com.zalbetro.launch.MMDGeneric;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.zalbetro.deus.utils.MMDGenericPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class Hours extends ListActivity
{

	ListView lv;
	SimpleAdapter sd;
	int urlConnectionTimeoutCount = 0;

	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try 
		{	
			super.onCreate(savedInstanceState);
			setContentView(R.layout.hours);
			
			String header_img = MMDGenericPreferences.readString(getApplicationContext(), MMDGenericPreferences.Key.HEADERIMAGE, "").toLowerCase();
			
			ImageView imageview=(ImageView)findViewById(R.id.header_logo);
			// ".png" is a regex, so "logo.png" maps to the drawable "logo". getResourceId returns
			// 0 when no drawable of that name exists.
			int mdrawbleId= getResourceId(this,header_img.replaceAll(".png", ""),"drawable");
			imageview.setImageResource(mdrawbleId);
			
		
			getSharedPreferences("myPrefs", MODE_PRIVATE);

			Button backbtn = (Button)findViewById(R.id.home);
			backbtn.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View view)
				{
						// Home starts a new NewHomeScreen with request code 0 and does not finish
						// this activity.
						Intent myIntent = new Intent(view.getContext(), NewHomeScreen.class);
						 startActivityForResult(myIntent, 0);
				}
			});
			
		
			if(isOnline()){
				// Splash is created with new only to reach sendUsage, with this activity passed as
				// the context.
				Splash obj = new Splash();
				obj.sendUsage(this,"29");
		
			}
				
			getLastNonConfigurationInstance();

			
			Calendar.getInstance();
			lv=getListView();

			// Each map's keys must match the from array of the adapter below. The "saturday" entry
			// takes the *_weekends_chevy constant. Rows appear in the order they are added: Sales,
			// Service, Parts, Finance.
			ArrayList<HashMap<String, String>> adlist = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> adhashmap = new HashMap<String, String>(); 
			adhashmap.put("heading","Sales");
			adhashmap.put("weekdays",Constants.sales_weekdays_chevy);
			adhashmap.put("saturday",Constants.sales_weekends_chevy);
			adhashmap.put("sunday",Constants.sales_sunday_chevy);
			adlist.add(adhashmap);
			HashMap<String, String> adhashmap1 = new HashMap<String, String>(); 
			adhashmap1.put("heading","Service");
			adhashmap1.put("weekdays",Constants.service_weekdays_chevy);
			adhashmap1.put("saturday",Constants.service_weekends_chevy);
			adhashmap1.put("sunday",Constants.service_sunday_chevy);
			adlist.add(adhashmap1);
			HashMap<String, String> adhashmap2 = new HashMap<String, String>(); 
			adhashmap2.put("heading","Parts");
			adhashmap2.put("weekdays",Constants.parts_weekdays_chevy);
			adhashmap2.put("saturday",Constants.parts_weekends_chevy);
			adhashmap2.put("sunday",Constants.parts_sunday_chevy);
			adlist.add(adhashmap2);
			
			HashMap<String, String> adhashmap3 = new HashMap<String, String>(); 
			adhashmap3.put("heading","Finance");
			adhashmap3.put("weekdays",Constants.finance_weekdays_chevy);
			adhashmap3.put("saturday",Constants.finance_weekends_chevy);
			adhashmap3.put("sunday",Constants.finance_sunday_chevy);
			adlist.add(adhashmap3);

			
			// from[i] fills to[i]: heading goes to text1, weekdays to text2, saturday to text3 and
			// sunday to text4 in each hoursrow view.
			sd = new SimpleAdapter(this, 
					adlist, 
					R.layout.hoursrow,
					new String[] {"heading","weekdays", "saturday","sunday"},
					new int[] { R.id.text1,R.id.text2, R.id.text3,R.id.text4});
			
			lv.setAdapter(sd);
			
		} catch(Exception e){
			Log.w("ISS", e.toString());			
		}
			
	}

	
	@Override
	public boolean onKeyDown(int iKeyCode, KeyEvent msg)
	{
	    boolean doNormal = true;
	    switch (iKeyCode)
	    {
	        case KeyEvent.KEYCODE_BACK:
	        {
	        	// Back finishes and also starts NewHomeScreen as a new activity. Other keys get the
	        	// default handling.
	        	finish();
	        	Intent myIntent = new Intent(Hours.this,NewHomeScreen.class);
				 startActivityForResult(myIntent, 0);
	        	doNormal = false;
	            break;
	        }
	    }
	    // && calls the base handler only for keys other than Back; for Back the method returns
	    // false.
	    return doNormal && super.onKeyDown(iKeyCode, msg);
	}

	public boolean isOnline()
	{

		ConnectivityManager cm =
		        (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo netInfo = cm.getActiveNetworkInfo();
		    if (netInfo != null && netInfo.isConnected()) {
		        return true;
		    }
		    return false;
	}
	
	
////////////////////////////////////////////////////////////////////////////////////////////////////////
	    
	public static int getResourceId(Context context, String pVariableName, String pResourcename) {
	      // Looks the name up among this package's resources of the given type, e.g. ("logo",
	      // "drawable"), and returns 0 when there is no match.
	      return context.getResources().getIdentifier(pVariableName, pResourcename, context.getPackageName());
	}
	
//////////////////////////////////////////////////////////////////////////////////////////////////////////	    
	    
}
