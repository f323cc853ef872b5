/*
 * Shows a list of service records loaded from DBHandler, one row per ServiceEntity, and opens
 * ServiceHistoryView with the chosen record's details. onCreate sets a header image named in a
 * saved preference, reports usage when a network is connected, wires the home button, turns each
 * entity into a map of strings, and binds those maps to the list through a SimpleAdapter. The
 * click handler reads the same maps back, so keys written while building a row must match the keys
 * read when building the intent.
 */
package com.zalbetro.launch.MMDGeneric;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.zalbetro.deus.dbutils.DBHandler;
import com.zalbetro.deus.entity.ServiceEntity;
import com.zalbetro.deus.utils.MMDGenericPreferences;

import java.util.ArrayList;
import java.util.HashMap;

public class ServiceView extends ListActivity {

	/**
	 * Holds the records returned by DBHandler in onCreate; their order sets the row order of the
	 * list.
	 */
	private ArrayList<ServiceEntity> mArrayList = new ArrayList<ServiceEntity>();
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.serviceview);
		
		MMDGenericPreferences.readString(ServiceView.this, "GETDEALER", "");
		// The saved header image name is lowercased before the "_inner" suffix is added, so an
		// empty saved value gives just "_inner".
		String header = MMDGenericPreferences.readString(getApplicationContext(),MMDGenericPreferences.Key.HEADERIMAGE,"").toLowerCase();
		header = header + "_inner";
		ImageView imageview = (ImageView) findViewById(R.id.header_logo);
		// replaceAll takes a regular expression, so the dot matches any character; a saved value
		// "Logo.png" becomes "logo.png_inner" and then "logo_inner", which is looked up as a
		// drawable.
		int iconId = getResourceId(ServiceView.this,header.replaceAll(".png",""), "drawable");
		imageview.setImageResource(iconId);
		
		// Usage is reported through Splash with code "24" only when isOnline finds a connected
		// network.
		if (isOnline()) {
			Splash obj = new Splash();
			obj.sendUsage(this,"24");
		}
		
		Button back=(Button)findViewById(R.id.home_btn);
		back.setOnClickListener(new View.OnClickListener()
		{
		public void onClick(View view)
		{
			Intent myIntent = new Intent(view.getContext(), NewHomeScreen.class);
			// CLEAR_TOP drops the activities above an existing NewHomeScreen in the task, and
			// finish removes this screen as well, so back does not return here.
			myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			startActivity(myIntent);
		
			finish();
		}
		});
		
		ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
		mArrayList=DBHandler.getInstance().getAvailableservicedetails();
		Log.v("KK AHH!!!","mArrayList.size():"+mArrayList.size());
	
		// Each record becomes one map of strings; numeric fields go through String.valueOf, and
		// "year1" joins year, make and model with single spaces, so 2010, a make and a model give
		// "2010 make model".
		for (int i = 0; i < mArrayList.size(); i++) {
	    	 HashMap<String, String> map = new HashMap<String,String>();
			
			ServiceEntity mEntity=mArrayList.get(i);
			map.put("id", String.valueOf(mEntity.getId()));
			map.put("dmsd_id",String.valueOf(mEntity.getDmsd_id()));
			map.put("cust_no",String.valueOf(mEntity.getCust_no()));
			map.put("ro_no",String.valueOf(mEntity.getRo_no()));
			map.put("mileage",String.valueOf(mEntity.getMileage()));
			map.put("year",mEntity.getYear());
			map.put("make",mEntity.getMake());
			map.put("model",mEntity.getModel());
			map.put("vin",mEntity.getVin());
			map.put("id", String.valueOf(mEntity.getId()));
			map.put("serv_adv_name",mEntity.getServ_adv_name());
			map.put("tech_name",mEntity.getTech_name());
			map.put("oprn_descpn",mEntity.getOprn_descpn());
			map.put("open_date",mEntity.getOpen_date());
			map.put("close_date",mEntity.getClose_date());
			map.put("amt",mEntity.getRo_amt());
			// The paid amount gets a leading dollar sign, so 45.00 becomes "$45.00"; the click
			// handler forwards this prefixed text.
			map.put("paid","$"+mEntity.getCustomer_pay_amt());
			map.put("last_updt",mEntity.getLast_updt());
			map.put("year1",mEntity.getYear()+" "+mEntity.getMake()+" "+mEntity.getModel());
			mylist.add(map);
		}
	
		// Only four keys are drawn, matched by position to the four row view ids: year1 to year,
		// mileage to mileage, paid to paid and open_date to srv_date.
		ListAdapter adapter = new SimpleAdapter(this, mylist , R.layout.serviceviewrow,
	                         
	                        new String[] {"year1","mileage", "paid", "open_date" }, 

	                        new int[] {R.id.year,R.id.mileage,R.id.paid,R.id.srv_date });
	       setListAdapter(adapter);
	  
	      final ListView lv = getListView();
	      lv.setTextFilterEnabled(true);
	      
	       lv.setOnItemClickListener(new OnItemClickListener() {
	    	   public void onItemClick(AdapterView<?> parent, View view,
	    	     int position, long id) {

	    		// get the HashMap of the clicked item
	    		 @SuppressWarnings("unchecked")
				HashMap<String, String> o = (HashMap<String, String>) lv.getItemAtPosition(position);
	    		
	    		// The clicked item is one of the maps built above, so its keys are read back and
	    		// copied as string extras for ServiceHistoryView; a key missing from the map would
	    		// be passed as null.
	    		Intent myIntent = new Intent(ServiceView.this,ServiceHistoryView.class);
	    		Bundle b = new Bundle();
	    		
		    	b.putString("open_date", o.get("open_date"));
		    	myIntent.putExtras(b);
		    	b.putString("ro_no", o.get("ro_no"));
		    	myIntent.putExtras(b);
		    	b.putString("serv_adv_name", o.get("serv_adv_name"));
		    	myIntent.putExtras(b);
		    	b.putString("tech_name", o.get("tech_name"));
		    	myIntent.putExtras(b);
		    	b.putString("vin", o.get("vin"));
		    	myIntent.putExtras(b);
		    	b.putString("amt", o.get("amt"));
		    	myIntent.putExtras(b);
		    	b.putString("paid", o.get("paid"));
		    	myIntent.putExtras(b);
		    	b.putString("oprn_descpn", o.get("oprn_descpn"));
		    	myIntent.putExtras(b);
		    	
	    	    startActivity(myIntent);
	    	  }
	       });
	    
	}

	/**
	 * True only when an active network exists and reports connected; with no active network
	 * getActiveNetworkInfo gives null and the result is false.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}
	/**
	 * Resolves a resource by name and type within this app's package; getIdentifier returns 0 when
	 * no such resource exists.
	 */
	public static int getResourceId(Context context, String pVariableName, String pResourcename) {
        return context.getResources().getIdentifier(pVariableName, pResourcename,
                context.getPackageName());
      }
}
