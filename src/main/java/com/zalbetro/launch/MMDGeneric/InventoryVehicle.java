/*
 * Activity that shows one inventory vehicle, looked up in the local database by a row id kept in
 * shared preferences under "id_str". onCreate reads which list it came from
 * (DEALERSHIPINVENTORYEXIT) and whether the inventory is new or used. It wires every button and
 * finds every text view, then calls doVehicleDisplay, which needs both the views and isNew to be
 * set first. doVehicleDisplay fills the views and saves the VIN and summary strings to
 * preferences, where the launched screens (PhotoGallery, Webworks, TestDrive) can read them. Most
 * buttons start another screen with FLAG_ACTIVITY_CLEAR_TOP and finish this one; the two favorite
 * buttons update the database and swap which of them is visible.
 */
package com.zalbetro.launch.MMDGeneric;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalbetro.deus.activity.BaseActivity;
import com.zalbetro.deus.activity.Webworks;
import com.zalbetro.deus.dbutils.DBHandler;
import com.zalbetro.deus.utils.Logger;
import com.zalbetro.deus.utils.MMDGenericPreferences;
import com.zalbetro.deus.utils.NumberUtils;
import com.zalbetro.utils.MMDGeneric.InventoryCursorAdapter;
import com.zalbetro.utils.MMDGeneric.InventoryVehicleBean;

import java.util.ArrayList;
import java.util.Vector;

/**
 * @class InventoryVehicle
 * @desc Inventory type: By Vehicle 
 */
public class InventoryVehicle extends BaseActivity {
    /**
     * Request code checked in onActivityResult; a non-cancelled result with this code reloads the
     * vehicle.
     */
    private static final int INV_VEH = 1;
    /**
     * Names the list to return to: "ALLINVENTORY", "FAVORITEINVENTORY" or "SEARCHINVENTORY". Any
     * other value, including the empty default, makes the cancel button do nothing.
     */
    private String DEALERSHIPINVENTORYEXIT;
    TextView invVeh_Year;
    TextView vin;
    TextView invVeh_Series;
    TextView invVeh_Stock;
    TextView invVeh_Price;
    TextView invVeh_Mileage;
    EditText invTxt;
	String Vin_no;
    Button backToList_btn;
	Vector<String> propertyValues = null;
	String selectedProperty;
	InventoryCursorAdapter mAdapter;
    private Button contactDealer_btn;

	int urlConnectionTimeoutCount = 0;
	Bitmap header_btmp;
	TextView selectedItem;

	String dealership_inv, id_str;
	ImageView invVeh_image;
	Button addFav_btn, removeFav_btn;
	/**
	 * Parsed from the intent extra, and written to "id_str" only when "dealership_inv" is "YES".
	 */
	private int selectedItemPosition;
	/**
	 * Database id of the displayed vehicle, used by doSetFavorite. It stays 0 when the lookup
	 * finds nothing.
	 */
	private int selectedItemDBId;
    private boolean isNew;
    TextView mileage, transmission, engine, exterior, interior;

	String fav, moreinfolink;

