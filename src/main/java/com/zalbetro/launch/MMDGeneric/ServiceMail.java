/*
 * Composes a service appointment request from the date and time passed in as extras, the service
 * type picked on a wheel and the customer details kept in the "myPrefs" preferences, and hands it
 * to an email app through ACTION_SEND. The wheel listeners keep the field service in step with the
 * wheel, and the send button reads it together with year, mont, day, hours and min when it builds
 * the text. After the email intent starts, event shows a dialog that either opens the calendar
 * editor for a one-hour event at that same time or finishes the screen.
 */
package com.zalbetro.launch.MMDGeneric;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zalbetro.deus.activity.BaseActivity;
import com.zalbetro.deus.utils.MMDGenericPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ServiceMail extends BaseActivity {
	
	String serviceEmail;
	/**
	 * Matches entry 0 of wheelMenu1, which initWheel1 selects, so the text is right even if the
	 * wheel is never moved.
	 */
	String service = "Oil Change";
	String year,mont,hours,min,today;
	int urlConnectionTimeoutCount=0;
	 String day;
	
	
	
   	String[] wheelMenu1 = {"Oil Change", "Tire Rotation", "Alignment", "State Inspection", "__,000 Mile Service", "Other"};
   	String email_template1 = "\n\nService Type: ";
	String email_template2 = "\n\nAdditional notes to the dealer:";

   	
   	/**
   	 * True between scroll start and end; while set, change events are ignored so service is
   	 * updated once, when the scroll stops.
   	 */
   	private boolean wheelScrolled = false;
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
    	    	
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.servicemail);
		  Object retained = getLastNonConfigurationInstance();
		
		SharedPreferences myPrefs = getSharedPreferences("myPrefs",	MODE_PRIVATE);		
		String GETDEALER = myPrefs.getString("GETDEALER",	"");
		// Recipient of the request; read only here, so a changed preference takes effect the next
		// time this screen is created.
		serviceEmail = myPrefs.getString("serviceEmail",	"");
		
		// A stored "Brand.PNG" lowercases to "brand.png" and becomes the drawable name "brand"; no
		// "_inner" suffix is added here.
		final String banner_ = MMDGenericPreferences.readString(getApplicationContext(),MMDGenericPreferences.Key.HEADERIMAGE, "").toLowerCase();
    	ImageView imageview = (ImageView) findViewById(R.id.header_logo);
		int rid = getResourceId(this,banner_.replaceAll(".png", ""), "drawable");
		imageview.setImageResource(rid);	        
        
    	initWheel1(R.id.p1);
    	
    
    	// Usage update
  	  	if(isOnline())
  	  		updateUsage("3");  	

  	  	// The starting intent must carry extras or the next line throws NullPointerException; a
  	  	// missing key leaves its field null, which prints as "null" in the email text.
  	  	Bundle extras = getIntent().getExtras(); 
		
	    year = extras.getString("year");	  
	    day = extras.getString("day");	
	    mont = extras.getString("mont");	
	    hours = extras.getString("hours");	
	    min = extras.getString("min");
    	today = extras.getString("today");   
    	    	    
    	
		Button back = (Button)findViewById(R.id.imgbtn1);
				
		back.setOnClickListener(new View.OnClickListener() {
   		public void onClick(View v) {   			
   			
   			finish();
  	   					
   		}
  	   	}); 
		
		Button mail = (Button)findViewById(R.id.Button03);
		 
			
		mail.setOnClickListener(new View.OnClickListener() {
   		public void onClick(View v) {   			
   			
	

		// Preferences are read again on each tap, so the latest name, phone and vehicle are used.
		SharedPreferences myPrefs = getSharedPreferences("myPrefs",	MODE_PRIVATE);		

		String FNAME = myPrefs.getString("FNAME",	"");		
		String LNAME = myPrefs.getString("LNAME",	"");		
		String PHONE = myPrefs.getString("PHONE",	"");
		String VIN = myPrefs.getString("PDVIN",	"");
		String annotationHeader = myPrefs.getString("annotationHeader", "");	
		String annotationSubHeader = myPrefs.getString("annotationSubHeader", "");	
	
   		String email_template = "Name: "+FNAME +" "+LNAME+"\nVehicle: "+VIN+" \nPhone: "+PHONE +   			
   		"\n\nAppointment Requested on:\n ";  		   		
   		String email_template3 = "\n\n\n\n\n"+annotationHeader+"\n"+annotationSubHeader;
   		   		
   		// Laid out as today,mont day,year hours:min, with each piece inserted as received.
   		String date_format = today+","+mont+" "+ day+","+ year+" "+hours+":"+min;   		
   		
   		// This string is passed below as EXTRA_TEXT; the subject line is the fixed string set
   		// separately.
   		String subject = email_template+ date_format+ email_template1+ service+ email_template2 + email_template3;   		
   		
   		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
   		
   		String[] aEmailList = { serviceEmail };
   		
   		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, aEmailList);
   		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Service request from Android App");
   		emailIntent.setType("text/plain");
   		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, subject);
   		startActivity(emailIntent);
   		   		
   		// The dialog is shown right after startActivity returns, without waiting for the email
   		// app.
   		event();
   	   					
   		}
  	   	}); 	
		
	}
     
    private void updateStatus() {
    	// Maps the wheel position to its label, so position 2 gives "Alignment".
    	service = wheelMenu1[getWheel(R.id.p1).getCurrentItem()];    	
        
    }
    
    private void initWheel1(int id) {
        WheelView wheel = (WheelView) findViewById(id);
        wheel.setAdapter(new ArrayWheelAdapter<String>(wheelMenu1));
        wheel.setVisibleItems(2);
        wheel.setCurrentItem(0);
        wheel.addChangingListener(changedListener);
        wheel.addScrollingListener(scrolledListener);       
	}
	
    private WheelView getWheel(int id) {
        return (WheelView) findViewById(id);
    }
   
    private int getWheelValue(int id) {    	
        return getWheel(id).getCurrentItem();
    }
    
    OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
        public void onScrollStarts(WheelView wheel) {
            wheelScrolled = true;
        }
        public void onScrollEnds(WheelView wheel) {
            wheelScrolled = false;
            updateStatus();
        }
    };
    
    
