/*
 * Fills three text fields with latitude, longitude and altitude from GPS, saves them as a row
 * through DBHandler and lists the saved rows by their intersection column. GPS updates are
 * requested in onCreate and removed in onDestroy, and the shared cursor backs the list adapter.
 * The add, delete-all and single-delete paths each change the database and then call updateList,
 * which requeries that cursor so the list refreshes. onDestroy then closes the cursor. Other
 * buttons and Back move to AutoInsuranceToolkit or ViewRecordLocation and close this screen.
 */
package com.zalbetro.launch.MMDGeneric;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.zalbetro.deus.activity.BaseActivity;
import com.zalbetro.deus.dbutils.DBHandler;

public class RecordLocation extends BaseActivity {

	private Button buttonAdd;
	private Button buttonDeleteAll;
	private ListView listContent;
	private EditText inputContent1;
	private EditText inputContent2;
	private EditText inputContent3;
	/**
	 * Owned by this activity: opened in onCreate, requeried by updateList and closed in onDestroy.
	 */
	private Cursor cursor;
	private SimpleCursorAdapter cursorAdapter;

	// define LocationManager and Button
	private Button retrieveLocationButton;
	protected LocationManager locationManager;
	/**
	 * The same listener instance has to be passed to removeUpdates in onDestroy, which is why it
	 * is a single final field.
	 */
	private final LocationListener locationListener = new MyLocationListener();

	/**
	 * Passed with the time limit to requestLocationUpdates, so GPS reports at most about once a
	 * second and only after the device moves at least 1 m.
	 */
	private static final long MINIMUM_DISTANCE_CHANGE_FOR_UPDATES = 1;// in
																		// Meters

	private static final long MINIMUM_TIME_BETWEEN_UPDATES = 1000;// in
																	// Milliseconds

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws an exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		// Keeps the soft keyboard hidden when the screen opens, even though it has three edit
		// fields.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.location);

		/**
         * Report usage of the RecordLocation Activity
         */
         if (this.isOnline())
         {
         	String item_id = "11"; // 11 identifies the RecordLocation activity
         	// Usage is only reported when isOnline finds a connected network.
         	updateUsage(item_id);
         }
		
		inputContent1 = (EditText) findViewById(R.id.content1);
		inputContent2 = (EditText) findViewById(R.id.content2);
		inputContent3 = (EditText) findViewById(R.id.content3);
		buttonAdd = (Button) findViewById(R.id.add);
		buttonDeleteAll = (Button) findViewById(R.id.deleteall);
		listContent = (ListView) findViewById(R.id.contentlist);

		// SimpleCursorAdapter needs an "_id" column in this cursor, which the item click handler
		// also reads.
		cursor = DBHandler.getInstance().getAllAvailableLocationDetails();

		// Each list row shows only the intersection column, in the text1 view of locationrow.
		String[] from = new String[] { "intersection" };
		int[] to = new int[] { R.id.text1 };
		cursorAdapter = new SimpleCursorAdapter(this, R.layout.locationrow,
				cursor, from, to);
		listContent.setAdapter(cursorAdapter);
		listContent.setOnItemClickListener(listContentOnItemClickListener);

		buttonAdd.setOnClickListener(buttonAddOnClickListener);
		buttonDeleteAll.setOnClickListener(buttonDeleteAllOnClickListener);