	/**
	 * Handed back to DealershipInventory by the back-to-list button.
	 */
	public Bundle lastVehicleInTheSearch;
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.metro_newgrid);

		DEALERSHIPINVENTORYEXIT = MMDGenericPreferences.readString(
				this, "DEALERSHIPINVENTORYEXIT", "");

		selectedItemPosition = NumberUtils.parseInt(getIntent().
				getStringExtra("com.zalbetro.launch.MMDGeneric.InventoryVehicle"));

        // Only the exact value "new" selects new stock; anything else, including an unset value,
        // is treated as used. The usage codes are sent only when a network is connected.
        if(MMDGenericPreferences.readString(InventoryVehicle.this, "InventoryType", "").equals("new")) {
            if(isOnline())
                updateUsage("27");
            isNew = true;
        }else {
            if(isOnline())
                updateUsage("28");
            isNew = false;
        }

		final Button reporturl = (Button) findViewById(R.id.moreinfolink);
		reporturl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(isOnline()){
					// Perform action on click
					Intent myIntent = new Intent(v.getContext(),
							InventoryfullDetails.class);
					// Vin_no is set by doVehicleDisplay and is still null if no vehicle was found.
					myIntent.putExtra("vin", Vin_no);
					myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(myIntent);
					InventoryVehicle.this.finish();
				}else {					
					showToast("Please check the internet connectivity and try again later.");
				}
			}
		});

		final Button cancelinventory = (Button) findViewById(R.id.cancelinventory);
		cancelinventory.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Returns to the list this screen was opened from, chosen by the stored exit
				// value.
				if (DEALERSHIPINVENTORYEXIT.equals("ALLINVENTORY")) {
					Intent myIntent = new Intent(InventoryVehicle.this,
							DealershipInventory.class);
					myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(myIntent);
					InventoryVehicle.this.finish();
				} else if (DEALERSHIPINVENTORYEXIT.equals("FAVORITEINVENTORY")) {
					Intent myIntent = new Intent(InventoryVehicle.this,
							DealershipInventoryFavorite.class);
					myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(myIntent);
					InventoryVehicle.this.finish();
				} else if (DEALERSHIPINVENTORYEXIT.equals("SEARCHINVENTORY")) {
					Intent myIntent = new Intent(InventoryVehicle.this,
							DealershipInventorySearch.class);
					myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(myIntent);
					InventoryVehicle.this.finish();
				}

			}
		});

		/**
		 * @desc
		 * Carfax report navigation
		 */
		Button carfax_reports = (Button) findViewById(R.id.carfax_reports);
		carfax_reports.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String carfaxReportURL = MMDGenericPreferences.readString(InventoryVehicle.this, "carfaxReportURL", "");
				
				// URLs of 20 characters or fewer, including the empty default, are treated as no
				// report available for this vehicle.
				if(carfaxReportURL.length()>20) {
					if(isOnline()){
						SharedPreferences.Editor prefsEditor = MMDGenericPreferences
						.getEditor(InventoryVehicle.this);
						// The VIN and the return screen go through preferences, because the intent
						// carries only the LOAD_CARFAXREPOT code.
						prefsEditor.putString("CARFAXVIN", Vin_no);
						prefsEditor.putString("NEXTACTIVITY", "INVENTORYVEHICLE");
						prefsEditor.commit();
						Intent myIntent = new Intent(InventoryVehicle.this,
								Webworks.class);
						myIntent.putExtra(Webworks.EXTRA_URL_CODE, Webworks.LOAD_CARFAXREPOT);
						myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(myIntent);
						InventoryVehicle.this.finish();
					}else {
						updateHandler.obtainMessage(SHOW_MESSAGE, "Please try when you have network connection")
						.sendToTarget();
					}
				}else {
					updateHandler.obtainMessage(SHOW_MESSAGE, "Option not availabe for the selected vehicle.")
						.sendToTarget();	
				}
				
			}
		});

		Button fulldetails = (Button) findViewById(R.id.scheduledrive);
		fulldetails.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Perform action on click
				if(isOnline()){
					Intent myIntent = new Intent(v.getContext(),
							TestDrive.class);
					myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(myIntent);
					InventoryVehicle.this.finish();
				}else {
					updateHandler.obtainMessage(SHOW_MESSAGE, "Please try when you have network connection")
					.sendToTarget();
				}
			}
		});

		Button photos = (Button) findViewById(R.id.showimages);
		photos.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Perform action on click
				if(isOnline()){
					Intent myIntent = new Intent(v.getContext(),
							PhotoGallery.class);
					/**
					 * @desc stores the VIN in the sharedPref for the PhotoGallery
					 */
					SharedPreferences.Editor prefsEditor = MMDGenericPreferences.getEditor(InventoryVehicle.this);
					// PhotoGallery gets the VIN through preferences, not through an intent extra.
					prefsEditor.putString("IMAGESVIN", Vin_no);
					prefsEditor.commit();
					
					myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(myIntent);
					InventoryVehicle.this.finish();
				}else {					
						showToast("Please check the internet connectivity and try again later.");
					}
			}
		});

		invVeh_Year = (TextView) findViewById(R.id.invVeh_Year);
		vin = (TextView) findViewById(R.id.vin);
		invVeh_Series = (TextView) findViewById(R.id.invVeh_Series_vl);
		invVeh_Stock = (TextView) findViewById(R.id.invVeh_Stock);
		mileage =  (TextView) findViewById(R.id.mileage);
		transmission =  (TextView) findViewById(R.id.transmission);
		engine =  (TextView) findViewById(R.id.engine);
		invVeh_Price = (TextView) findViewById(R.id.invVeh_Price);
		exterior = (TextView) findViewById(R.id.exterior);
		interior = (TextView) findViewById(R.id.interior);
		invVeh_image = (ImageView) findViewById(R.id.invVeh_image);




		addFav_btn = (Button) findViewById(R.id.markfav);
		addFav_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// The database update runs first, then the buttons swap. doSetFavorite catches its
				// own exceptions, so the swap happens even when the update throws.
				fav = "Y";
				doSetFavorite(fav);
				resetFavorite(fav);

			}

		});

		removeFav_btn = (Button) findViewById(R.id.RemoveFav_btn);
		removeFav_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				fav = "N";					
				doSetFavorite(fav);
				resetFavorite(fav);
			}

		});
		
		contactDealer_btn =  (Button) findViewById(R.id.talktodealer);
		contactDealer_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// Usage code "35" is sent only when online, but the call is attempted in either
				// case.
				if(isOnline())
					updateUsage("35");
				callDealer();
			}

		});
		
