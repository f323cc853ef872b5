/*
 * Lets the user pick a date and start time for a service request, shows both in text views, and on
 * send either opens ServiceMail with the choice or shows a service-hours alert. onCreate seeds the
 * date and time fields from the current clock, and the picker dialog listeners overwrite them.
 * Each date change runs updateDate, which recomputes the month name, the weekday index in one and
 * the weekday name in today. The send handler reads those shared fields: weekday index 5 is always
 * rejected, index 4 allows start hours 8 to 16, and every other index allows 7 to 18.
 */
package com.zalbetro.launch.MMDGeneric;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zalbetro.deus.activity.BaseActivity;
import com.zalbetro.deus.utils.MMDGenericPreferences;

import java.util.Calendar;

public class DateTimePicker extends BaseActivity{

	int urlConnectionTimeoutCount=0;
	private int year;
	private int month;
	private int day;

	private int hours;
	private int min;
	static final int TIME_DIALOG_ID = 2;
	private TextView dateDisplay, timeDisplay;
	private Button pickDate, pickTime;
	private int date;
	/**
	 * Of these, one holds the weekday index written by day() and read by daypicker() and the send
	 * handler.
	 */
	int one, two, three, four, five, six;
	String today;
	/**
	 * Holds the month name set by monthpicker(), not the number, and is both displayed and sent as
	 * the "mont" extra.
	 */
	String mont;
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.datetimepicker);
		getLastNonConfigurationInstance();
		/*
		 * Save Usage to MMD Server
		 */
		if (isOnline()) {
			// Usage is reported through the base class only when isOnline() finds a connected
			// network; offline launches skip it without retrying.
			updateUsage("23");
		}
		
		String header = MMDGenericPreferences.readString(getApplicationContext(), MMDGenericPreferences.Key.HEADERIMAGE,"");
		header = header.toLowerCase().concat("_inner");
		ImageView imageview=(ImageView)findViewById(R.id.header_logo);
		// replaceAll treats ".png" as a regex, so any character before "png" is removed. For
		// example, "Logo.png" becomes "logo.png_inner" and then "logo_inner".
		int iconId = getResourceId(DateTimePicker.this,header.replaceAll(".png", ""),"drawable");
		imageview.setImageResource(iconId);
		/*
		 * Back button
		 */
		Button backButton=(Button)findViewById(R.id.imgbtn1);
		backButton.setOnClickListener( new View.OnClickListener()
		{
			public void onClick(View v)
			{	
				finish();
			}
		});
		
		Button sendButton=(Button)findViewById(R.id.Button03);
		sendButton.setOnClickListener( new View.OnClickListener()
		{
			public void onClick(View v)
			{	
				
							// Index 5 maps to Sunday in daypicker(), so any time on that day is
							// rejected.
							if(one==5){
								alert();
							}
							else if (one==4){
								// Saturday accepts start hours 8 through 16; other days accept 7
								// through 18.
								if (hours>=8&&hours<=16){
									if(min<=59){
										// All extras are strings; the month goes as its name from
										// mont, and today carries the weekday name.
										String syear = new Integer(year).toString();
										String sday = new Integer(day).toString();
										String shours = new Integer(hours).toString();
										String smin = new Integer(min).toString();
										Intent myIntent = new Intent(v.getContext(), ServiceMail.class);
										myIntent.putExtra("year", syear);
										myIntent.putExtra("day", sday);
										myIntent.putExtra("mont",mont);
										myIntent.putExtra("hours", shours);
										myIntent.putExtra("min", smin);
										myIntent.putExtra("today", today);
										DateTimePicker.this.startActivityForResult(myIntent,0);
									} 
								} else{
									alert();
								}
							} else if (hours>=7&&hours<=18){
								if(min<=59){
									String syear = new Integer(year).toString();
									String sday = new Integer(day).toString();
									String shours = new Integer(hours).toString();
									String smin = new Integer(min).toString();
									Intent myIntent = new Intent(v.getContext(), ServiceMail.class);
									myIntent.putExtra("year", syear);
									myIntent.putExtra("day", sday);
									myIntent.putExtra("mont",mont);
									myIntent.putExtra("hours", shours);
									myIntent.putExtra("min", smin);
									myIntent.putExtra("today", today);
									DateTimePicker.this.startActivityForResult(myIntent,0);
								} 
							} else{
								alert();
							}
						
			}
		});
		
		
		dateDisplay = (TextView) findViewById(R.id.TextView01);

		pickDate = (Button) findViewById(R.id.Button01);

		pickDate.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				showDialog(DATE_DIALOG_ID);
			}
		});

		// get the current date
		final Calendar c = Calendar.getInstance();
		// Calendar.MONTH is 0-based (0 = January), which matches both monthpicker() and
		// DatePickerDialog.
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);

			// display the current date (this method is below)
		updateDate();
		
		timeDisplay = (TextView) findViewById(R.id.TextView02);

		pickTime = (Button) findViewById (R.id.Button02);

		pickTime.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				showDialog(TIME_DIALOG_ID);
			}
		});

		// get the current time
		hours = c.get(Calendar.HOUR_OF_DAY);
		// The time comes from the same Calendar reading as the date, so both initial values
		// describe one instant; HOUR_OF_DAY gives 0 to 23.
		min= c.get(Calendar.MINUTE);

		// display the current time (this method is below)
		updateTime();

	}
	

	static final int DATE_DIALOG_ID = 1;

	// the callback received when the user "sets" the date in the dialog
	private DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() 
	{
		// monthOfYear arrives 0-based, like Calendar.MONTH, so it is stored as is.
		public void onDateSet(DatePicker view, int yr, int monthOfYear, int dayOfMonth) 
		{
			year = yr;
			month = monthOfYear;
			day = dayOfMonth;
			updateDate();
		}
	};

	private TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() 
	{
		public void onTimeSet(TimePicker view, int hourOfDay, int minute )
		{
			hours = hourOfDay;
			min= minute;
			updateTime();
		}
	};

	private void updateTime() 
	{
		// Each field below 10 gets a leading zero, so hours=7 and min=5 show as "07 : 05", while
		// 14 and 30 show as "14 : 30".
		if(min<=9 && hours<=9)
			timeDisplay.setText( new StringBuilder()
			.append('0').append(hours).append(' ').append(':').append(' ').append('0').append(min));
		else if (hours<=9)
			timeDisplay.setText( new StringBuilder()
			.append('0').append(hours).append(' ').append(':').append(' ').append(min));
		else if (min<=9)
			timeDisplay.setText( new StringBuilder()
			.append(hours).append(' ').append(':').append(' ').append('0').append(min));
		else 
			timeDisplay.setText( new StringBuilder()
	.append(hours).append(' ').append(':').append(' ').append(min));

	}
	private void updateDate() 
	{
		// The order matters: daypicker() maps the index that day() has just computed, so swapping
		// them would show the previous date's weekday.
		monthpicker();
		day();
		daypicker();
		// The text is the month name, the unpadded day and the year, separated by slashes, for
		// example "March/5/" followed by the year.
		dateDisplay.setText(
				new StringBuilder()
				.append("").append(mont).append('/')
				.append(day).append('/').append(year));
	}


	@Override
	protected Dialog onCreateDialog(int id) 
	{
		// showDialog calls this only the first time an id is requested and reuses that dialog
		// afterwards, so the initial values passed here come from the first opening.
		switch (id) 
		{
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, dateListener, year, month, day);

		case TIME_DIALOG_ID: 
			// false puts the picker in 12-hour mode, but onTimeSet still receives hourOfDay as 0
			// to 23.
			return new TimePickerDialog(this,
					timeListener,
					hours, min, false);
		
		}
		// Any id other than the two known ones yields no dialog.
		return null;
	}
	public void monthpicker (){
		// An out-of-range month leaves mont unchanged from its previous value.
		switch (month){
		case 0: mont = "January"; break;
		case 1: mont = "February"; break;
		case 2: mont = "March"; break;
		case 3: mont = "April"; break;
		case 4: mont = "May"; break;
		case 5: mont = "June"; break;
		case 6: mont = "July"; break;
		case 7: mont = "August"; break;
		case 8: mont = "September"; break;
		case 9: mont = "October"; break;
		case 10: mont = "November"; break;
		case 11: mont = "December"; break;

		}
	}
	// weekday index (0-6) for the selected date, mapped to a name by daypicker()
	public void day( ){
		// Calendar gives 1=Sunday..7=Saturday; adding 4 mod 7 puts it in daypicker()'s 0=Tuesday order.
		Calendar c = Calendar.getInstance(); c.set(year, month, day);
		 // c.set changes only year, month and day; the weekday does not depend on the time fields.
		 // For example, Saturday gives (7 + 4) % 7 = 4.
		 one = (c.get(Calendar.DAY_OF_WEEK) + 4) % 7;

	}
	public void alert(){
		// The message is fixed text shown for every rejected choice; OK only dismisses the dialog.
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();  
    alertDialog.setTitle("Must be during service hours.");  
    alertDialog.setMessage("Sunday: CLOSED \nMonday: 7:00AM - 7:00 PM\nTuesday: 7:00AM - 7:00 PM\nWednesday: 7:00AM - 7:00 PM\nThursday: 7:00AM - 7:00 PM\nFriday: 7:00AM - 7:00 PM\nSaturday: 8:00AM - 5:00PM");  
      alertDialog.setButton("OK", new DialogInterface.OnClickListener() {  
         public void onClick(DialogInterface dialog, int which) {  
      	return;
         }  
      });              
      
      alertDialog.show(); 
	}
	public void daypicker (){
		
		// This relies on one already being set by day(); any value outside 0 to 6 leaves today
		// unchanged.
		switch (one){
		case 0: today = "Tuesday"; break;
		case 1: today = "Wednesday"; break;
		case 2: today = "Thursday"; break;
		case 3: today = "Friday"; break;
		case 4: today = "Saturday"; break;
		case 5: today = "Sunday"; break;
		case 6: today = "Monday"; break;

		}
		
	}

	/*
	 * BACK BUTTON
	 */
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Back closes the activity; menu is reported as handled, every other key gets the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			finish();
			// The activity is finished directly, so the key is not passed on to the default back
			// handling.
			return false;
		}
		if (keyCode == KeyEvent.KEYCODE_MENU) 
		{
			return true;
		} 
		else 
		{
			return super.onKeyDown(keyCode, msg);
		}
	}
	public boolean isOnline()
	{
		ConnectivityManager cm =(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// There is no active network when getActiveNetworkInfo returns null, so both the null
		// check and isConnected must pass before the method returns true.
		if (netInfo != null && netInfo.isConnected()) 
		{
			return true;
		}
		return false;
	}

	
}
