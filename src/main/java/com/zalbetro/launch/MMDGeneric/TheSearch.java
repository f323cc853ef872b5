/*
 * Runs a vehicle picker screen. The user drills down through year, make, model, series and style,
 * which are read from a local DataAccessor, or hands off to VIN entry and scan screens. The
 * current vehicle is kept as string, boolean and list entries in the Bundle
 * lastVehicleInTheSearch. loadFirstVehicle seeds that Bundle, the property buttons and list
 * listeners rewrite it, and onActivityResult replaces it with what child screens return. Before
 * the action buttons launch follow-up screens, saveAllSearchInfo copies its string entries into
 * shared preferences. Recall notices are fetched through uiHandler and XHTTPService, or through
 * RecsAsync, and the reply is stored under RECALLNOTICESTRING before RecallNotice opens.
 */
package com.zalbetro.launch.MMDGeneric;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbetro.deus.activity.BaseActivity;
import com.zalbetro.deus.rest.XHTTPService;
import com.zalbetro.deus.utils.Logger;
import com.zalbetro.deus.utils.MMDGenericPreferences;
import com.zalbetro.utils.MMDGeneric.DataAccessor;
import com.scanner.CaptureActivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Every button registers this activity as its listener, so all clicks meet in the single onClick
 * and are told apart by view id.
 */
public class TheSearch extends BaseActivity implements View.OnClickListener {
	/**
	 * LOAD_RECALL_LIST is a uiHandler message code, not a dialog id, and it works out to 25.
	 * DIALOG_DOWNLOAD_PROGRESS works out to 2599 and is the dialog id that onCreateDialog and
	 * RecsAsync share.
	 */
	public static final int LOAD_RECALL_LIST = 25;
	public static final int DIALOG_DOWNLOAD_PROGRESS = 25 * 100 + 99;
	/**
	 * These are request codes for startActivityForResult. onActivityResult acts only on VALUES,
	 * ENTER_VIN and SCAN_VIN.
	 */
	private static final int VALUES = 44;
	private static final int HOTLIST = 88;
	private static final int SPECSTRENDS = 888;
	private static final int CARFAX = 99;
	private static final int HOME = 100;
	private static final int VIN = 1;
	/**
	 * RECALL_NOTICE (0) is used both as the request code for RecallNotice and as the id passed to
	 * showDialog and dismissDialog for the recall progress dialog.
	 */
	private static final int RECALL_NOTICE = 0;
	private static final int MILES = 7;
	private static final int NO_MILES = 11;
	/**
	 * YEAR through STYLE work out to 0, 1, 2, 3 and 4. These are the values stored under
	 * propertySelected and matched by the switches in getPropertyValues, getMatchingVehicle and
	 * the list display methods. ENTER_VIN works out to 5, SCAN_VIN to 55 and INVALID_VIN to 555.
	 */
	private static final int MAKE = VIN + 0;
	private static final int MODEL = VIN + 1;
	private static final int SERIES = VIN + 2;
	private static final int STYLE = VIN + 3;
	private static final int ENTER_VIN = VIN + 4;
	private static final int SCAN_VIN = ENTER_VIN * 11;
	private static final int INVALID_VIN = ENTER_VIN * 111;
	private static final int YEAR = 0;
	private static final int HISTORY = YEAR + 0;
	int urlConnectionTimeoutCount = 0;

	/**
	 * Assigned in onCreateDialog for DIALOG_DOWNLOAD_PROGRESS and later read by
	 * RecsAsync.onProgressUpdate.
	 */
	ProgressDialog mProgressDialog;
	/**
	 * Holds which of the five drilldown properties is on screen. getView copies it from the
	 * Bundle's propertySelected, and the display, hide, lookup and match switches all read it.
	 */
	private int property;
	/**
	 * Holds the choices for the current property, refilled by getPropertyValues on each getView
	 * call.
	 */
	Vector<String> propertyValues = null;

	/**
	 * Carries the extras that invokeScanner attaches to the scanner intent.
	 */
	Bundle msg;
	String selectedProperty;
	LinearLayout selectedView;
	String Dealer;
	/**
	 * These are working copies of the current vehicle. getView overwrites them from the Bundle
	 * before any query uses them, and the list listeners rewrite them from the matched vehicle.
	 */
	private String selectedYear = "XX";
	private String selectedMake = "XX";
	private String selectedModel = "XX";
	private String selectedSeries = "XX";
	private String selectedStyle = "XX";
	private String selectedVIN = "XX";
	private String selectedUVC = "XX";
	String vin;
	TextView selectedItem;
	/**
	 * Holds the list row matching the current value of the shown property. -1 means no row
	 * matches.
	 */
	int checkedItemPosition = -1;
	ListView lv;
	ArrayAdapter aa;
	Button scnVin_btn, entrVin_btn, values_btn, trend_btn, carfax_btn,
			recall_btn, fav_btn, btn_yr, btn_mk, btn_srs, btn_mdl, btn_stl,
			backToHome_btn;
	/**
	 * Stored under VehicleAdjustments each time the Bundle is reset or a vehicle is picked.
	 */
	ArrayList<String> vehicleAdjustments = new ArrayList<String>();
	DataAccessor da;
	/**
	 * Holds the favorites query result. It is opened in the favorites OK handler, requeried by
	 * updateList and closed in onDestroy.
	 */
	Cursor cursor;
	private FavoritesSQLiteAdapter myFavoritesSQLiteAdapter;
	String line1;

	/**
	 * Holds the shared state of the screen. It is sent to child screens as LAST_VEHICLE_EXTRA and
	 * replaced by the Bundle they return.
	 */
	public Bundle lastVehicleInTheSearch;

	/**
	 * Set when a blank series was relabelled "Base" in the list, so getMatchingVehicle can turn
	 * "Base" back into an empty series. It is cleared after each series match.
	 */
	boolean seriesBlankAsBase;
	ImageView header_imgView;
	Bitmap header_btmp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The app's private files directory is where DataAccessor is given its location.
		String filespath = getFilesDir().getPath();
	
		 buildProgressDialog(R.string.LoadConfiguration);
		 buildErrorDialog(R.string.error_dialog, this);
		 // da has to exist before loadFirstVehicle, because that method queries it.
		 da = new DataAccessor(filespath, "HruIIpI6pI8puHptup9E", "U");
		// When no LAST_VEHICLE_EXTRA was passed, a fresh Bundle is made. The passed extra is not
		// read here, and loadFirstVehicle creates the Bundle itself if it is still null.
		if (getIntent().getBundleExtra(Constants.LAST_VEHICLE_EXTRA) == null) {

			lastVehicleInTheSearch = new Bundle();
			System.err.println("in onCreate Search");

		}
		// The Bundle must be filled before updateSearchButtons reads it further down, so this
		// comes before the views are wired.
		loadFirstVehicle();
		setContentView(R.layout.thesearch);
		// Builds a drawable name from the saved header image. For example, "Logo.png" becomes
		// "logo.png_inner", and removing ".png" then gives "logo_inner".
		String header = MMDGenericPreferences.readString(
				getApplicationContext(), MMDGenericPreferences.Key.HEADERIMAGE,
				"").toLowerCase()
				+ "_inner";
		ImageView imageview = (ImageView) findViewById(R.id.header_logo);
		int iconId = getResourceId(this,
				header.replaceAll(".png",""), "drawable");
		imageview.setImageResource(iconId);
		// Usage is reported with the value "2" only when a network is available.
		if (isOnline()) {
			updateUsage("2");
		}

