/*
 * Lets the user choose a date and time for a test drive, checks it against fixed opening hours,
 * and either shows those hours in a dialog or sends a prefilled email and then offers to add a
 * calendar event. onCreate starts with today's date and the current time. The pickers later
 * overwrite these through dateListener and timeListener, and each change reruns updateDate or
 * updateTime, which refresh the shared fields mont, one and today and the two labels. The Next
 * button reads one, hours and min at click time, and mail() and event() format the request from
 * the same fields. Customer and vehicle details come from MMDGenericPreferences, not from this
 * screen.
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
import android.text.format.DateUtils;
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

public class TestDrive extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.testdrive);

		getLastNonConfigurationInstance();

		// updateUsage runs only when isOnline finds a connected active network; offline, the
		// screen loads without it.
		if (isOnline()) {
			updateUsage("34");
		}
		Button back = (Button) findViewById(R.id.imgbtn1);

		back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		// The header drawable name is the stored HEADERIMAGE value lowercased with "_inner"
		// appended; with no stored value it is just "_inner".
		String image = (MMDGenericPreferences.readString(getApplicationContext(), MMDGenericPreferences.Key.HEADERIMAGE, "")
				.toLowerCase() + "_inner");
		ImageView imageview = (ImageView) findViewById(R.id.header_logo);

		// Removing ".png" turns a stored "Logo.png" first into "logo.png_inner" and then into
		// "logo_inner", the name then looked up as a drawable through getResourceId.
		int iconId = getResourceId(this, image.replaceAll(".png", ""), "drawable");
		imageview.setImageResource(iconId);

		Button next = (Button) findViewById(R.id.Button03);

		next.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// one is the weekday index set by day(). Index 6 is always rejected, 5 allows
				// hours 8 to 16, and every other index allows 7 to 19.
				if (one == 6) // for Sunday

				{
					{
						alert();

					}
				}

				else
					if (one == 5) // for Saturday

					{
						// Saturday accepts hours 8 through 16, so 16:59 passes while 17:00 or 7:30
						// shows the hours dialog.
						if (hours >= 8 && hours <= 16) {

							if (min >= 00 && min <= 59) {
								mail();

							}
						}

						else {

							{
								alert();

							}

						}
					} else
						if (hours >= 7 && hours <= 18) {

							// Weekday indices 0 to 4 reach here when hours is 7 through 18, so
							// 18:59 sends the email and 19:00 shows the hours dialog. Minutes from
							// Calendar or the time picker are 0 to 59, so this inner check passes
							// whenever the hour check does.
							if (min >= 00 && min <= 59) {
								mail();

							}

						}

						else {

							{
								alert();

							}

						}

			}
		});

		// dateDisplay must be found before updateDate runs below, because updateDate writes to it;
		// the same holds for timeDisplay and updateTime.
		dateDisplay = (TextView) findViewById(R.id.TextView01);
		pickDate = (Button) findViewById(R.id.Button01);
		pickDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});
		// Seeds the fields with the current date and time, so the Next button has values even if
		// no picker is used.
		final Calendar cal = Calendar.getInstance();
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH);
		day = cal.get(Calendar.DAY_OF_MONTH);

		updateDate();
		// capture our View elements
		timeDisplay = (TextView) findViewById(R.id.TextView02);
		pickTime = (Button) findViewById(R.id.Button02);
		// add a click listener to the button
		pickTime.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(TIME_DIALOG_ID);
			}
		});
		// HOUR_OF_DAY gives 0 to 23, the same range the time picker reports, and the hour checks
		// assume this range.
		hours = cal.get(Calendar.HOUR_OF_DAY);
		min = cal.get(Calendar.MINUTE);
		// display the current time
		updateTime();

	}

	/**
	 * Back closes this screen, opens InventoryVehicle and returns false. Every other key gets the
	 * default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		boolean boolCode = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			MMDGenericPreferences.writeString(this, "dealership_inv", "NO");
			Intent myIntent = new Intent(TestDrive.this, InventoryVehicle.class);
			startActivityForResult(myIntent, 0);

		} else {
			boolCode = super.onKeyDown(keyCode, msg);
		}
		return boolCode;

	}

	/**
	 * Returns true only when an active network exists and reports itself connected; with no active
	 * network getActiveNetworkInfo gives null and the result is false.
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
	 * Shows the opening hours when the chosen slot is rejected; OK only closes the dialog, which
	 * leaves the user on this screen to pick again.
	 */
	public void alert() {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setTitle("Must be during service hours.");
		dialog.setMessage("Sunday: CLOSED \nMonday: 7:00AM - 7:00 PM\nTuesday: 7:00AM - 7:00 PM\nWednesday: 7:00AM - 7:00 PM\nThursday: 7:00AM - 7:00 PM\nFriday: 7:00AM - 7:00 PM\nSaturday: 8:00AM - 5:00PM");
		dialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				return;
			}
		});
		dialog.show();
	}

	/**
	 * Ids passed to showDialog and matched in onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 1;
	static final int TIME_DIALOG_ID = 2;
	private int year;
	/**
	 * Zero-based as in Calendar, 0 for January to 11 for December, and turned into a name by
	 * monthpicker.
	 */
	private int month;
	private int day;
	private int hours;
	private int min;
	private Button pickDate;
	private Button pickTime;
	private int date;
	private TextView dateDisplay;
	private TextView timeDisplay;
	private static final String KK_TAG = "KK AHH!!!";
	String mont;
	/**
	 * Weekday index from 0 (Monday) to 6 (Sunday), written by day() and read by daypicker and the
	 * Next button.
	 */
	int one;
	String today;
	String salesEmail;

	/**
	 * Stores the picked date and calls updateDate, so mont, one, today and the label all follow
	 * the new date.
	 */
	private DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int yr, int monthOfYear,
				int dayOfMonth) {
			year = yr;
			month = monthOfYear;
			day = dayOfMonth;
			updateDate();
		}
	};

	/**
	 * Stores the picked 24-hour time and refreshes the label; the hour checks read these fields
	 * when Next is pressed.
	 */
	private TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			hours = hourOfDay;
			min = minute;
			updateTime();
		}
	};

	/**
	 * Pads hours and minutes below 10 with a leading zero and separates them with " : ". For
	 * example, hours 7 and min 5 show "07 : 05", and 14 and 30 show "14 : 30".
	 */
	private void updateTime() {
		if (min <= 9 && hours <= 9)

			timeDisplay.setText(new StringBuilder().append('0').append(hours)
					.append(' ').append(':').append(' ').append('0')
					.append(min));

		else if (hours <= 9) {
			timeDisplay.setText(new StringBuilder().append('0').append(hours)
					.append(' ').append(':').append(' ').append(min));

		}

		else if (min <= 9) {
			timeDisplay.setText(new StringBuilder().append(hours).append(' ')
					.append(':').append(' ').append('0').append(min));
		}

		else {
			timeDisplay.setText(new StringBuilder().append(hours).append(' ')
					.append(':').append(' ').append(min));
		}

	}

	/**
	 * The order matters: day() must set one before daypicker turns it into today. monthpicker sets
	 * mont, which the label shows as the month name followed by day and year, separated by
	 * slashes.
	 */
	private void updateDate() {
		monthpicker();
		day();
		daypicker();
		dateDisplay.setText(new StringBuilder()
				.append("").append(mont).append('/').append(day).append('/')
				.append(year));
	}

	/**
	 * Android creates each managed dialog once per id and then reuses it, so each picker opens on
	 * the values held when it was first shown. The time picker uses 12-hour display (false) but
	 * still reports hourOfDay from 0 to 23. Unknown ids yield null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, dateListener, year, month, day);
		case TIME_DIALOG_ID:
			return new TimePickerDialog(this, timeListener, hours, min, false);
		}
		return null;
	}

	/**
	 * Leaves mont unchanged for any month outside 0 to 11.
	 */
	public void monthpicker() {
		switch (month) {
		case 0:
			mont = "January";
			break;

		case 1:
			mont = "February";

			break;

		case 2:
			mont = "March";
			break;
		case 3:
			mont = "April";
			break;
		case 4:
			mont = "May";
			break;
		case 5:
			mont = "June";
			break;
		case 6:
			mont = "July";
			break;
		case 7:
			mont = "August";
			break;
		case 8:
			mont = "September";
			break;
		case 9:
			mont = "October";
			break;
		case 10:
			mont = "November";
			break;
		case 11:
			mont = "December";
			break;
		}

	}

	/**
	 * Reduces day, month and year to the weekday index 0 (Monday) to 6 (Sunday).
	 */
	public void day() {

		// set changes only the date fields; the time of day from getInstance stays but does not
		// affect the weekday.
		Calendar c = Calendar.getInstance();
		c.set(year, month, day);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). Adding 5 and taking the remainder by 7
		// maps Sunday 1 to 6, Monday 2 to 0 and Saturday 7 to 12 % 7 = 5.
		one = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;

	}

	/**
	 * Relies on day() having run first, which updateDate ensures.
	 */
	public void daypicker() {

		switch (one) {
		case 0:
			today = "Monday";
			break;

		case 1:
			today = "Tuesday";

			break;

		case 2:
			today = "Wednesday";
			break;
		case 3:
			today = "Thursday";
			break;
		case 4:
			today = "Friday";
			break;
		case 5:
			today = "Saturday";
			break;
		case 6:
			today = "Sunday";
			break;

		}

	}

	/**
	 * Builds a plain-text request from stored customer and vehicle values, reading missing keys as
	 * empty strings, and hands it to an app that handles ACTION_SEND addressed to salesEmail.
	 */
	public void mail() {
		String FNAME = MMDGenericPreferences.readString(TestDrive.this, "FNAME", "");
		String LNAME = MMDGenericPreferences.readString(TestDrive.this, "LNAME", "");
		String PHONE = MMDGenericPreferences.readString(TestDrive.this, "PHONE", "");
		String VIN = MMDGenericPreferences.readString(TestDrive.this, "VIN", "");
		String EMAIL = MMDGenericPreferences.readString(TestDrive.this, "EMAIL", "");

		String YEARMAKEMODEL = MMDGenericPreferences.readString(TestDrive.this, "YEARMAKEMODEL", "");
		String SERIESSTYLE = MMDGenericPreferences.readString(TestDrive.this, "SERIESSTYLE", "");
		String STOCK = MMDGenericPreferences.readString(TestDrive.this, "STOCK", "");
		salesEmail = MMDGenericPreferences.readString(TestDrive.this, "salesEmail", "");
		String annotationHeader = MMDGenericPreferences.readString(TestDrive.this, "annotationHeader", "");
		String annotationSubHeader = MMDGenericPreferences.readString(TestDrive.this, "annotationSubHeader", "");

		String email_template = "Name: " + FNAME + " " + LNAME + " \nPhone: "
				+ PHONE + "\nEmail: " + EMAIL + "\n\nTest Drive Requested for:\n ";
		String email_template3 = "\n\n\n\n\n" + annotationHeader + "\n" + annotationSubHeader;

		// Minutes are not padded here, so hours 9 and min 5 appear as "9:5", and hours stay in
		// 24-hour form.
		String date_format = today + "," + mont + " " + day + "," + year + " "
				+ hours + ":" + min;

		String email_template1 = "\n\nRequested Vehicle Name:\n"
				+ YEARMAKEMODEL + "\n" + SERIESSTYLE + "\n\n" + "Stock#:"
				+ STOCK + "\n" + "VIN:" + VIN;

		String email_template2 = "\n\nAdditional notes to the dealer: ";
		// Despite its name, subject becomes the message body (EXTRA_TEXT); the email subject is
		// the fixed text set below.
		String subject = email_template + date_format + email_template1
				+ email_template2 + email_template3;

		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

		String[] aEmailList = { salesEmail };

		emailIntent
				.putExtra(android.content.Intent.EXTRA_EMAIL, aEmailList);

		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				"Test drive request from Android App");

		emailIntent.setType("text/plain");

		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, subject);

		// startActivity returns at once, so event() builds its dialog right after the send request
		// is launched, without waiting for the email to be sent.
		startActivity(emailIntent);
		event();
	}

	/**
	 * Offers to add the appointment to the calendar. Add Event opens an event editor and leaves
	 * this screen open, while Don't Add closes this screen.
	 */
	public void event() {

		final String address = MMDGenericPreferences.readString(TestDrive.this, "address",
				"");
		final String annotationHeader = MMDGenericPreferences.readString(TestDrive.this, "annotationHeader",
				"");

		AlertDialog.Builder alert_box = new AlertDialog.Builder(TestDrive.this);
		alert_box.setTitle("Appointment requested");
		alert_box
				.setMessage("You should receive a confirmation email within 48 hours.\n\nA reminder has been placed in your calendar.");
		alert_box.setPositiveButton("Add Event",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						/** creating a calendar object */

						Calendar cal = Calendar.getInstance();
						// ACTION_EDIT with the event item type asks a calendar app to open a
						// prefilled new-event form, which the user still confirms there.
						Intent intent = new Intent(Intent.ACTION_EDIT);
						intent.setType("vnd.android.cursor.item/event");
						// Begin is the picked date and time; end is one hour later.
						cal.set(year, month, day, hours, min, 0);
						intent.putExtra("beginTime", cal.getTimeInMillis());
						intent.putExtra("allDay", false);
						intent.putExtra("rrule", false);
						intent.putExtra("endTime", cal.getTimeInMillis()
								+ DateUtils.HOUR_IN_MILLIS);
						intent.putExtra("title", annotationHeader); // title of the event
						intent.putExtra("description",
								"Service Appointment (tentative)");
						intent.putExtra("eventLocation", address); // Location of
																	// the
																	// Event
						intent.putExtra("hasAlarm", 1);
						/** calling an intent for the event */
						startActivity(intent);
					}
				});
		alert_box.setNegativeButton("Don't Add",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		alert_box.show();
	}

	int urlConnectionTimeoutCount = 0;

}
