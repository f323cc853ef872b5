/*
 * Displays one service visit whose details arrive as string extras, copying each into its own text
 * view. It also picks the header logo from a stored preference, records a usage update only when a
 * network is connected, and opens ServiceView from its button.
 */
package com.zalbetro.launch.MMDGeneric;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalbetro.deus.activity.BaseActivity;
import com.zalbetro.deus.utils.MMDGenericPreferences;

public class ServiceHistoryView extends BaseActivity {
	 

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.servicehistoryview);
		getSharedPreferences("myPrefs",MODE_PRIVATE);
		
		// The drawable name is the stored header image lowercased, with "_inner" appended and
		// ".png" removed: "Brand.PNG" becomes "brand.png_inner" and then "brand_inner"; replaceAll
		// treats the dot as a regex wildcard matching any character.
		final String banner_ = MMDGenericPreferences.readString(getApplicationContext(),MMDGenericPreferences.Key.HEADERIMAGE, "").toLowerCase() + "_inner";
    	ImageView imageview = (ImageView) findViewById(R.id.header_logo);
		int rid = getResourceId(this,banner_.replaceAll(".png", ""), "drawable");
		imageview.setImageResource(rid);
		
		// Usage update
  	  	if(isOnline())
  	  		updateUsage("2");	    
  	  	
		
		  	Button list = (Button)findViewById(R.id.imgbtn1);
							
		list.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			Intent myIntent = new Intent(v.getContext(), ServiceView.class);   	            
			startActivityForResult(myIntent, 0) ;
		}
		});
		
		Bundle extras = getIntent().getExtras(); 
		
		// Without extras the text views keep what the layout gives them.
		if(extras !=null) {
			
	    String open_date = extras.getString("open_date");
	    String ro_no = extras.getString("ro_no");
	    String serv_adv_name = extras.getString("serv_adv_name");
	    String tech_name = extras.getString("tech_name");
	    String vin = extras.getString("vin");
	    String amt = extras.getString("amt");
	    String paid = extras.getString("paid");
	    String oprn_descpn = extras.getString("oprn_descpn");
	    
		TextView open_date_ = (TextView)findViewById(R.id.open_date);
		TextView ro_no_ = (TextView)findViewById(R.id.service);
		TextView serv_adv_name_ = (TextView)findViewById(R.id.advisor_name);
		TextView tech_name_ = (TextView)findViewById(R.id.tech_name);
		TextView vin_ = (TextView)findViewById(R.id.vin);
		TextView amt_ = (TextView)findViewById(R.id.amount);
		TextView paid_ = (TextView)findViewById(R.id.paid);
		TextView oprn_descpn_ = (TextView)findViewById(R.id.desc);
		
	
		open_date_.setText(open_date);
		ro_no_.setText(ro_no);
		serv_adv_name_.setText(serv_adv_name);
		tech_name_.setText(tech_name);
		vin_.setText(vin);
		amt_.setText(amt);
		paid_.setText(paid);
		oprn_descpn_.setText(oprn_descpn);
	
		}
		
	}
	
	@Override
	public boolean isOnline() {
	    ConnectivityManager cm =
	        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    if (netInfo != null && netInfo.isConnected()) {
	        return true;
	    }
	    return false;
	}  
	 
	
	
	
}