		MMDGenericPreferences.readString(this, "GETDEALER", "");

		backToHome_btn = (Button) findViewById(R.id.home_btn);
		backToHome_btn.setOnClickListener(this);

		btn_yr = (Button) findViewById(R.id.btn_year);
		btn_yr.setOnClickListener(this);
		btn_mk = (Button) findViewById(R.id.btn_make);
		btn_mk.setOnClickListener(this);
		btn_srs = (Button) findViewById(R.id.btn_series);
		btn_srs.setOnClickListener(this);
		btn_mdl = (Button) findViewById(R.id.btn_model);
		btn_mdl.setOnClickListener(this);
		btn_stl = (Button) findViewById(R.id.btn_style);
		btn_stl.setOnClickListener(this);
		
		selectedItem=(TextView)findViewById(R.id.vehicleSelected);
		// This has to run after selectedItem and all five property buttons are found, because it
		// sets text on each of them.
		updateSearchButtons();

		scnVin_btn = (Button) findViewById(R.id.btn_scanvin);
		scnVin_btn.setOnClickListener(this);
      
		entrVin_btn = (Button) findViewById(R.id.btn_entrvin);
		entrVin_btn.setOnClickListener(this);

		values_btn = (Button) findViewById(R.id.btn_values);
		values_btn.setOnClickListener(this);
		trend_btn = (Button) findViewById(R.id.btn_spectrend);
		trend_btn.setOnClickListener(this);
		fav_btn = (Button) findViewById(R.id.btn_fav);
		fav_btn.setOnClickListener(this);
		carfax_btn = (Button) findViewById(R.id.btn_carfax);
		carfax_btn.setOnClickListener(this);
		recall_btn = (Button) findViewById(R.id.btn_recallnotice);
		recall_btn.setOnClickListener(this);
		// Button visibility can be adjusted only once every action button has been looked up.
		forCarfax();
		// When msg is not yet set, an empty Bundle is created, so invokeScanner can always add its
		// flags to it.
		if (msg == null) {
			msg = new Bundle();
		} else {
			msg = getIntent().getExtras();
		}
	}
	/**
	 * Shows one action button chosen by the FORTHESEARCH preference. The match is case-sensitive,
	 * so a value such as "values" falls through every branch and keeps the layout's visibility.
	 */
	public void forCarfax(){
		String forthesearch = MMDGenericPreferences.readString(this,
				"FORTHESEARCH", "");
		
		// The History mode (History Reports) gets the CARFAX button. Every other mode shows exactly
		// its own action button, and any other FORTHESEARCH value leaves the layout defaults.
		if (forthesearch.equals("History")) {
			((Button) findViewById(R.id.btn_spectrend)).setVisibility(View.GONE);
			((Button) findViewById(R.id.btn_fav)).setVisibility(View.GONE);
			((Button) findViewById(R.id.btn_carfax)).setVisibility(View.VISIBLE);
			((Button) findViewById(R.id.btn_spectrend)).setVisibility(View.GONE);
			((Button) findViewById(R.id.btn_values)).setVisibility(View.GONE);
			
		} else if(forthesearch.equals("Recalls Notice")) {
			((Button) findViewById(R.id.btn_recallnotice)).setVisibility(View.VISIBLE);
			((Button) findViewById(R.id.btn_spectrend)).setVisibility(View.GONE);
			((Button) findViewById(R.id.btn_fav)).setVisibility(View.GONE);
			 ((Button) findViewById(R.id.btn_carfax)).setVisibility(View.GONE);
			 ((Button) findViewById(R.id.btn_values)).setVisibility(View.GONE);
		}else if (forthesearch.equals("Specs Trend")) {
			((Button) findViewById(R.id.btn_recallnotice)).setVisibility(View.GONE);
			((Button) findViewById(R.id.btn_spectrend)).setVisibility(View.VISIBLE);
			((Button) findViewById(R.id.btn_fav)).setVisibility(View.GONE);
			 ((Button) findViewById(R.id.btn_carfax)).setVisibility(View.GONE);
			 ((Button) findViewById(R.id.btn_values)).setVisibility(View.GONE);
		}else if (forthesearch.equals("Favorites")) {
			((Button) findViewById(R.id.btn_recallnotice)).setVisibility(View.GONE);
			((Button) findViewById(R.id.btn_spectrend)).setVisibility(View.GONE);
			((Button) findViewById(R.id.btn_fav)).setVisibility(View.VISIBLE);
			 ((Button) findViewById(R.id.btn_carfax)).setVisibility(View.GONE);
			 ((Button) findViewById(R.id.btn_values)).setVisibility(View.GONE);
		}else if (forthesearch.equals("Values")) {
			((Button) findViewById(R.id.btn_recallnotice)).setVisibility(View.GONE);
			((Button) findViewById(R.id.btn_spectrend)).setVisibility(View.GONE);
			((Button) findViewById(R.id.btn_fav)).setVisibility(View.GONE);
			 ((Button) findViewById(R.id.btn_carfax)).setVisibility(View.GONE);
			 ((Button) findViewById(R.id.btn_values)).setVisibility(View.VISIBLE);
		 
		}
	}

	/**
	 * 
	 * 
	 * save search info
	 */

	public void saveAllSearchInfo() {
		// Copies each String entry of the Bundle into shared preferences under the same key.
		// loadFirstVehicle reads VehicleYear, VehicleMake and the other keys back on the next
		// launch.
		SharedPreferences.Editor prefsEditor = MMDGenericPreferences.getEditor(this);
		Set<String> tempSet = lastVehicleInTheSearch.keySet();
		Iterator itr1 = tempSet.iterator();
		while (itr1.hasNext()) {
			String key = itr1.next().toString();
			// The instanceof check keeps only strings. Booleans, ints, lists and null entries such
			// as VehicleAddDeducts are skipped.
			if(lastVehicleInTheSearch.get(key) instanceof String){
				prefsEditor.putString(key, lastVehicleInTheSearch.get(key)
						.toString());
			}
		}
		// commit writes synchronously, so child screens started right after this can read the
		// saved values.
		prefsEditor.commit();
		
		

	}
	/**
	 * 
	 * 
	 * Method to invoke when a button is clicked
	 * 
	 */
	@Override
	public void onClick(View v) {

		// The id checks are separate ifs. A click matches at most one of them, and finish does not
		// stop the checks that follow.
		if (v.getId() == R.id.home_btn) {
			finish();
		}
		if (v.getId() == R.id.btn_entrvin) {
			Intent myIntent = new Intent(this, EnterVin.class);

			myIntent.putExtra(Constants.LAST_VEHICLE_EXTRA,
					lastVehicleInTheSearch);
			startActivityForResult(myIntent, ENTER_VIN);

		}
		// The click posts a message instead of sending the request directly, so the handler can
		// show the progress dialog before the request starts.
		if (v.getId() == R.id.btn_recallnotice) {
			if (isOnline()) {
				uiHandler.obtainMessage(LOAD_RECALL_LIST).sendToTarget();

			} else {
				showToast("Please try when you have network connection");
			}
		}
		if (v.getId() == R.id.btn_carfax){
			// A report needs a VIN of exactly 17 characters. For example, the fallback VIN "0"
			// from loadFirstVehicle has length 1, so the message screen opens under INVALID_VIN.
			if( lastVehicleInTheSearch.getString("VehicleVIN").length() == 17 ){
				SharedPreferences.Editor prefsEditor = MMDGenericPreferences.getEditor(this);
				// History receives the uppercased VIN, year and model through preferences, and
				// saveAllSearchInfo then stores the rest.
				prefsEditor.putString("fullvin", lastVehicleInTheSearch.getString("VehicleVIN").toUpperCase());
				
				prefsEditor.putString("historyyear",lastVehicleInTheSearch.getString("VehicleYear"));
				prefsEditor.putString("historymodel",lastVehicleInTheSearch.getString("VehicleModel"));
				prefsEditor.commit();
				
				Intent myIntent = new Intent(this, History.class);
			
				saveAllSearchInfo();	

				startActivityForResult(myIntent, HISTORY);
			} else{
				Intent myIntent = new Intent(this, com.zalbetro.utils.MMDGeneric.Message.class);
				myIntent.putExtra("MessageHeader", "CARFAX Report");
				myIntent.putExtra("Message", "CARFAX Report needs 17 digit VIN. \n");
				startActivityForResult(myIntent, INVALID_VIN);

			}
		}
		if (v.getId() == R.id.btn_scanvin) {
			Intent myIntent = new Intent(this, ScanVin.class);

			myIntent.putExtra(Constants.LAST_VEHICLE_EXTRA,
					lastVehicleInTheSearch);
			startActivityForResult(myIntent, SCAN_VIN);
		}
		// Both online actions save the search to preferences and pass the Bundle on. Without a
		// network they only show a toast.
		if (v.getId() == R.id.btn_spectrend) {
			if (isOnline()) {
				saveAllSearchInfo();
				Intent myIntent = new Intent(this, SpecsTrends.class);
				myIntent.putExtra(Constants.LAST_VEHICLE_EXTRA,
						lastVehicleInTheSearch);
				startActivityForResult(myIntent, SPECSTRENDS);
			} else {
				showToast("Please try when you have network connection");
			}
		}
		
		if (v.getId() == R.id.btn_values) {
			if (isOnline()) {
				saveAllSearchInfo();
				Intent myIntent = new Intent(this, Values.class);
				myIntent.putExtra(Constants.LAST_VEHICLE_EXTRA,
						lastVehicleInTheSearch);
				startActivityForResult(myIntent, VALUES);
			} else {
				showToast("Please try when you have network connection");
			}
		}
		if (v.getId() == R.id.btn_fav) {

			// The search is saved as soon as the button is pressed, but the favorite row is
			// inserted only when the user presses OK.
			saveAllSearchInfo();
			
			AlertDialog.Builder alert_box = new AlertDialog.Builder(this);
			alert_box.setMessage(" Vehicle Added to Hot List.");
			alert_box.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The adapter is opened for writing once and then kept, so onDestroy
							// can close it. The previous cursor is closed before a new queueAll
							// replaces it.
							if (myFavoritesSQLiteAdapter == null) {
								myFavoritesSQLiteAdapter = new FavoritesSQLiteAdapter(
										TheSearch.this);
								// open the database as writable
								myFavoritesSQLiteAdapter.openToWrite();
							}
							if (cursor != null) {
								cursor.close();
							}
							cursor = myFavoritesSQLiteAdapter
									.queueAll();
							
							String data1 = lastVehicleInTheSearch.getString("VehicleYear");
							String data2 = lastVehicleInTheSearch.getString("VehicleMake");
							String data3 =  lastVehicleInTheSearch.getString("VehicleModel");
							String data4 =  lastVehicleInTheSearch.getString("VehicleSeries");
							String data5 =  lastVehicleInTheSearch.getString("VehicleStyle");
							String data6 =  lastVehicleInTheSearch.getString("VehicleVIN").toUpperCase();
							
		
							myFavoritesSQLiteAdapter.insert(data1,
									data2, data3,
									data4, data5,
									data6);
							// The insert goes through the adapter, and updateList requeries the
							// cursor fetched just above so it includes the new row.
							updateList();
						}
					});
			alert_box.show();

		}

		if (v.getId() == R.id.btn_year || v.getId() == R.id.btn_make
				|| v.getId() == R.id.btn_model || v.getId() == R.id.btn_series
				|| v.getId() == R.id.btn_style) {

			// Picking a property by hand puts the Bundle into drilldown mode. It clears the VIN
			// lookup and favorites flags and resets mileage to "0-0".
			lastVehicleInTheSearch.putBoolean("VehicleDrilldown", true);
			lastVehicleInTheSearch.putBoolean("VehicleFromHotList", false);
			lastVehicleInTheSearch.putBoolean("VehicleFromVINLookup", false);
			lastVehicleInTheSearch.putInt("VehicleFromVINLookupIndex", 0);
			lastVehicleInTheSearch.putParcelable("VehicleAddDeducts",	null);
			lastVehicleInTheSearch.putString("VehicleMiles", "0-0");
			
			// The pressed button stays enabled while the other four are disabled until a list row
			// is chosen, and the item listeners then call enableSearchButtons. The
			// propertySelected value matches the YEAR through STYLE constants.
			if (v.getId() == R.id.btn_year) {
                btn_mk.setEnabled(false);
				btn_mdl.setEnabled(false);
				btn_srs.setEnabled(false);
				btn_stl.setEnabled(false);
				lastVehicleInTheSearch.putInt("propertySelected", 0);				
				
			} else if (v.getId() == R.id.btn_make) {
	            btn_yr.setEnabled(false);		
				btn_mdl.setEnabled(false);
				btn_srs.setEnabled(false);
				btn_stl.setEnabled(false);
				lastVehicleInTheSearch.putInt("propertySelected", 1);
				
			}else if (v.getId() == R.id.btn_model) {
                btn_yr.setEnabled(false);
                btn_mk.setEnabled(false);
				btn_srs.setEnabled(false);
				btn_stl.setEnabled(false);
				lastVehicleInTheSearch.putInt("propertySelected", 2);
				
			}else if (v.getId() == R.id.btn_series) {
                btn_yr.setEnabled(false);
                btn_mk.setEnabled(false);
				btn_mdl.setEnabled(false);
				btn_stl.setEnabled(false);
				lastVehicleInTheSearch.putInt("propertySelected", 3);
							}else if (v.getId() == R.id.btn_style) {
                btn_yr.setEnabled(false);
                btn_mk.setEnabled(false);
				btn_mdl.setEnabled(false);
				btn_srs.setEnabled(false);
				lastVehicleInTheSearch.putInt("propertySelected", 4);
				
			}
			
			// getView reads propertySelected, so that value has to be stored before this call.
			getView();
			updateSearchButtons();

		}

	}

	/**
	 * 
	 * 
	 * On Activity results
	 * 
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A result without data is ignored completely, whatever its code.
		if (data != null) {
			// vin changes only when the child screen returned a VehicleVin extra.
			String decodedString = data.getStringExtra("VehicleVin");
			// Only update for VIN lookups
			if (decodedString != null)
				vin = data.getStringExtra("VehicleVin");

			// Even a cancelled VIN scan or entry returns its Bundle, and that Bundle replaces the
			// current one. Cancelled results with other codes change nothing.
			if (resultCode == RESULT_CANCELED) {
				switch (requestCode) {
				case SCAN_VIN:
					lastVehicleInTheSearch = data
							.getBundleExtra(Constants.LAST_VEHICLE_EXTRA);
					break;
				case ENTER_VIN:
					lastVehicleInTheSearch = data
							.getBundleExtra(Constants.LAST_VEHICLE_EXTRA);
					break;
				}
			} else {
				switch (requestCode) {

				case VALUES: {
					lastVehicleInTheSearch = data
							.getBundleExtra(Constants.LAST_VEHICLE_EXTRA);
					break;
				}
				
				// A VIN result turns the returned Bundle into a VIN lookup. It clears drilldown
				// and favorites, resets add-deducts and mileage, and then refreshes the button
				// labels.
				case ENTER_VIN: {
					lastVehicleInTheSearch = data
							.getBundleExtra(Constants.LAST_VEHICLE_EXTRA);
					lastVehicleInTheSearch.putBoolean("VehicleDrilldown",
							false);
					lastVehicleInTheSearch.putBoolean("VehicleFromHotList", false);
					lastVehicleInTheSearch.putBoolean("VehicleFromVINLookup", true);
					lastVehicleInTheSearch.putInt("VehicleFromVINLookupIndex", 0);
					lastVehicleInTheSearch.putParcelable("VehicleAddDeducts",null);
					lastVehicleInTheSearch.putString("VehicleMiles", "0-0");
	                lastVehicleInTheSearch.putStringArrayList("VehicleAdjustments",	vehicleAdjustments);
	                updateSearchButtons();

					break;
				}
				
				case SCAN_VIN: {
					lastVehicleInTheSearch = data
							.getBundleExtra(Constants.LAST_VEHICLE_EXTRA);
					lastVehicleInTheSearch.putBoolean("VehicleDrilldown",
							false);
					lastVehicleInTheSearch.putBoolean("VehicleFromHotList", false);
					lastVehicleInTheSearch.putBoolean("VehicleFromVINLookup", true);
					lastVehicleInTheSearch.putInt("VehicleFromVINLookupIndex", 0);
					lastVehicleInTheSearch.putParcelable("VehicleAddDeducts", null);
					lastVehicleInTheSearch.putString("VehicleMiles", "0-0");
					lastVehicleInTheSearch.putStringArrayList("VehicleAdjustments",	vehicleAdjustments);
					updateSearchButtons();

					break;
				}

				}
			}
		}

	}

	/**
	 * 
	 * get View based on the selection from search
	 * 
	 */

	public void getView() {
		// Loads the current vehicle into the working fields. getPropertyValues filters by them;
		// for example, MODEL lists getModels(selectedYear, selectedMake).
		selectedYear=lastVehicleInTheSearch.getString("VehicleYear");
		selectedMake=lastVehicleInTheSearch.getString("VehicleMake");
		selectedModel=lastVehicleInTheSearch.getString("VehicleModel");
		selectedSeries=lastVehicleInTheSearch.getString("VehicleSeries");
		selectedStyle=lastVehicleInTheSearch.getString("VehicleStyle");
		
		property = lastVehicleInTheSearch.getInt("propertySelected");
		// This sets selectedView, which must happen before the list is added to it at the end of
		// the method.
		displayListForThePropertySelected();
		getPropertyValues(property);
		String[] arr = new String[propertyValues.size()];
		propertyValues.toArray(arr);
		ArrayList<String> lst = new ArrayList<String>();
		lst.addAll(Arrays.asList(arr));	
		// Looks up the Bundle's current value for the shown property so that setCheckedPosition
		// can find its row.
		getSelectedProperty();	
		setCheckedPosition(lst);
		
		// When the property has no choices, no list is shown and a message screen opens under
		// NO_MILES.
		if(lst.size() > 0){			
			// The ListView is inflated once and reused, while a new adapter is built for each
			// call.
			if (lv == null) {
				LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext()
						.getSystemService(LAYOUT_INFLATER_SERVICE);
				lv = (ListView) layoutInflater.inflate(R.layout.itemlist,
						null);
			}
			lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			aa = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_single_choice, lst);
			lv.setAdapter(aa);
	
			if (checkedItemPosition != -1) {
				lv.setItemChecked(checkedItemPosition, true);
			}
			lv.setFocusable(true);
			lv.setItemsCanFocus(true);
			lv.setSelection(checkedItemPosition);
			lv.setTextFilterEnabled(true);
			lv.setFocusableInTouchMode(true);
			lv.setFocusable(true);
			lv.setItemsCanFocus(true);
	
			// Returning false lets touches continue to the list's own handling.
			lv.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
	
			// A tap hides the list and resolves the tapped label to a full vehicle. The vector
			// holds year, make, model, series, style, VIN and UVC at indexes 0 to 6. The vehicle
			// is then written back with region "NT", mileage "0-0" and financial value "000000".
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					checkedItemPosition = position;
					selectedProperty = ((TextView) view).getText()
							.toString();
					hideListForThePropertySelected();
					Vector validVehicle = getMatchingVehicle(selectedProperty
							.trim());
					selectedYear = validVehicle.get(0).toString().trim();
					selectedMake = validVehicle.get(1).toString().trim();
					selectedModel = validVehicle.get(2).toString().trim();
					selectedSeries = validVehicle.get(3).toString().trim();
					selectedStyle = validVehicle.get(4).toString().trim();
					selectedVIN = validVehicle.get(5).toString().trim();
					selectedUVC= validVehicle.get(6).toString().trim();
					
					String s1 = validVehicle.get(0).toString().trim();
					String s2 = validVehicle.get(1).toString().trim();
					String s3 = validVehicle.get(2).toString().trim();
					String s4;
					String s5 = "\n ";
					if (validVehicle.get(3) != null) {

						if (validVehicle.get(3).toString().trim().length() > 0) {
							s4 = validVehicle.get(3).toString().trim();
							
						} else {
							s4 = "Base";
						
						}
					} else {
						s4 = "Base";
					
					}

					String s6 = validVehicle.get(4).toString().trim();
					  
					
					lastVehicleInTheSearch.putString("VehicleYear", selectedYear);
					lastVehicleInTheSearch.putString("VehicleMake", selectedMake);
					lastVehicleInTheSearch.putString("VehicleModel",selectedModel);
					lastVehicleInTheSearch.putString("VehicleSeries",selectedSeries);
					lastVehicleInTheSearch.putString("VehicleStyle",selectedStyle);
					lastVehicleInTheSearch.putString("VehicleUVC", selectedUVC);
					lastVehicleInTheSearch.putString("VehicleMiles","0-0");
					lastVehicleInTheSearch.putString("VehicleVIN",selectedVIN.trim());
					lastVehicleInTheSearch.putParcelable("VehicleAddDeducts",null);
					lastVehicleInTheSearch.putString("VehicleRegion", "NT");
					lastVehicleInTheSearch.putString("VehicleFinAdv", "000000");
					lastVehicleInTheSearch.putStringArrayList("VehicleAdjustments",vehicleAdjustments);
					selectedItem.setText(lastVehicleInTheSearch.getString("VehicleVIN").toUpperCase());
					
					enableSearchButtons();
					updateSearchButtons();


				}
	
	
			});
	
			// Keyboard or trackball selection does the same work as a tap. It also re-checks the
			// row and re-enables the buttons before resolving the vehicle.
			lv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					selectedProperty = ((TextView) view).getText()
							.toString();
					hideListForThePropertySelected();
					enableSearchButtons();
					checkedItemPosition = position;
					lv.setItemChecked(checkedItemPosition, true);
					lv.setSelection(checkedItemPosition);					
					Vector validVehicle = getMatchingVehicle(selectedProperty
							.trim());
					selectedYear = validVehicle.get(0).toString().trim();
					selectedMake = validVehicle.get(1).toString().trim();
					selectedModel = validVehicle.get(2).toString().trim();
					selectedSeries = validVehicle.get(3).toString().trim();
					selectedStyle = validVehicle.get(4).toString().trim();
					selectedVIN = validVehicle.get(5).toString().trim();
					selectedUVC= validVehicle.get(6).toString().trim();

					String s1 = validVehicle.get(0).toString().trim();
					String s2 = validVehicle.get(1).toString().trim();
					String s3 = validVehicle.get(2).toString().trim();
					String s4;
					String s5 = "\n ";
					if (validVehicle.get(3) != null) {

						if (validVehicle.get(3).toString().trim().length() > 0) {
							s4 = validVehicle.get(3).toString().trim();
							 
						} else {
							s4 = "Base";
							 
						}
					} else {
						s4 = "Base";
						
					}

					String s6 = validVehicle.get(4).toString().trim();
					  
					
					lastVehicleInTheSearch.putString("VehicleYear", selectedYear);
					lastVehicleInTheSearch.putString("VehicleMake", selectedMake);
					lastVehicleInTheSearch.putString("VehicleModel",selectedModel);
					lastVehicleInTheSearch.putString("VehicleSeries",selectedSeries);
					lastVehicleInTheSearch.putString("VehicleStyle",selectedStyle);
					lastVehicleInTheSearch.putString("VehicleMiles","0-0");
					lastVehicleInTheSearch.putString("VehicleVIN",selectedVIN.trim());
                    lastVehicleInTheSearch.putString("VehicleUVC", selectedUVC);
					lastVehicleInTheSearch.putParcelable("VehicleAddDeducts",null);
					lastVehicleInTheSearch.putString("VehicleRegion", "NT");
					lastVehicleInTheSearch.putString("VehicleFinAdv", "000000");
					lastVehicleInTheSearch.putStringArrayList("VehicleAdjustments",vehicleAdjustments);
					selectedItem.setText(lastVehicleInTheSearch.getString("VehicleVIN").toUpperCase());
					
					updateSearchButtons();

				}
	
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
	
				}
	
	
			});
	
			// The target layout is emptied first. After each pick, hideListForThePropertySelected
			// empties the layout the list was in, so the list has no parent when it is added here.
			selectedView.removeAllViews();
			selectedView.addView(lv);
		}
		
		else {
			
			Intent myIntent = new Intent(getApplicationContext(), com.zalbetro.utils.MMDGeneric.Message.class);
			myIntent.putExtra("MessageHeader", "");
			myIntent.putExtra("Message", "No milage for this vehicle.");
			startActivityForResult(myIntent, NO_MILES);
		}


	}
	
	/**
	 * Undoes the disabling from onClick once a row has been chosen.
	 */
	private void enableSearchButtons(){

		btn_yr.setEnabled(true);
		btn_mk.setEnabled(true);
		btn_mdl.setEnabled(true);
		btn_srs.setEnabled(true);			
		btn_stl.setEnabled(true);
	
	}
	
	/**
	 * 
	 * Get values for the property selected
	 */

	private void getPropertyValues(int requestCode) {

		// Each level is filtered by the choices above it: makes by year, models by year and make,
		// and so on. A property outside 0 to 4 leaves the previous values in place.
		switch (requestCode) {

		case YEAR:
			propertyValues = da.getYears();
			break;
		case MAKE:
			propertyValues = da.getMakes(selectedYear);
			break;
		case MODEL:
			propertyValues = da.getModels(selectedYear, selectedMake);
			break;
		case SERIES:

			propertyValues = da.getSeries(selectedYear, selectedMake,
					selectedModel);
			// a blank series is listed as "Base"
			if ("".equals(propertyValues.elementAt(0))) {
				propertyValues.set(0, "Base");

				// This flag lets getMatchingVehicle turn the displayed "Base" back into the empty
				// series stored in the data.
				seriesBlankAsBase = true;
			}
			break;
		case STYLE:
			propertyValues = da.getStyles(selectedYear, selectedMake,
					selectedModel, selectedSeries);
			break;

		}

	}

	/**
	 * 
	 * Get the property selected
	 */

	private void getSelectedProperty() {
		// Reads the Bundle's value for the shown property. A property outside these cases leaves
		// selectedProperty unchanged.
		switch (property) {

		case YEAR:
			 selectedProperty=lastVehicleInTheSearch.getString("VehicleYear");
			break;
		case MAKE:
			 selectedProperty=lastVehicleInTheSearch.getString("VehicleMake");
			break;
		case MODEL:
			 selectedProperty=lastVehicleInTheSearch.getString("VehicleModel");
			break;
		case SERIES:
			 selectedProperty=lastVehicleInTheSearch.getString("VehicleSeries");
			break;
		case STYLE:
			 selectedProperty=lastVehicleInTheSearch.getString("VehicleStyle");
			break;

		case MILES:
			 selectedProperty=lastVehicleInTheSearch.getString("VehicleMiles");
			 break;
		}

	}

	/**
	 * 
	 * List whichever property is selected Year, Make, Model, Series etc
	 */

	private void displayListForThePropertySelected() {
		// Shows the layout for the current property and remembers it in selectedView, where
		// getView places the list.
		switch (property) {

		case YEAR:
			selectedView = (LinearLayout) findViewById(R.id.yearlayoutStg);
			selectedView.setVisibility(View.VISIBLE);
			break;
		case MAKE:
			selectedView = (LinearLayout) findViewById(R.id.makelayoutStg);
			selectedView.setVisibility(View.VISIBLE);
			break;
		case MODEL:
			selectedView = (LinearLayout) findViewById(R.id.modellayoutStg);
			selectedView.setVisibility(View.VISIBLE);
			break;
		case SERIES:
			selectedView = (LinearLayout) findViewById(R.id.serieslayoutStg);
			selectedView.setVisibility(View.VISIBLE);
			break;
		case STYLE:
			selectedView = (LinearLayout) findViewById(R.id.stylelayoutStg);
			selectedView.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * 
	 * Hide the list
	 */

	private void hideListForThePropertySelected() {
		// INVISIBLE keeps the layout's space. selectedView is pointed at the hidden layout so the
		// removeAllViews call below detaches the list from it.
		switch (property) {

		case YEAR:
			selectedView = (LinearLayout) findViewById(R.id.yearlayoutStg);
			findViewById(R.id.yearlayoutStg).setVisibility(View.INVISIBLE);
			break;
		case MAKE:
			selectedView = (LinearLayout) findViewById(R.id.makelayoutStg);
			findViewById(R.id.makelayoutStg).setVisibility(View.INVISIBLE);
			break;
		case MODEL:
			selectedView = (LinearLayout) findViewById(R.id.modellayoutStg);
			findViewById(R.id.modellayoutStg).setVisibility(View.INVISIBLE);
			break;
		case SERIES:
			selectedView = (LinearLayout) findViewById(R.id.serieslayoutStg);
			findViewById(R.id.serieslayoutStg).setVisibility(View.INVISIBLE);
			break;
		case STYLE:
			selectedView = (LinearLayout) findViewById(R.id.stylelayoutStg);
			findViewById(R.id.stylelayoutStg).setVisibility(View.INVISIBLE);
			break;
		}

		selectedView.removeAllViews();

	}

	/**
	 * 
	 * Update the search buttons with the selection
	 */

	private void updateSearchButtons() {

		// Button labels mirror the Bundle. The VIN label is uppercased when present and set to
		// null when the Bundle has no VIN.
		btn_yr.setText(lastVehicleInTheSearch.getString("VehicleYear"));
		btn_mk.setText(lastVehicleInTheSearch.getString("VehicleMake"));
		
		 btn_srs.setText(lastVehicleInTheSearch.getString("VehicleSeries"));
		btn_mdl.setText(lastVehicleInTheSearch.getString("VehicleModel"));
        btn_stl.setText(lastVehicleInTheSearch.getString("VehicleStyle"));
        
        if(lastVehicleInTheSearch.getString("VehicleVIN")!=null){
		selectedItem.setText(lastVehicleInTheSearch.getString("VehicleVIN").toUpperCase());
        }
		else {
		selectedItem.setText(lastVehicleInTheSearch.getString("VehicleVIN"));	
		}
	}

	/**
	 * 
	 * Set check position if selected property was changed
	 */


	private void setCheckedPosition(ArrayList al) {

		// Finds the first row whose trimmed text equals selectedProperty. For example, ["2010 ",
		// "2011"] with "2011" gives 1, and no match gives -1. An empty list leaves the previous
		// position unchanged.
		for (int k = 0; k < al.size(); k++) {
			if (selectedProperty == null) {
				checkedItemPosition = -1;
			} else {
				if (selectedProperty.equals(al.get(k).toString().trim())) {
					checkedItemPosition = k;
					break;
				} else {
					checkedItemPosition = -1;
				}
			}
		}

	}

	/**
	 * 
	 * Get the matching vehicle for the selected property
	 * 
	 */

	private Vector getMatchingVehicle(String sp) {
		Vector validVehicle = null;

		// Only the field of the shown property is replaced by the picked label sp, and the other
		// four come from the current selection. For series, "Base" is sent as "" when
		// seriesBlankAsBase is set. The VIN is then added by addVinToMatchingVehicle.
		switch (property) {

		case 0:
			validVehicle = da.getMatchingVehicle(sp.trim(), selectedMake.trim(),
					selectedModel.trim(), selectedSeries.trim(),
					selectedStyle.trim(), property);			
			break;
		case 1:
			validVehicle = da.getMatchingVehicle(selectedYear.trim(), 	sp.trim(),selectedModel.trim(), selectedSeries.trim(),
					selectedStyle.trim(), property);			
			break;
		case 2:
			validVehicle = da.getMatchingVehicle(selectedYear.trim(),
					selectedMake.trim(), sp.trim(), selectedSeries.trim(),
					selectedStyle.trim(), property);			
			break;
		case 3:
			String s = seriesBlankAsBase && "Base".equals(sp.trim()) ? "" : sp;
			validVehicle = da.getMatchingVehicle(selectedYear.trim(),
					selectedMake.trim(), selectedModel.trim(), s.trim(),
					selectedStyle.trim(), property);
			seriesBlankAsBase = false;
			break;
		case 4:
			validVehicle = da.getMatchingVehicle(selectedYear.trim(),
					selectedMake.trim(), selectedModel.trim(),
					selectedSeries.trim(), sp.trim(), property);
			break;
				}

		return da.addVinToMatchingVehicle(validVehicle);

	}

	private void loadFirstVehicle() {

		Vector firstVehicle = null;
		// This local value shadows the field. A saved year shorter than 3 characters, including
		// the empty first-run default, falls back to the first available vehicle. A year such as
		// "2012" looks up the saved vehicle through getValues.
		String selectedYear = MMDGenericPreferences.readString(this,
				"VehicleYear", "");

		if (selectedYear.length() < 3) {
			firstVehicle = da.getFirstAvailableVehicle();
		} else {
			String selectedMake = MMDGenericPreferences.readString(this,
					"VehicleMake", "");
			String selectedModel = MMDGenericPreferences.readString(this,
					"VehicleModel", "");
			String selectedSeries = MMDGenericPreferences.readString(this,
					"VehicleSeries", "");
			String selectedStyle = MMDGenericPreferences.readString(this,
					"VehicleStyle", "");

			firstVehicle = da.getValues(selectedYear, selectedMake,
					selectedModel, selectedSeries, selectedStyle, 0L);
		}

		// Only the first row is used. A missing UVC, VIN or Year becomes "0" and a missing
		// BodyStyle becomes "style", while Make, Model and Series are read from the map directly.
		HashMap myMap = (HashMap) firstVehicle.get(0);
		if (lastVehicleInTheSearch == null) {
			lastVehicleInTheSearch = new Bundle();
		}

		if (myMap.containsKey("UVC")) {
			lastVehicleInTheSearch.putString("VehicleUVC", myMap.get("UVC")
					.toString());
		} else {
			lastVehicleInTheSearch.putString("VehicleUVC", "0");
		}
		if (myMap.containsKey("VIN")) {
			lastVehicleInTheSearch.putString("VehicleVIN", myMap.get("VIN")
					.toString());
		} else {
			lastVehicleInTheSearch.putString("VehicleVIN", "0");
		}
		if (myMap.containsKey("Year")) {
			lastVehicleInTheSearch.putString("VehicleYear", myMap.get("Year")
					.toString());
		} else {
			lastVehicleInTheSearch.putString("VehicleYear", "0");
		}

		lastVehicleInTheSearch.putString("VehicleMake", myMap.get("Make")
				.toString());
		lastVehicleInTheSearch.putString("VehicleModel", myMap.get("Model")
				.toString());
		lastVehicleInTheSearch.putString("VehicleSeries", myMap.get("Series")
				.toString());
		if (myMap.containsKey("BodyStyle")) {
			lastVehicleInTheSearch.putString("VehicleStyle",
					myMap.get("BodyStyle").toString());
		} else {
			lastVehicleInTheSearch.putString("VehicleStyle", "style");
		}

		lastVehicleInTheSearch.putString("VehicleVIN", myMap.get("VIN")
				.toString());
		// Sets the neutral defaults: no mileage, no add-deducts, region "NT" and no drilldown or
		// lookup flags.
		lastVehicleInTheSearch.putString("VehicleMiles", "0-0");
		lastVehicleInTheSearch.putParcelable("VehicleAddDeducts", null);
		lastVehicleInTheSearch.putString("VehicleRegion", "NT");
		lastVehicleInTheSearch.putBoolean("VehicleDrilldown", false);
		lastVehicleInTheSearch.putBoolean("VehicleFromHotList", false);
		lastVehicleInTheSearch.putBoolean("VehicleFromVINLookup", false);
		lastVehicleInTheSearch.putInt("VehicleFromVINLookupIndex", 0);
		lastVehicleInTheSearch.putStringArrayList("VehicleAdjustments",vehicleAdjustments);

	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}

	@Override
	protected void onDestroy() {
		// The cursor and adapter are closed only when the favorites flow created the adapter.
		if (myFavoritesSQLiteAdapter != null) {
			cursor.close();
			myFavoritesSQLiteAdapter.close();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {

		boolean result = true;
		switch (keyCode) {
		// Back finishes the screen, stores the Bundle on its own intent and returns false.
		case KeyEvent.KEYCODE_BACK: {
			finish();
			getIntent().putExtra(Constants.LAST_VEHICLE_EXTRA,
					lastVehicleInTheSearch);
			result = false;
			break;
		}
		default:
			result = super.onKeyDown(keyCode, msg);
			break;
		}

		return result;

	}

	/**
	 * 
	 * Get number of vehicles for the VIN
	 * 
	 */
	private Vector getVehiclesCount(String vin) {

		// Fetches the vehicles for the VIN, passing "0" as the second argument. For a non-empty
		// result, it also builds the display strings and a year, make and model summary.
		Vector selectedVinVehicles = da.getVehicleByVIN(vin, "0");
		if (selectedVinVehicles.size() > 0) {
			makeVinsVector(selectedVinVehicles);
			String s = ((HashMap) selectedVinVehicles.get(0)).get("Year")
					.toString().trim()
					+ " "
					+ ((HashMap) selectedVinVehicles.get(0)).get("Make")
							.toString().trim()
					+ " "
					+ ((HashMap) selectedVinVehicles.get(0)).get("Model")
							.toString().trim();

		}
		return selectedVinVehicles;
	}

	private void makeVinsVector(Vector selectedVinVehicles) {
		HashMap myMap = new HashMap();

		Vector propertyValues = new Vector();
		if (selectedVinVehicles != null) {
			for (int i = 0; i <= selectedVinVehicles.size() - 1; i++) {
				myMap = (HashMap) selectedVinVehicles.get(i);
				// Each row becomes "UVC VIN::Year Make Model Series BodyStyle". For example, the
				// fields U, V, Y, M, Mo, S and B give "U V::Y M Mo S B".
				String ls_Result = myMap.get("UVC").toString().trim() + " "
						+ myMap.get("VIN").toString().trim() + "::"
						+ myMap.get("Year").toString().trim() + " "
						+ myMap.get("Make").toString().trim()

						+ " " + myMap.get("Model").toString().trim() + " "
						+ myMap.get("Series").toString().trim() + " "
						+ myMap.get("BodyStyle").toString().trim();

				propertyValues.add(ls_Result);
			}

		}

		String[] arr = new String[propertyValues.size()];
		propertyValues.toArray(arr);
	}

	private void updateList() {
		// requery reruns the cursor's original query, so the cursor must already be set, which the
		// favorites OK handler does just before calling this.
		cursor.requery();
	}

	public void invokeScanner() {
		Intent myIntent = new Intent(this, CaptureActivity.class);
		// The scanner reads showCancel and the license string from the extras, and its result
		// comes back with request code 1.
		msg.putBoolean("showCancel", true);
		msg.putString("license", "YOUR_SCANNER_LICENSE_KEY");
		myIntent.putExtras(msg);
		startActivityForResult(myIntent, 1);
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		
	
		switch (id) {
		// Builds a non-cancelable spinner and shows it at once. RecsAsync uses this dialog while
		// it runs.
		case DIALOG_DOWNLOAD_PROGRESS:
			this.mProgressDialog = new ProgressDialog(this);
			this.mProgressDialog.setMessage("Loading Values..");
			this.mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			this.mProgressDialog.setCancelable(false);
			this.mProgressDialog.show();
			dialog = this.mProgressDialog;
			break;

		// Other ids, including RECALL_NOTICE, get BaseActivity's cached dialogs.
		default:
			dialog = super.onCreateDialog(id);
			break;
		}

	
	
		return dialog;
	}
	

	
	private void sendRecallNotice(){
    
		// The URL is recallNoticeURL followed by dealerId and the CUST_ID, YEAR, MAKE and MODEL
		// parameters. Stripping whitespace turns a make such as "Land Rover" into "LandRover".
		String CUST_ID = MMDGenericPreferences.readString(this,	"CUST_ID", "");
		String dealerId =  MMDGenericPreferences.readString(this, "dealerId", "");
		String recallNoticeURL =  MMDGenericPreferences.readString(this, "recallNoticeURL", "");
		
    	String ryear = lastVehicleInTheSearch.getString("VehicleYear"); 
    	String rmake = lastVehicleInTheSearch.getString("VehicleMake");
       	String rmodel = lastVehicleInTheSearch.getString("VehicleModel");
    	String url = recallNoticeURL+dealerId+ "&CUST_ID="+ CUST_ID+"&YEAR="+ryear+"&MAKE="+rmake+"&MODEL="+rmodel;

		url = url.replaceAll("\\s+","");        //strip all whitespace
		url = url.replaceAll(" ", "");
		Logger.log("in sendRecallNotice and url issssssssssssssssssssssssssssssssssssssssss "+ url);

		// The request runs as a GET through XHTTPService with empty params and the recall parse
		// code. Replies come back through mRestResultReceiver to onRestResult or onRestError.
		Intent configIntent = new Intent(this, XHTTPService.class);
		configIntent.setData(Uri.parse(url));
		Bundle params = new Bundle();
		configIntent.putExtra(XHTTPService.EXTRA_HTTP_VERB, XHTTPService.GET);
		configIntent.putExtra(XHTTPService.EXTRA_PARAMS, params);
		configIntent.putExtra(XHTTPService.EXTRA_PARSE_CODE, XHTTPService.RECALL_REQUEST_PARSECODE);
		configIntent.putExtra(XHTTPService.EXTRA_RESULT_RECEIVER,
				mRestResultReceiver);
		startService(configIntent);
	}
	
	
	@Override
	protected void onRestResult(int code, String response) {
		
		super.onRestResult(code, response);
		
		Logger.log("The response code is "+ code);
		
		// 200 and 0 only dismiss the progress dialog. The recall parse code changes the progress
		// text through message 100. The parse success code stores the response, saves the search
		// and opens RecallNotice with FLAG_ACTIVITY_CLEAR_TOP.
		switch (code) {
		
		case 200: {
			
			Logger.log("Rest Success Received :::");
			uiHandler.obtainMessage(DISMISSPROGRESS).sendToTarget();
			
			break;
		}
		
		case 0:{
			Logger.log("The rest Error received :");
			uiHandler.obtainMessage(DISMISSPROGRESS).sendToTarget();
			
			break;
		}
		
		case XHTTPService.RECALL_REQUEST_PARSECODE:{
			Logger.log("Rest Success Received :::");
			uiHandler.obtainMessage(100,"Parsing the Recall list.").sendToTarget();
			break;
			
		}
		case XHTTPService.RECALL_REQUEST_PARSECODE_SUCCESS: 
		{
			Logger.log("Parsing Success Received :::");
			 Logger.log("in onrest result and   dddddddddddddddddddddddd "+response);
			updateHandler.obtainMessage(SHOW_MESSAGE,"Recall list Saved Successfully.").sendToTarget();
			SharedPreferences.Editor prefsEditor = MMDGenericPreferences.getEditor(this);
			prefsEditor.putString("RECALLNOTICESTRING",response);
			prefsEditor.commit();
					
			Intent myIntent = new Intent( this, RecallNotice.class);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			saveAllSearchInfo();
			startActivityForResult(myIntent, RECALL_NOTICE);
			
			break;
		}
		}
	
	}
	@Override
	protected void onRestError(int code) {
		// Every error first dismisses the progress dialog, and then its code is mapped to a user
		// message sent through updateHandler.
		super.onRestError(code);
		Logger.log("The rest Error received :");
		uiHandler.obtainMessage(DISMISSPROGRESS).sendToTarget();
		
		switch (code) {
		
		case XHTTPService.ERROR_NETWORK:{
			updateHandler.obtainMessage(SHOW_MESSAGE,"Please check the internet and try again.").sendToTarget();
			
			break;
		}
		case XHTTPService.ERROR_URI_ENCODING:{
			updateHandler.obtainMessage(SHOW_MESSAGE,"Invalid URI.").sendToTarget();	
			break;
		}
		
	case XHTTPService.RECALL_REQUEST_PARSECODE_FAILED:{
		updateHandler.obtainMessage(SHOW_MESSAGE,"Error While parsing the config Request.").sendToTarget();
		break;
	}
		default: {
			updateHandler.obtainMessage(SHOW_MESSAGE,"Communication with the server failed").sendToTarget();
			break;
		}
	}
	}
	
	/**
	 * A Handler built this way is bound to the looper of the thread that creates the activity, so
	 * these dialog and text changes run there.
	 */
	public Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case DISMISSPROGRESS:
			
				// The dialog is dismissed only while it is visible, because dismissDialog on a
				// dialog that was never shown fails.
				if (getProcessDialogVisiblity())
					dismissDialog(RECALL_NOTICE );
			
				break;
			
				
				
			// The order matters: show the dialog, set its text, then send the request whose
			// replies will update or dismiss it.
			case LOAD_RECALL_LIST:
				showDialog(RECALL_NOTICE);
				changeProgressMessage("Requesting for available recalls from the server.");
				Logger.log("in handler ::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::");
				sendRecallNotice();
				break;
			
			// This code changes the progress text to the string in msg.obj.
			case 100:
				changeProgressMessage(msg.obj.toString());
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Fetches recalls with a direct HTTP POST on a background thread, as an alternative to the
	 * XHTTPService path, and shows the DIALOG_DOWNLOAD_PROGRESS spinner while it runs.
	 */
	class RecsAsync extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog(DIALOG_DOWNLOAD_PROGRESS);
		}

		@Override
		protected String doInBackground(String... aurl) {
			// Builds the same URL as sendRecallNotice and saves the response body under
			// RECALLNOTICESTRING. On an exception, line1 gets an error results document and
			// nothing is written to preferences.
			try {
				String CUST_ID = MMDGenericPreferences.readString(TheSearch.this,	"CUST_ID", "");
				String dealerId =  MMDGenericPreferences.readString(TheSearch.this, "dealerId", "");
				String recallNoticeURL =  MMDGenericPreferences.readString(TheSearch.this, "recallNoticeURL", "");
				
		    	String ryear = lastVehicleInTheSearch.getString("VehicleYear"); 
		    	String rmake = lastVehicleInTheSearch.getString("VehicleMake");
		       	String rmodel = lastVehicleInTheSearch.getString("VehicleModel");

				DefaultHttpClient httpClient = new DefaultHttpClient();

				String url = recallNoticeURL+dealerId+ "&CUST_ID="+ CUST_ID+"&YEAR="+ryear+"&MAKE="+rmake+"&MODEL="+rmodel;
				url = url.replaceAll("\\s+","");        //strip all whitespace
				url = url.replaceAll(" ", "");
				HttpPost httpPost = new HttpPost(url);
				HttpResponse httpResponse = httpClient.execute(httpPost);
				HttpEntity httpEntity = httpResponse.getEntity();
				line1 = EntityUtils.toString(httpEntity);

				SharedPreferences.Editor prefsEditor = MMDGenericPreferences.getEditor(TheSearch.this);
			prefsEditor.putString("RECALLNOTICESTRING",line1);
			prefsEditor.commit();

			} catch (UnsupportedEncodingException e) {
				
				line1 = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			} catch (MalformedURLException e) {
				line1 = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			} catch (IOException e) {
				line1 = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
			}

			// The result travels through line1 and preferences rather than the return value, so
			// onPostExecute ignores its argument.
			return null;

		}

		@Override
		protected void onProgressUpdate(String... progress) {
			Log.d("ANDRO_ASYNC", progress[0]);
			mProgressDialog.setProgress(Integer.parseInt(progress[0]));
		}

		@Override
		protected void onPostExecute(String unused) {
			// Whether or not the fetch succeeded, the spinner is dismissed, the search is saved
			// and RecallNotice opens.
			dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
			Intent myIntent = new Intent(TheSearch.this, RecallNotice.class);
			saveAllSearchInfo();
			startActivityForResult(myIntent, RECALL_NOTICE);
		}

	}
}