/**
 * @desc- added the logic for dealing the back button from vehicle page.
 */
		if(this.getIntent().getBundleExtra(Constants.LAST_VEHICLE_EXTRA)==null){
			lastVehicleInTheSearch = new Bundle();
			System.err.println("in onCreate Search");
		}else{
			lastVehicleInTheSearch = this.getIntent().getBundleExtra(Constants.LAST_VEHICLE_EXTRA);
			System.err.println("in onCreate Search lastVehicleInTheSearch");
		}

		backToList_btn = (Button) findViewById(R.id.backToList_btn);
		backToList_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if(v.getId()==R.id.backToList_btn){
				Intent myIntent = new Intent(v.getContext(),
						DealershipInventory.class);
				myIntent.putExtra(Constants.LAST_VEHICLE_EXTRA, lastVehicleInTheSearch);
				myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);
				InventoryVehicle.this.finish();
				}
			}
		});
		// Runs last because it writes into the text views found above and relies on isNew having
		// been set.
		doVehicleDisplay();
	}

	@Override
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// True only when an active network exists and reports connected; no active network gives
		// false.
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Cancelled results are ignored, and so is any request code other than INV_VEH.
		if (resultCode == RESULT_CANCELED)
			return;

		switch (requestCode) {
		case INV_VEH:
			doVehicleDisplay();
			break;
		}
	}