private final OnWheelChangedListener changedListener = new OnWheelChangedListener() {
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (!wheelScrolled) {
            updateStatus();
        }
    }
};
 
public void event()
{

	SharedPreferences myPrefs = getSharedPreferences("myPrefs",	MODE_PRIVATE);		

	
	String address = myPrefs.getString("address",	"");
	String annotationHeader = myPrefs.getString("annotationHeader","");
	

AlertDialog.Builder alert_box = new AlertDialog.Builder(ServiceMail.this);
alert_box.setTitle("Appointment requested");
alert_box.setMessage("You should receive a confirmation email within 48 hours.\n\nA reminder has been placed in your calendar.");

alert_box.setPositiveButton("Add Event", new DialogInterface.OnClickListener() {
public void onClick(DialogInterface dialog, int which) 
	{
	Calendar cal = Calendar.getInstance();
	Intent intent = new Intent(Intent.ACTION_EDIT);
	intent.setType("vnd.android.cursor.item/event");
	// The event begins at the requested date and time and lasts one hour.
	try {
		// The pattern expects year, month name in US English, day, 24-hour hour and minute
		// separated by spaces; a string that fails to parse leaves cal at the current time.
		cal.setTime(new SimpleDateFormat("yyyy MMMM d H m", Locale.US).parse(year+" "+mont+" "+day+" "+hours+" "+min));
	} catch (ParseException e) {
	}
	intent.putExtra("beginTime", cal.getTimeInMillis());
	intent.putExtra("allDay", false);
	intent.putExtra("rrule", false);
	// 60*60*1000 is 3,600,000 ms, one hour after beginTime.
	intent.putExtra("endTime", cal.getTimeInMillis()+(60*60*1000));
	intent.putExtra("title", annotationHeader);
	intent.putExtra("description", "Service Appointment (tentative)");
	intent.putExtra("eventLocation", address);
	intent.putExtra("hasAlarm", 1);
	
	startActivity(intent);
	}	
}
);
// Only this button finishes the screen; after Add Event it stays open beneath the calendar editor.
alert_box.setNegativeButton("Don't Add", new DialogInterface.OnClickListener() { 	
public void onClick(DialogInterface dialog, int whichButton) 
	{
	
		    finish();
	
		
					
	}
});
alert_box.show();
}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {		
		
		// Back finishes this screen, which uncovers the date picker. Returning false also leaves Back
		// to default handling, and other keys get default handling too.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			
			this.finish();
			
			return false;
		}  
		return super.onKeyDown(keyCode, msg);
			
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