		// Next button listener
		Button next = (Button) findViewById(R.id.imgbtn1);
		// Opens AutoInsuranceToolkit, clearing any activities above it, and closes this screen.
		next.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent(v.getContext(),
						AutoInsuranceToolkit.class);
				myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);
				finish();
			}
		});
		
		Button button2 = (Button)findViewById(R.id.button2);
		// Opens ViewRecordLocation the same way, clearing the activities above it and closing this
		// screen.
		button2.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v){
				Intent i1 = new Intent(v.getContext(),ViewRecordLocation.class);
				i1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i1);
				finish();
			}
		});
		
		// define the Button
		retrieveLocationButton = (Button) findViewById(R.id.imgbtn2);
		// get a reference to the LocationManager
		locationManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);

		// request updates
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				MINIMUM_TIME_BETWEEN_UPDATES,
				MINIMUM_DISTANCE_CHANGE_FOR_UPDATES, locationListener);

		// The GPS updates requested above keep the provider active, so getLastKnownLocation in
		// showCurrentLocation can return a recent fix.
		retrieveLocationButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				showCurrentLocation();
			}
		});

	}

	 /**
     * This method checks for network availability (could be from wifi or the phone network)
     * @return true if you are currently connected to the network, else false.
     */
    public boolean isOnline() 
    {
    	ConnectivityManager cm =
            (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    	// getActiveNetworkInfo returns null when no network is active, so the null check comes
    	// before isConnected.
    	NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected())
        {
            return true;
        }    	            
        return false;
    }
	
	/**
	 * Copies the last GPS fix into the three fields. With no fix yet the fields are left
	 * unchanged.
	 */
	protected void showCurrentLocation() {

		Location location = locationManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);

		if (location != null) {
			String message = String
					.format("Current Location \n Latitude: %1$s \n Longitude: %2$s \n Altitude: %3$s",
							location.getLatitude(), location.getLongitude(),
							location.getAltitude());

			// %1$s prints a double the way Double.toString does, so 40.7128 shows as "40.7128",
			// but a tiny value can appear in exponent form such as "1.0E-5". Altitude shows 0.0
			// when the fix has none.
			String latitude=String.format("%1$s", location.getLatitude());
			String longtitude=String.format("%1$s", location.getLongitude());
			String Nearby=String.format("%1$s", location.getAltitude());

			inputContent1.setText(latitude);
			inputContent2.setText(longtitude);
			inputContent3.setText(Nearby);

		}

	}

	/**
	 * Registered for GPS updates in onCreate. The fields are filled only when showCurrentLocation
	 * runs.
	 */
	private class MyLocationListener implements LocationListener {
		public void onLocationChanged(Location location) {
			String message = String
					.format("Current Location \n Latitude: %1$s \n Longitude: %2$s \n Altitude: %3$s",
							location.getLatitude(), location.getLongitude(),
							location.getAltitude());
		}

		public void onStatusChanged(String s, int i, Bundle b) {
		}

		public void onProviderDisabled(String s) {
		}

		public void onProviderEnabled(String s) {
		}

	}

	View.OnClickListener buttonAddOnClickListener = new View.OnClickListener() {

		// getText().toString() never gives null, so empty fields are saved as empty strings. The
		// list is refreshed and the fields are cleared before finish() closes the screen.
		public void onClick(View arg0) {
			String content1 = inputContent1.getText().toString();
			String content2 = inputContent2.getText().toString();
			String content3 = inputContent3.getText().toString();

			DBHandler.getInstance().insertLocationDetails(content1, content2,
					content3);

			updateList();
			inputContent1.setText("");
			inputContent2.setText("");
			inputContent3.setText("");

			finish();
		}
	};

	View.OnClickListener buttonDeleteAllOnClickListener = new View.OnClickListener() {

		// Removes every saved row at once with no confirmation, unlike the per-row delete, then
		// refreshes the list.
		public void onClick(View arg0) {
			DBHandler.getInstance().deleteLocationDetails();
			updateList();
		}
	};

	private AdapterView.OnItemClickListener listContentOnItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// For a cursor-backed adapter, getItemAtPosition returns the shared cursor moved to
			// the clicked row, so the reads below come from that row.
			Cursor item = (Cursor) parent.getItemAtPosition(position);
			// Final so the OK button's listener can use the id after this method returns.
			final int item_id = item.getInt(item
					.getColumnIndex("_id"));
			final String item_content1 = item.getString(item
					.getColumnIndex("intersection"));
			final String item_content2 = item.getString(item
					.getColumnIndex("street_name"));
			final String item_content3 = item.getString(item
					.getColumnIndex("nearby"));

			AlertDialog.Builder myDialog = new AlertDialog.Builder(RecordLocation.this);
			myDialog.setTitle("Delete?");
			TextView dialogTxt_id = new TextView(RecordLocation.this);
			LayoutParams dialogTxt_idLayoutParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			dialogTxt_id.setLayoutParams(dialogTxt_idLayoutParams);
			// The id is shown with a leading hash, so id 7 shows as "#7".
			dialogTxt_id.setText("#" + String.valueOf(item_id));

			TextView dialogC1_id = new TextView(RecordLocation.this);
			LayoutParams dialogC1_idLayoutParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			dialogC1_id.setLayoutParams(dialogC1_idLayoutParams);
			dialogC1_id.setText(item_content1);

			TextView dialogC2_id = new TextView(RecordLocation.this);
			LayoutParams dialogC2_idLayoutParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			dialogC2_id.setLayoutParams(dialogC2_idLayoutParams);
			dialogC2_id.setText(item_content2);

			TextView dialogC3_id = new TextView(RecordLocation.this);
			LayoutParams dialogC3_idLayoutParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			dialogC3_id.setLayoutParams(dialogC3_idLayoutParams);
			dialogC3_id.setText(item_content3);

			LinearLayout layout = new LinearLayout(RecordLocation.this);
			// The value 1 is LinearLayout.VERTICAL, which stacks the id and the three values top
			// to bottom.
			layout.setOrientation(1);
			layout.addView(dialogTxt_id);
			layout.addView(dialogC1_id);
			layout.addView(dialogC2_id);
			layout.addView(dialogC3_id);

			myDialog.setView(layout);

			myDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface arg0, int arg1) {
					// Deletes only the row with the captured id, then requeries so it disappears
					// from the list.
					DBHandler.getInstance().deleteLocationById(item_id);

					updateList();
				}

			});
			// Cancel deletes nothing. The dialog just closes.
			myDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface arg0, int arg1) {

				}

			});
			myDialog.show();
			
		}
		};

		/**
		 * requery reruns the cursor's original query, so the adapter, which holds the same cursor,
		 * shows the current rows.
		 */
		private void updateList() {

		cursor.requery();
	}

	@Override
	protected void onDestroy() {
		// Stops the GPS updates and closes the cursor before the base class finishes tearing the
		// activity down.
		locationManager.removeUpdates(locationListener);
		cursor.close();
		super.onDestroy();
	}
		
		/**
		 * Back finishes this screen and returns to AutoInsuranceToolkit, clearing the activities
		 * above it, and returns false. Other keys are passed to the default handling.
		 */
		public boolean onKeyDown(int keyCode, KeyEvent msg){
			boolean retval = true;
			
			if (keyCode == KeyEvent.KEYCODE_BACK){
				
				finish();
				Intent myIntent = new Intent(this, AutoInsuranceToolkit.class);
				myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);
				retval=false;
			}else
				retval = super.onKeyDown(keyCode, msg);
			
			return retval; 
		}
}
