/*
 * Shows the dealer's sales, service, parts and collision hours stored in MMDGenericPreferences,
 * turning literal "\n" sequences in the stored text into real line breaks. The collision section
 * is hidden when no collision hours are stored. The home button and the Back key both just finish
 * the activity.
 */
package com.zalbetro.launch.MMDGeneric;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalbetro.deus.activity.BaseActivity;
import com.zalbetro.deus.utils.MMDGenericPreferences;

public class Hour extends BaseActivity
{
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hour);

		// Usage code "29" is sent on every creation, with no isOnline check first.
		updateUsage("29");
		
		// The suffix is added before ".png" is stripped: "Logo.png" becomes "logo.png_inner" and
		// then "logo_inner", because the regex removes ".png" wherever it occurs.
		String header_img = MMDGenericPreferences.readString(getApplicationContext(), MMDGenericPreferences.Key.HEADERIMAGE, "").toLowerCase() + "_inner";
		
		ImageView imageview=(ImageView)findViewById(R.id.header_logo);
		int mdrawbleId= getResourceId(this,header_img.replaceAll(".png", ""),"drawable");
		imageview.setImageResource(mdrawbleId);
		
				String salesHours = MMDGenericPreferences.readString(this, "salesHours", "");
				String serviceHours = MMDGenericPreferences.readString(this, "serviceHours", "");
				String partsHours = MMDGenericPreferences.readString(this, "partsHours", "");
				String collisionHours = MMDGenericPreferences.readString(this, "collisionHours", "");
				
				TextView sales_hours_caption = (TextView)findViewById(R.id.sales_hours_caption);

				TextView service_hours_caption = (TextView)findViewById(R.id.service_hours_caption);

				TextView parts_hours_caption = (TextView)findViewById(R.id.parts_hours_caption);


				TextView collision_hours_caption = (TextView)findViewById(R.id.collision_hours_caption);

				
				// In source, "\\\\n" is the regex for a backslash followed by n. Stored text such
				// as "Mon-Fri 9-6\nSat 9-5", with a literal backslash, therefore shows as two
				// lines.
				String newLine = System.getProperty("line.separator");		
				salesHours = salesHours.replaceAll("\\\\n", newLine);
				serviceHours = serviceHours.replaceAll("\\\\n", newLine);
				partsHours = partsHours.replaceAll("\\\\n", newLine);
				collisionHours = collisionHours.replaceAll("\\\\n", newLine);

				sales_hours_caption.setText(salesHours);
				service_hours_caption.setText(serviceHours);
				parts_hours_caption.setText(partsHours);
				collision_hours_caption.setText(collisionHours);

				
				// This is tested after the replacement. An empty stored value, including the ""
				// default for a missing key, hides both the collision layout and its header.
				if(collisionHours.length() == 0)
				{
					LinearLayout ll = (LinearLayout)findViewById(R.id.collision_hours_layout);
					ll.setVisibility(View.GONE);
					
					TextView collision_hours_header = (TextView)findViewById(R.id.collision_hours_header);
					collision_hours_header.setVisibility(View.GONE);
				}
				
		
		Button backbtn = (Button)findViewById(R.id.home);
		backbtn.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				finish();
				
				
			}
		});
	
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////
	
	@Override
    public boolean onKeyDown(int iKeyCode, KeyEvent msg)
    {
        // Keys other than Back get default handling. Back
        // just finishes.
        boolean doNormal = true;
        switch (iKeyCode)
        {
        	 case KeyEvent.KEYCODE_BACK:
             {
                     finish();
                     doNormal = false;
                     break;
             }
        }
        // After Back is handled it returns false without calling the base handler; every other key
        // goes to super.onKeyDown.
        return doNormal ? super.onKeyDown(iKeyCode, msg) : false;
    }
	
	
	@Override
	public boolean isOnline()
	{

		// True only when an active network exists and is connected.
		ConnectivityManager cm =
		        (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo netInfo = cm.getActiveNetworkInfo();
		    if (netInfo != null && netInfo.isConnected()) {
		        return true;
		    }
		    return false;
	}

	
}