// ********************************** UTILITY FUNCTIONS ************************

	/**
	 * <pre>
	 * 1. Extract the input which was passed through intent and display the information to user.
	 * 2. Pull the data from db and display
	 * </pre>
	 */
	public void doVehicleDisplay() {
		try {
			Logger.log("in doVehicleDisplay ");
			ArrayList<InventoryVehicleBean> mArrayList = new ArrayList<InventoryVehicleBean>();
			dealership_inv = MMDGenericPreferences.readString(this,
					"dealership_inv", "");
			// When "YES", the position from the intent becomes the row id. For example, an extra
			// of "12" stores "12", and row 12 is then looked up. Otherwise the "id_str" left by an
			// earlier screen is used, and it defaults to "0" when unset.
			if(dealership_inv.equals("YES"))
			{
				SharedPreferences.Editor prefsEditor = MMDGenericPreferences
						.getEditor(this);
				prefsEditor.putString("id_str", String.valueOf(selectedItemPosition));
				prefsEditor.commit();
			}
			getidstrvalue();
			// The favorites lookups return one bean, which is added to an empty list. The other
			// lookups return a whole list, which replaces it.
			if (DEALERSHIPINVENTORYEXIT.equals("FAVORITEINVENTORY")) {
                if(isNew) {
                    mArrayList.add(DBHandler.getInstance()
                            .getNewVehicleByRowIdInFav(NumberUtils.parseInt(
                                    MMDGenericPreferences.readString(getApplicationContext(), "id_str",
                                            "0"))));
                }else if(!isNew){
                    mArrayList.add(DBHandler.getInstance()
                            .getUsedVehicleByRowIdInFav(NumberUtils.parseInt(
                                    MMDGenericPreferences.readString(getApplicationContext(), "id_str",
                                            "0"))));
                }
			} else {
                if(isNew)
                    mArrayList =  DBHandler.getInstance().getNewVehicleByRowId(NumberUtils.parseInt(MMDGenericPreferences.readString(getApplicationContext(), "id_str", "0")));
                else if(!isNew)
                    mArrayList =  DBHandler.getInstance().getUsedVehicleByRowId(NumberUtils.parseInt(MMDGenericPreferences.readString(getApplicationContext(), "id_str", "0")));
			}
			// An empty result leaves the views untouched. An exception, such as trim on a null
			// field, stops the filling partway and is caught below, keeping whatever was already
			// shown.
			if (mArrayList.size() > 0) {
				selectedItemDBId = mArrayList.get(0).getId();
				invVeh_Series.setText(mArrayList.get(0).getSeries().trim());
				invVeh_Price.setText(mArrayList.get(0).getPrice().trim());
				fav = mArrayList.get(0).getFavorite().trim();
		    	invVeh_Stock.setText(mArrayList.get(0).getStocknum().trim());
		        vin.setText(mArrayList.get(0).getVin().trim());
		        exterior.setText(mArrayList.get(0).getEcolor().trim());
		        interior.setText(mArrayList.get(0).getIcolor().trim());
		        mileage.setText(mArrayList.get(0).getMileage().trim());
		        transmission.setText(mArrayList.get(0).getTransmission().trim());
		        engine.setText(mArrayList.get(0).getEngine().trim());
				resetFavorite(fav);
				
				 
				// Joined with single spaces. For example, year "2015", make "A" and model "B" give
				// "2015 A B".
				String yearmakemodel = mArrayList.get(0).getYear().trim() + " " + mArrayList.get(0).getMake().trim() + " " + mArrayList.get(0).getModel().trim();
				invVeh_Year.setText(yearmakemodel);
				// Overwrites the series text set above with series plus style.
				String series_style = mArrayList.get(0).getSeries().trim() + " " + mArrayList.get(0).getStyle().trim();
				invVeh_Series.setText(series_style);
				String stock = mArrayList.get(0).getStocknum().trim();
				moreinfolink = mArrayList.get(0).getReporturl().trim();
				Vin_no = mArrayList.get(0).getVin().trim();
				Logger.log("Vin no on selection ::::::::::::::::"+ Vin_no);
				
				// The link is saved to preferences only when it has at least 10 characters; the
				// button is made visible in both branches.
				if(moreinfolink.length()>=10){
					SharedPreferences.Editor prefsEditor = MMDGenericPreferences.getEditor(this);
					prefsEditor.putString("moreinfolink", moreinfolink);
					prefsEditor.commit();
					((Button) findViewById(R.id.moreinfolink)).setVisibility(View.VISIBLE);
				}else {
					((Button)findViewById(R.id.moreinfolink)).setVisibility(View.VISIBLE);
				}
				
				// These values are written on every successful lookup, so later screens see the
				// current vehicle's details.
				SharedPreferences.Editor prefsEditor = MMDGenericPreferences.getEditor(this);
				prefsEditor.putString("YEARMAKEMODEL", yearmakemodel);
				prefsEditor.putString("SERIESSTYLE", series_style);
				prefsEditor.putString("STOCK", stock);
				prefsEditor.putString("VIN", Vin_no);
				prefsEditor.commit();
				
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void doSetFavorite(String fav) {
		try {
			// id_str is refreshed here, but the update itself is keyed by selectedItemDBId and the
			// new/used flag.
			id_str = MMDGenericPreferences.readString(this, "id_str", "");
			DBHandler.getInstance().updateVehicleFavoriteStatus(selectedItemDBId, fav, isNew);
			}catch (Exception e) {			
			System.err.println(e.getMessage());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	private void resetFavorite(String fav2) {
		// Only the exact value "Y" counts as a favorite. Null or any other value shows the add
		// button and hides the remove button.
		if ("Y".equals(fav2)) {
			findViewById(R.id.markfav).setVisibility(View.GONE);
			findViewById(R.id.RemoveFav_btn).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.RemoveFav_btn).setVisibility(View.GONE);
			findViewById(R.id.markfav).setVisibility(View.VISIBLE);
		}
	}

	private void callDealer() {
		try {
			MMDGenericPreferences.readString(this, "GETDEALER", "");
			String strPhoneNum =MMDGenericPreferences.readString(this, "salesPhone", "");
			// Dashes are removed before the number is used as a tel: URI. For example,
			// "555-123-4567" becomes "5551234567".
			strPhoneNum =  strPhoneNum.replaceAll("-", "");
			Intent callIntent = new Intent(Intent.ACTION_CALL);

			callIntent.setData(Uri.parse("tel:" + strPhoneNum));
			startActivity(callIntent);

		} catch (ActivityNotFoundException ex) {
			// Only a missing dialer activity is caught here; the failure is logged.
			Log.e("failed to dial", "Call failed", ex);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		boolean b = true;
		// Back finishes this activity at once. It then starts the originating list when the exit
		// value matches one, and returns false without calling super. Other keys go to the
		// superclass.
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			this.finish();
			if (DEALERSHIPINVENTORYEXIT.equals("ALLINVENTORY")) {
				Intent myIntent = new Intent(InventoryVehicle.this,
						DealershipInventory.class);
				myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);
				InventoryVehicle.this.finish();
			} else if (DEALERSHIPINVENTORYEXIT.equals("FAVORITEINVENTORY")) {
				Intent myIntent = new Intent(InventoryVehicle.this,
						DealershipInventoryFavorite.class);
				myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);
				InventoryVehicle.this.finish();
			} else if (DEALERSHIPINVENTORYEXIT.equals("SEARCHINVENTORY")) {
				Intent myIntent = new Intent(InventoryVehicle.this,
						DealershipInventorySearch.class);
				myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);
				InventoryVehicle.this.finish();
			}
			b = false;
		}
		return b && super.onKeyDown(keyCode, msg);
	}

	/**
	 * Copies the stored row id into the field. The lookups in doVehicleDisplay read preferences
	 * again rather than using this field.
	 */
	public void getidstrvalue() {
		id_str = MMDGenericPreferences.readString(this, "id_str", "");
	}
}
