/*
 * Shows the prices for one vehicle and lets the user adjust them by mileage band, region and
 * optional equipment. The vehicle lives in the lastVehicleInTheSearch bundle. onCreate takes it
 * from the intent or builds it with loadFirstVehicle. refreshScreen then copies it into the
 * selected* fields, reloads prices through DataAccessor and redraws the adjustment summary. The
 * Miles, Region and Options buttons store a property code in the bundle and open a picker panel; a
 * pick writes the choice back to the bundle and calls refreshScreen again. Each price goes through
 * applyAddDeduct and then applyMileageAdj before it reaches its value button, and the wholesale
 * and trade-in rows show only when the AUTHENTICATED preference is "YES".
 */
package com.zalbetro.launch.MMDGeneric;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbetro.deus.activity.BaseActivity;
import com.zalbetro.deus.utils.MMDGenericPreferences;
import com.zalbetro.utils.MMDGeneric.ButtonAdapter;
import com.zalbetro.utils.MMDGeneric.DataAccessor;
import com.zalbetro.utils.MMDGeneric.ExtendedCheckBoxList;
import com.zalbetro.utils.MMDGeneric.ExtendedCheckBoxListAdapter;
import com.zalbetro.utils.MMDGeneric.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Vector;

/**
 * Activity that owns the value screen and handles its own button clicks; refreshScreen re-reads
 * lastVehicleInTheSearch rather than the selected* fields, so the bundle is the record that must
 * be kept current.
 */
public class Values extends BaseActivity  implements View.OnClickListener  {

	public static final String KK_TAG = "KK AH!!!";
	
	int urlConnectionTimeoutCount=0;
	/**
	 * Holds the adjustments for the current mileage band under the keys XClean, Clean, Average,
	 * Rough and FinAdv. Only loadVehicleByDrillDown fills it, through makeMileageAdjustments, so
	 * the VIN path reuses whatever it last held. An empty map makes loadVehicleValues skip the
	 * mileage step.
	 */
	HashMap mileageAdjustments = new HashMap();
	String Authenticated; 
   private static final int HOME = 0;
   private static final int SEARCH = 0;
   private static final int HISTORY = 0;   
   private static final int INVALID_VIN = 0;  
   ImageView search_btn, fav_btn, carfax_btn;
   Button backToHome_btn;
   TextView  vin;
   Button reset_btn;
   
   String filespath;
   DataAccessor da;
   
   TextView yrmkmdl, stlseries;
   private String selectedYear = "XX";
   private String selectedMake = "XX";
   private String selectedModel = "XX";
   private String selectedSeries = "XX";
   private String selectedStyle = "XX";
   
   private String selectedVIN = "XX";
   private String selectedUVC = "XX";
   
   private FavoritesSQLiteAdapter myFavoritesSQLiteAdapter;
   Cursor cursor;
    
   public Bundle service_bndle; 	
   
   Bitmap header_btmp;
   ImageView header_imgView;
	
    ArrayAdapter aa;
    ListView lv, lva;
    ListView cv;
    GridView gv;
    ExtendedCheckBoxListAdapter eca;
    ExtendedCheckBoxList ecbl;
    Button miles_btn, region_btn, btn_Values, vehoptions_btn;
    
    /**
     * Mileage band written as "begin-end". Lookups use only the part before the dash, so "0-0"
     * selects the band whose BeginRange is "0".
     */
    private String selectedMiles = "0-0";
    private String selectedRegion = "NT";
    private String selectedFinAdv = "000000";
    
    /**
     * Summary lines shown in lva. refreshScreen puts the published date, region, miles, UVC and
     * finance advance at indexes 0 to 4, and showAdjustments keeps five lines and appends the
     * selected options after them.
     */
    ArrayList<String> vehicleAdjustments = new ArrayList<String>();
    
    /**
     * Index of the current value in the open picker, or -1 when none matches; setCheckedPosition
     * and the item listeners write it.
     */
    int checkedItemPosition = -1;
    /**
     * These three property codes are stored under "propertySelected" and drive every switch below.
     * They must stay distinct, and any other value falls to default branches that do nothing.
     */
    private static final int MILES = 7;   
    private static final int REGION = 77;   
    private static final int VEHOPTIONS = 777;   
    /**
     * Choices for the open picker, set by getPropertyValues; it stays null until the first call
     * that hits a known code.
     */
    Vector<String> propertyValues = null;
    private int property;
    String selectedProperty;
    /**
     * Panel that currently holds a picker; displayListForThePropertySelected and
     * hideListForThePropertySelected both reassign it from property.
     */
    LinearLayout selectedView;
    TextView region,miles,finAdv,uvc;
    /**
     * Holds the state of the vehicle shown here. It is passed between screens under the
     * Constants.LAST_VEHICLE_EXTRA extra.
     */
    Bundle lastVehicleInTheSearch;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 	{  
		super.onCreate(savedInstanceState);
		String filespath = getFilesDir().getPath();
		// All lookups go through da, which is built over the app's files directory; it must exist
		// before loadFirstVehicle or refreshScreen run.
		da = new DataAccessor(filespath, "HruIIpI6pI8puHptup9E", "U");
		lastVehicleInTheSearch = getIntent().getBundleExtra(Constants.LAST_VEHICLE_EXTRA);
		setContentView(R.layout.values);
		
		
		// The header drawable name is built from the HEADERIMAGE preference: "Logo.png" becomes
		// "logo.png_inner", and replaceAll then strips ".png" to give "logo_inner". replaceAll
		// takes a regex, so the dot in the pattern matches any character.
		String header = MMDGenericPreferences.readString(getApplicationContext(), MMDGenericPreferences.Key.HEADERIMAGE, "").toLowerCase()+"_inner";
		ImageView imageview = (ImageView)findViewById(R.id.header_logo);
		int iconId = getResourceId(this, header.replaceAll(".png",""), "drawable");
		imageview.setImageResource(iconId); 
		MMDGenericPreferences.readString(this, "GETDEALER", "");
		// Usage is reported only when a connection is up.
		if (isOnline()){
			updateUsage("5");
		}
		// Without an incoming vehicle, a fresh bundle is filled from preferences or from the first
		// vehicle in the data. This must run after setContentView because loadVehicleValues writes
		// into the value buttons.
		if (getIntent().getBundleExtra(Constants.LAST_VEHICLE_EXTRA) == null) {
			lastVehicleInTheSearch = new Bundle();
			System.err.println("in onCreate Search");
			this.loadFirstVehicle();			
		}
		else {
			lastVehicleInTheSearch = getIntent().getBundleExtra(Constants.LAST_VEHICLE_EXTRA);
			System.err.println("in onCreate Search lastVehicleInTheSearch");
		}

	    
	    // Every click below is routed by view id through onClick.
	    backToHome_btn = (Button) findViewById(R.id.home_btn);
	    backToHome_btn.setOnClickListener(this);
	    
	    miles_btn = (Button) findViewById(R.id.btn_Miles);
	    miles_btn.setOnClickListener(this);
	    region_btn = (Button) findViewById(R.id.btn_Region);
	    region_btn.setOnClickListener(this);
	    vehoptions_btn = (Button) findViewById(R.id.btn_VehOptions);
	    vehoptions_btn.setOnClickListener(this);
	    reset_btn = (Button) findViewById(R.id.btn_Reset);
	    reset_btn.setOnClickListener(this);
	    search_btn = (ImageView) findViewById(R.id.btn_search);
	    search_btn.setOnClickListener(this);
	    fav_btn = (ImageView) findViewById(R.id.btn_fav);
	    fav_btn.setOnClickListener(this);
	    carfax_btn = (ImageView) findViewById(R.id.btn_carfax);
	    carfax_btn.setOnClickListener(this);
	    
	    // These three views must be found before refreshScreen, which writes into them.
	    yrmkmdl = (TextView) findViewById(R.id.yrmkmdl);
	    vin = (TextView) findViewById(R.id.vinSelected);
	    stlseries = (TextView) findViewById(R.id.stlSeries);
	    
	    // An incoming bundle with no entries is treated like no bundle, so refreshScreen finds the
	    // vehicle keys it reads.
	    if (lastVehicleInTheSearch.isEmpty()) this.loadFirstVehicle();
	    this.refreshScreen();
	    
		String format = MMDGenericPreferences.readString(this, "AUTHENTICATED", "");
		  if(format.equals("YES")){
			  ImageView carfaxbtn = (ImageView)findViewById(R.id.btn_carfax);
				carfaxbtn.setVisibility(View.GONE);
				ImageView searchbtn = (ImageView)findViewById(R.id.btn_search);
				searchbtn.setVisibility(View.GONE);
				ImageView favbtn = (ImageView)findViewById(R.id.btn_fav);
				favbtn.setVisibility(View.GONE);
		  }
		  else{
			  ImageView carfaxbtn = (ImageView)findViewById(R.id.btn_carfax);
			  carfaxbtn.setVisibility(View.GONE);
			  ImageView searchbtn = (ImageView)findViewById(R.id.btn_search);
			  searchbtn.setVisibility(View.GONE);
			  ImageView favbtn = (ImageView)findViewById(R.id.btn_fav);
			  favbtn.setVisibility(View.GONE);
		  }
	}

	/**
	 * Copies the bundle's vehicle into the selected* fields and header views, reloads the prices,
	 * then rebuilds the summary list. The load step needs the selected* fields and selectedMiles
	 * set first, because loadVehicleByDrillDown and loadVehicleByVIN query with them.
	 */
	private void refreshScreen() {		
		// The first five summary entries are inserted at fixed indexes 0 to 4, in step with the
		// reads below.
		vehicleAdjustments.add(0, "Published Date: " + da.getPubDateString());
	    selectedYear = this.lastVehicleInTheSearch.getString("VehicleYear").trim();
	    selectedMake = this.lastVehicleInTheSearch.getString("VehicleMake").trim();
	    selectedModel = this.lastVehicleInTheSearch.getString("VehicleModel").trim();
	    selectedSeries = this.lastVehicleInTheSearch.getString("VehicleSeries").trim();
	    selectedStyle = this.lastVehicleInTheSearch.getString("VehicleStyle").trim();
	    yrmkmdl.setText(selectedYear+" "+this.lastVehicleInTheSearch.getString("VehicleMake").trim()+" "+this.lastVehicleInTheSearch.getString("VehicleModel").trim());
	    stlseries.setText(this.lastVehicleInTheSearch.getString("VehicleStyle").trim()+" "+this.lastVehicleInTheSearch.getString("VehicleSeries").trim());
	    // The VIN is upper-cased before display and before it is kept in selectedVIN.
	    selectedVIN  = this.lastVehicleInTheSearch.getString("VehicleVIN").toUpperCase().trim();
	    vin.setText(selectedVIN);
	    selectedRegion = this.lastVehicleInTheSearch.getString("VehicleRegion").trim();
	    vehicleAdjustments.add(1, "Region: " + selectedRegion);	    
	    selectedMiles = this.lastVehicleInTheSearch.getString("VehicleMiles").trim();
	    vehicleAdjustments.add(2, "Miles: " + selectedMiles);	    
	    selectedUVC = this.lastVehicleInTheSearch.getString("VehicleUVC").trim();
	    vehicleAdjustments.add(3, "UVC: " + selectedUVC);	    
	    
	    // The drill-down flag wins, then the VIN-lookup flag. A vehicle flagged only as from the
	    // hot list is not reloaded, so the value buttons keep their current text.
	    if(this.lastVehicleInTheSearch.getBoolean("VehicleDrilldown")){
    		loadVehicleValues(this.loadVehicleByDrillDown());	    		
	    }else if(this.lastVehicleInTheSearch.getBoolean("VehicleFromVINLookup")){
	    	loadVehicleValues(this.loadVehicleByVIN());
	    }else if(!this.lastVehicleInTheSearch.getBoolean("VehicleFromHotList")){
	    	loadVehicleValues(this.loadVehicleByDrillDown());
	    }
	    
	    // Read after the load because loadVehicleValues and loadVehicleByVIN write VehicleFinAdv
	    // into the bundle.
	    selectedFinAdv = this.lastVehicleInTheSearch.getString("VehicleFinAdv");
	    vehicleAdjustments.add(4, "Finance Advance: " + selectedFinAdv);	    

	    // Runs last so the summary includes the finance advance just added.
	    showAdjustments();
	}
	
	@Override
	public void onClick(View v) {
		// Home and search both return to TheSearch carrying the current bundle under
		// LAST_VEHICLE_EXTRA. CLEAR_TOP plus finish keeps this screen from piling up in the back
		// stack.
		if(v.getId() == R.id.home_btn) {
			Intent myIntent = new Intent(this, TheSearch.class);		
			myIntent.putExtra(Constants.LAST_VEHICLE_EXTRA, lastVehicleInTheSearch);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(myIntent, 0);
			finish();
		} else if(v.getId() == R.id.btn_search) {
			Intent myIntent = new Intent(this, TheSearch.class);		
			myIntent.putExtra(Constants.LAST_VEHICLE_EXTRA, lastVehicleInTheSearch);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(myIntent, 0);
			finish();
		} else if(v.getId() == R.id.btn_fav) {
		    // The vehicle is saved only when OK is pressed in the dialog.
		    AlertDialog.Builder alert_box = new AlertDialog.Builder(this);
			alert_box.setMessage(" "+"Vehicle Added to Hot List.");
			alert_box.setPositiveButton("OK", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which){
				// The favorites adapter is opened for writing once and kept until onDestroy closes
				// it.
				if (myFavoritesSQLiteAdapter == null) {
					myFavoritesSQLiteAdapter = new FavoritesSQLiteAdapter(Values.this);
					Values.this.myFavoritesSQLiteAdapter.openToWrite();
				}
				// Any earlier cursor is closed before queueAll replaces it, so repeated saves do
				// not leave cursors open.
				if (Values.this.cursor != null) {
					Values.this.cursor.close();
				}
				Values.this.cursor = Values.this.myFavoritesSQLiteAdapter.queueAll();
				String  data1=lastVehicleInTheSearch.getString("VehicleYear");
				String  data2=lastVehicleInTheSearch.getString("VehicleMake");
				String  data3=lastVehicleInTheSearch.getString("VehicleModel");
				String  data4=lastVehicleInTheSearch.getString("VehicleSeries");
				String  data5=lastVehicleInTheSearch.getString("VehicleStyle");
				// Year, make, model, series, style and the upper-cased VIN are stored as one
				// hot-list row.
				String  data6=lastVehicleInTheSearch.getString("VehicleVIN").toUpperCase();
				myFavoritesSQLiteAdapter.insert(data1,data2,data3,data4,data5,data6);
			 	updateList();
			} 

			private void updateList() {
	           	Values.this.cursor.requery();
			}
		}); 	
	    alert_box.show();	
	} else if(v.getId() == R.id.btn_carfax) {				
				// The History screen is reached only with a VehicleFullVIN of exactly 17
				// characters. It receives the VIN, year and model through preferences, which
				// commit writes before the activity starts. Any other length opens a Message
				// screen, and a missing VIN shows a toast.
				if (this.lastVehicleInTheSearch.getString("VehicleFullVIN")!= null){
					lastVehicleInTheSearch.getString("VehicleFullVIN").toUpperCase();
					if (this.lastVehicleInTheSearch.getString("VehicleFullVIN").length() == 17) {

						SharedPreferences.Editor prefsEditor = MMDGenericPreferences.getEditor(this);
						prefsEditor.putString("fullvin", this.lastVehicleInTheSearch.getString("VehicleFullVIN").toUpperCase());
						prefsEditor.putString("historyyear", this.lastVehicleInTheSearch.getString("VehicleYear"));
						prefsEditor.putString("historymodel", this.lastVehicleInTheSearch.getString("VehicleModel"));
						prefsEditor.commit();
						Intent myIntent = new Intent(this, History.class);				
						myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivityForResult(myIntent, 0);
						finish();							
					} else {
						Intent myIntent = new Intent(this, Message.class);
						myIntent.putExtra("MessageHeader", "CARFAX Report");
						myIntent.putExtra("Message", "CARFAX Report needs 17 digit VIN. \n");
						myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);				
						startActivityForResult(myIntent, 0);
						finish();				
					}
				} else showToast("CARFAX Report Needs 17 digit VIN");
			} else if(v.getId() == R.id.btn_Miles || v.getId() == R.id.btn_Region ||  v.getId() == R.id.btn_Reset || v.getId() == R.id.btn_VehOptions) {
			// Displays the list for the property selected, or resets the adjustments
			if(v.getId() == R.id.btn_Miles){
				// The code is stored in the bundle first because getMiles, getRegion and
				// getVehicleOptions read property back from it.
				this.lastVehicleInTheSearch.putInt("propertySelected", MILES);
			    getMiles();
			}else if (v.getId() == R.id.btn_Region){
				this.lastVehicleInTheSearch.putInt("propertySelected", REGION);
				getRegion();
			}else if (v.getId() == R.id.btn_VehOptions){
				this.lastVehicleInTheSearch.putInt("propertySelected", VEHOPTIONS);
				getVehicleOptions();
			}else if (v.getId() == R.id.btn_Reset){ 
				// Reset puts the mileage back to "0-0" and rebuilds the options adapter from the
				// saved list; the region and the saved options in the bundle stay as they are.
				this.lastVehicleInTheSearch.putString("VehicleMiles", "0-0");
			    selectedMiles = "0-0"; 
			    if (this.lastVehicleInTheSearch.getParcelable("VehicleAddDeducts") != null) {
					ecbl =  (ExtendedCheckBoxList) this.lastVehicleInTheSearch.getParcelable("VehicleAddDeducts");
					eca = new ExtendedCheckBoxListAdapter(this,ecbl,false);
			      }
				this.refreshScreen();
			}
		} 	
	}
	
	@Override
	public boolean isOnline() {
        ConnectivityManager cm = 
            (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

	/**
	 * Builds the single-choice mileage list. The selected* fields are refreshed from the bundle
	 * first because getPropertyValues queries mileage with them. displayListForThePropertySelected
	 * must run before the list is attached, since it sets selectedView.
	 */
	public void getMiles() {		
	    // Display miles adjust
		selectedYear = this.lastVehicleInTheSearch.getString("VehicleYear");
		selectedMake = this.lastVehicleInTheSearch.getString("VehicleMake");
		selectedModel = this.lastVehicleInTheSearch.getString("VehicleModel");
		selectedSeries = this.lastVehicleInTheSearch.getString("VehicleSeries");
		selectedStyle = this.lastVehicleInTheSearch.getString("VehicleStyle");
		
	    this.property = this.lastVehicleInTheSearch.getInt("propertySelected");
		displayListForThePropertySelected();
	    this.getPropertyValues(property);
		// The Vector is copied into an ArrayList so ArrayAdapter and setCheckedPosition get a List
		// of the band strings.
		String[] arr = new String[propertyValues.size()];
		propertyValues.toArray(arr);
		ArrayList<String> lst = new ArrayList<String>();
		lst.addAll(Arrays.asList(arr));	
		
		getSelectedProperty();
		setCheckedPosition(lst);
		
		// With no bands the panel is made visible but nothing is added to it.
		if (lst.size() > 0) {
			// The list view is inflated once and reused on later opens.
			if (lv == null) {
				LayoutInflater layoutInflater = (LayoutInflater)getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
				lv = (ListView)layoutInflater.inflate(R.layout.itemlist, null);
			}
			lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			
			aa = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, lst);
			
			lv.setAdapter(aa);			
			if ( checkedItemPosition != -1) {
				lv.setItemChecked(checkedItemPosition, true);
			}
			lv.setFocusable(true);
			lv.setItemsCanFocus(true);

			lv.setSelection(checkedItemPosition);
			lv.setTextFilterEnabled(true);
			lv.setFocusableInTouchMode(true);
			lv.setFocusable(true);
			lv.setItemsCanFocus(true);
			lv.setOnTouchListener(new View.OnTouchListener() { public boolean onTouch(View v, MotionEvent event) { Log.d("OnTouch","yes"); return false; } });
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 			
					// hideListForThePropertySelected calls refreshScreen before the new band is
					// stored, so the refreshScreen after putString is the one that shows it.
					checkedItemPosition = position;
							selectedProperty = ((TextView) view).getText().toString();
							hideListForThePropertySelected();

							Values.this.lastVehicleInTheSearch.putString("VehicleMiles", selectedProperty.trim());
							refreshScreen();   	
			}
	        });
			
			lv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {				
				// Key or trackball selection applies the band at once, the same way a tap does.
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) { 
					selectedProperty = ((TextView) view).getText().toString();
					hideListForThePropertySelected();
					checkedItemPosition = position;
					lv.setItemChecked(checkedItemPosition, true);
					lv.setSelection(checkedItemPosition);	
					Values.this.lastVehicleInTheSearch.putString("VehicleMiles", selectedProperty.trim());
					refreshScreen();  
				}

				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			selectedView.removeAllViews();
			selectedView.addView(lv);
		}
	}

	/**
	 * Builds the region picker with the same steps as getMiles. The grid comes from the layout and
	 * is bound to a ButtonAdapter over the values from getStateAbbrevs.
	 */
	public void getRegion() {		
	    // Display region adjust
		this.property = this.lastVehicleInTheSearch.getInt("propertySelected");
		displayListForThePropertySelected();
	    this.getPropertyValues(property);
		String[] arr = new String[propertyValues.size()];
		propertyValues.toArray(arr);
		ArrayList<String> lst = new ArrayList<String>();
		lst.addAll(Arrays.asList(arr));	
		
		getSelectedProperty();
		setCheckedPosition(lst);
		
		if (lst.size() > 0) {
			if (gv == null) {
				gv = (GridView) findViewById(R.id.gridview1);
			}
			
			gv.setAdapter(new ButtonAdapter(this,arr));			
			if ( checkedItemPosition != -1) {
				gv.setSelection(checkedItemPosition);
			}
			gv.setFocusable(true);

			gv.setSelection(checkedItemPosition);
			gv.setTextFilterEnabled(true);
			gv.setFocusableInTouchMode(true);
			gv.setFocusable(true);
			gv.setOnTouchListener(new View.OnTouchListener() { public boolean onTouch(View v, MotionEvent event) { Log.d("OnTouch","yes"); return false; } });
			gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 			
					// The tapped entry becomes VehicleRegion, and the second refreshScreen is the
					// one that reloads prices for it.
					checkedItemPosition = position;
							selectedProperty = ((TextView) view).getText().toString();
							hideListForThePropertySelected();

							Values.this.lastVehicleInTheSearch.putString("VehicleRegion", selectedProperty.trim());
							refreshScreen();   	
			}
	        });
			
			gv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {				
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) { 
					selectedProperty = ((TextView) view).getText().toString();
					hideListForThePropertySelected();
					checkedItemPosition = position;
					gv.setSelection(checkedItemPosition);	
					Values.this.lastVehicleInTheSearch.putString("VehicleRegion", selectedProperty.trim());
					refreshScreen();  
				}

				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			selectedView.removeAllViews();
			selectedView.addView(gv);
		}
	}

	/**
	 * Builds the checkbox list of options. A list already saved under VehicleAddDeducts is reused,
	 * so earlier choices survive reopening; otherwise the choices come from getAddDeducts for the
	 * current vehicle.
	 */
	public void getVehicleOptions() {
		selectedYear = Values.this.lastVehicleInTheSearch.getString("VehicleYear");
		selectedMake = Values.this.lastVehicleInTheSearch.getString("VehicleMake");
		selectedModel = Values.this.lastVehicleInTheSearch.getString("VehicleModel");
		selectedSeries = Values.this.lastVehicleInTheSearch.getString("VehicleSeries");
		selectedStyle = Values.this.lastVehicleInTheSearch.getString("VehicleStyle");
		selectedMiles = Values.this.lastVehicleInTheSearch.getString("VehicleMiles");
		
	    this.property = Values.this.lastVehicleInTheSearch.getInt("propertySelected");
		displayListForThePropertySelected();
		
		if (cv == null) {
			cv = (ListView) findViewById(android.R.id.list);
		}
		
		if (this.lastVehicleInTheSearch.getParcelable("VehicleAddDeducts") != null) {
			this.ecbl =  (ExtendedCheckBoxList) this.lastVehicleInTheSearch.getParcelable("VehicleAddDeducts");
            this.eca= new ExtendedCheckBoxListAdapter(this, this.ecbl);                    
        }else{
	    	this.getPropertyValues(property);
	        this.eca= new ExtendedCheckBoxListAdapter(this, this.propertyValues);
		}
		
		// The Values button saves eca.getAllItems() into the bundle and then hides the panel.
		// Through the VEHOPTIONS case, that redraws the summary and the prices. The second setText
		// below leaves its label as "Values".
		btn_Values = new Button(this);
        btn_Values.setText("Values!");
        btn_Values.setTag("btn_Values"); 
        btn_Values.setId(999);
        btn_Values.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Values.this.lastVehicleInTheSearch.putParcelable("VehicleAddDeducts", eca.getAllItems());
				hideListForThePropertySelected();
            }
        });
        btn_Values.setText("Values");
		
		
		
		cv.setAdapter(this.eca);
		selectedView.removeAllViews();
		// cv may still sit inside a parent from the layout or from an earlier open. It is detached
		// before being added to selectedView, since a view that has a parent cannot be added
		// elsewhere.
		LinearLayout ll = (LinearLayout)cv.getParent();
		System.err.println("cv"+cv.getParent());
		if (ll != null)
		    ll.removeAllViews();
		selectedView.addView(btn_Values);
		// An empty adapter shows a message under the Values button in place of the list.
		if (eca.isEmpty()){
			TextView tv = new TextView(this);
			tv.setText("There are no options or add/deducts for the vehicle selected.");
			tv.setGravity(1);
			tv.setTextSize(25.0f);
			selectedView.addView(tv);
		}
		else
			this.selectedView.addView(cv);
	}
	/**
	 * Only makes the panel for the current property visible.
	 */
	public void getCurrentVehicleOptions() {
		this.displayListForThePropertySelected();
	}

	/**
	 * Fills propertyValues for a property code with the mileage rows turned into "begin-end"
	 * strings, the region list or the option list. An unknown code leaves propertyValues
	 * unchanged.
	 */
	private void getPropertyValues(int requestCode) {
		Vector miles;
	    switch (requestCode) { 
	    case MILES:
	    	long milesRange = 0;
        	miles = da.getMileage(selectedYear,selectedMake,selectedModel,selectedSeries,selectedStyle, milesRange);   
        	this.propertyValues = makeMileageRanges(miles);
	    	break;
	    case REGION:
	    	this.propertyValues = da.getStateAbbrevs();	
	    	break;	    		
	    case VEHOPTIONS:
	    	this.propertyValues = da.getAddDeducts(selectedYear,selectedMake,selectedModel,selectedSeries,selectedStyle,0);
	    	break;	    		
    	default: 
    		break;
    	}
    }

	/**
	 * Turns each mileage row into "BeginRange-EndRange", so a row with 0 and 5000 gives "0-5000".
	 * The order follows the input, and an empty input gives an empty Vector.
	 */
	private Vector makeMileageRanges(Vector v) {
		Vector tmpv = new Vector();
		HashMap tmph = new HashMap();
		for (int i=0; i < v.size(); i++) {
			tmph = (HashMap) v.get(i);
			tmpv.add(tmph.get("BeginRange")+"-"+tmph.get("EndRange"));
		}
		return tmpv;
	}
	
	/**
	 * Loads the current value for the open property so setCheckedPosition can mark it. Options
	 * have no single value, so for them selectedProperty keeps what it held.
	 */
	private void getSelectedProperty() {
	    switch (property) { 
	    case MILES:
	    	selectedProperty = Values.this.lastVehicleInTheSearch.getString("VehicleMiles");
	    	break;
	    case REGION:
	    	selectedProperty = Values.this.lastVehicleInTheSearch.getString("VehicleRegion");
	    	break;	    		
	    case VEHOPTIONS:
	    	break;	    		
		default: 
			break;
	    }
	}

	/**
	 * Shows the panel for property and makes it selectedView; an unknown code changes neither.
	 */
	private void displayListForThePropertySelected() {
	    switch (property) { 
	    case MILES:
	    	selectedView = (LinearLayout) findViewById(R.id.milesList);
	    	selectedView.setVisibility(View.VISIBLE);
	    	break;
	    case REGION:
	    	selectedView = (LinearLayout) findViewById(R.id.regionsList);
	    	selectedView.setVisibility(View.VISIBLE);
	    	break;	    		
	    case VEHOPTIONS:
	    	selectedView = (LinearLayout) findViewById(R.id.addDeductsList);
	    	selectedView.setVisibility(View.VISIBLE);	  
	    	break;	    		
		default: 
			break;
	    }
		
	}

	/**
	 * Hides the panel for property with INVISIBLE, which keeps its space in the layout, then
	 * empties it and refreshes the screen. For options it redraws the summary first so newly saved
	 * choices appear. An unknown code clears whatever panel selectedView last held.
	 */
	private void hideListForThePropertySelected() {
	    switch (property) { 
	    case MILES:
	    	selectedView = (LinearLayout) findViewById(R.id.milesList);
	    	findViewById(R.id.milesList).setVisibility(View.INVISIBLE);
	    	break;
	    case REGION:
	    	selectedView = (LinearLayout) findViewById(R.id.regionsList);
	    	findViewById(R.id.regionsList).setVisibility(View.INVISIBLE);
	    	break;	    		
	    case VEHOPTIONS:
	    	selectedView = (LinearLayout) findViewById(R.id.addDeductsList);
	    	findViewById(R.id.addDeductsList).setVisibility(View.INVISIBLE);	  
	    	showAdjustments();
	    	break;	    		
		default: 
			break;
	    }
	    selectedView.removeAllViews();		
	    this.refreshScreen();
	}

	/**
	 * Finds the index of selectedProperty among the trimmed entries, so "5001-10000" in ["0-5000",
	 * "5001-10000"] gives 1. No match or a null selectedProperty gives -1. An empty list leaves
	 * checkedItemPosition at its previous value because the loop never runs.
	 */
	private void setCheckedPosition(ArrayList list){
		for (int k = 0; k < list.size(); k++) {
			if (selectedProperty == null){
				checkedItemPosition = -1;
		       }
			else if (selectedProperty.equals(list.get(k).toString().trim())) {
				checkedItemPosition = k;
				break;
			}else checkedItemPosition = -1;	
		}
	}
	
	@Override
	protected void onRestart()	{
		super.onRestart();
	}
	
	@Override
	protected void onDestroy() {
		if (myFavoritesSQLiteAdapter != null) {
			cursor.close();
			myFavoritesSQLiteAdapter.close();
		}
		super.onDestroy();
	}

	/**
	 * Back finishes this screen, reopens TheSearch and returns false. Every other key is passed
	 * to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg)	{
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			Intent myIntent = new Intent(this, TheSearch.class);				
			myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(myIntent, 0);
		}
		else result = super.onKeyDown(keyCode, msg);
		return result;
	}
	/**
	 * Rebuilds the summary list from vehicleAdjustments and the options selected in the saved
	 * list, and puts it first in adjList.
	 */
	public void showAdjustments() {
		ecbl =  (ExtendedCheckBoxList) this.lastVehicleInTheSearch.getParcelable("VehicleAddDeducts");
		int options = 0;
		int tlCount = vehicleAdjustments.size(); 
		if (ecbl != null){
			this.eca= new ExtendedCheckBoxListAdapter(this, this.ecbl);
			options = eca.getSelectedOptions().size(); 
		}
		
		// Keep only the five summary lines before appending the selected options
		for (int l=tlCount; l > 5; l--) {
			vehicleAdjustments.remove(l-1);
		}
		
		// options is 0 when no list is saved, so only the summary lines show.
		for(int k=0; k< options; k++){
			vehicleAdjustments.add(this.eca.getSelectedOptions().get(k));										
		}
		
		if (lva == null) {
			LayoutInflater layoutInflater = (LayoutInflater)getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
			lva = (ListView)layoutInflater.inflate(R.layout.itemlist1, null);			
		}
		lva.setChoiceMode(ListView.CHOICE_MODE_NONE);
		lva.setFadingEdgeLength(0);
		aa = new ArrayAdapter<String>(this, R.layout.textlist, vehicleAdjustments);
		lva.setAdapter(aa);
		
		// lva is detached from its old parent before it is added again, since a view can have only
		// one parent.
		LinearLayout ll = (LinearLayout)lva.getParent();
		if (ll != null)
		    ll.removeAllViews();
		
		((LinearLayout) findViewById(R.id.adjList)).addView(lva,0);
		
	}
	
	private void loadVehicleByUVC(){
		// Loads the vehicles matching the selected UVC
		Vector selectedVehicle = da.getVehicleByUVC(selectedUVC, selectedMiles.split("-")[0]);
		HashMap myMap = (HashMap) selectedVehicle.get(0);
		// Assign displayable data
		this.lastVehicleInTheSearch.putString("VehicleFinAdv",myMap.get("FinAdv").toString());
	}
	
	/**
	 * Looks up the vehicle by selectedUVC and the start of the mileage band, then takes the row at
	 * VehicleFromVINLookupIndex, which is 0 when unset. It stores that row's finance advance and
	 * returns the row for loadVehicleValues; mileageAdjustments is not touched here.
	 */
	private HashMap loadVehicleByVIN() {
		// Loads the vehicles matching the selected UVC
		Vector selectedVehicle = da.getVehicleByUVC(selectedUVC, selectedMiles.split("-")[0]);
		// Assign value by index
		HashMap myMap = (HashMap) selectedVehicle.get(this.lastVehicleInTheSearch.getInt("VehicleFromVINLookupIndex",0));
		this.lastVehicleInTheSearch.putString("VehicleFinAdv",myMap.get("FinAdv").toString());
		return myMap;
		
	}

	/**
	 * Queries values for the selected year, make, model, series, style and region with mileage 0.
	 * It picks the row to show and loads the mileage adjustments for the chosen band from that
	 * row's Mileage list.
	 */
	private HashMap loadVehicleByDrillDown() {
		// Loads the vehicles matching the selected year, make, model, series, style and region
		long miles = 0;
		Vector selectedVehicle = da.getValues(selectedYear,selectedMake,selectedModel,selectedSeries,selectedStyle,miles,selectedRegion);
		// Loop through to find the correct vehicle
		HashMap myMap = new HashMap();
		// When several rows come back, the one whose UVC equals selectedUVC is taken; a single row
		// is used as it is.
		if(selectedVehicle.size() > 1){
			for (int v=0; v < selectedVehicle.size(); v++) {
				if(selectedUVC.equals(((HashMap) selectedVehicle.get(v)).get("UVC"))) {
					myMap = (HashMap) selectedVehicle.get(v);
					break;
				}
			}
		}else{
			myMap = (HashMap) selectedVehicle.get(0);
		}
		
		Vector mileage = (Vector) myMap.get("Mileage");
		// Only the start of the band is matched, so "5001-10000" looks up BeginRange "5001". A
		// value without a dash is used whole, and null counts as "0".
		if (selectedMiles == null) selectedMiles ="0";
		if (selectedMiles.contains("-")) makeMileageAdjustments(mileage,selectedMiles.split("-")[0].trim());
		else makeMileageAdjustments(mileage,selectedMiles);
		return myMap;
	}

	/**
	 * Clears mileageAdjustments, then copies the five adjustment fields from each row whose
	 * BeginRange equals begin. If several rows match, the last one wins; no match leaves the map
	 * empty.
	 */
	private void makeMileageAdjustments(Vector v, String begin) {
		mileageAdjustments.clear(); 
		for (int i=0; i < v.size(); i++) {
			HashMap vMap = (HashMap) v.get(i);
			if(((String)vMap.get("BeginRange")).equals(begin)) {
				mileageAdjustments.put("XClean",vMap.get("XClean"));				
				mileageAdjustments.put("Clean",vMap.get("Clean"));				
				mileageAdjustments.put("Average",vMap.get("Average"));				
				mileageAdjustments.put("Rough",vMap.get("Rough"));
				mileageAdjustments.put("FinAdv",vMap.get("FinAdv"));				
			}
		}
	}

	/**
	 * Adds a signed adjustment to a whole-number price but caps its size at half the price. With
	 * value "10000", adj "800" gives "10800", while adj "-6000" exceeds 5000, so the result is
	 * 10000 - 5000 = "5000". An "N/A" value comes back padded with spaces, and an "N/A" adjustment
	 * returns "N/A". Any other non-numeric text makes parseInt throw NumberFormatException.
	 */
	private String applyMileageAdj(String value, String adj) {
		 String returnValue = "";
		 if (value.trim().equalsIgnoreCase("N/A"))
	 		returnValue = " "+value+"  ";
		 else {
			 if (adj.trim().equalsIgnoreCase("N/A")) returnValue = adj;
			 else {
				 if(Math.abs(Integer.parseInt(adj)) > (Integer.parseInt(value)/2)) {
					 if(Integer.parseInt(adj) >= 0 ) returnValue = Integer.toString(Integer.parseInt(value)+(Integer.parseInt(value)/2));
					 else returnValue = Integer.toString(Integer.parseInt(value)-(Integer.parseInt(value)/2));
				 } else {
						// The price is kept unchanged if adding the adjustment would take it below
						// zero.
						if((Integer.parseInt(value) + Integer.parseInt(adj)) < 0) returnValue = value;
						else {
							returnValue = Integer.toString(Integer.parseInt(value)+Integer.parseInt(adj));
						}
				 }
			}
		}
		return returnValue;
	}

	/**
	 * Compares the vehicle year with a year that turns over on the fifteenth day of May; before
	 * that point, the calendar year minus one is used. For calendar year Y before that point, a
	 * vehicle from Y - 8 gives a difference of 7 and true, while Y - 7 gives 6 and false.
	 */
	boolean isYearDiffernceMoreThan6(int vehicleYear){
		boolean result = true;
		Calendar calendar=Calendar.getInstance();
		int currentYear = calendar.get(Calendar.YEAR);
		int currentMonth = calendar.get(Calendar.MONTH);
		int currentDate= calendar.get(Calendar.DAY_OF_MONTH);
		if (currentMonth==Calendar.MAY){
			if (currentDate < 15) {currentYear=currentYear-1;} 
			
		}else if (currentMonth <Calendar.MAY){
			currentYear=currentYear-1;
		}
		if((currentYear - vehicleYear)>6){
			//More than 6 years difference btn the actual vehicle's year in the search and currentYear
			result = true;
		}
		else {result=false;}
		
		return result;
	}
	
	/**
	 * Applies the sum of the selected options from eca.getAddDeducts to a price string; the sum is
	 * cast to int, so fractions are dropped. When the sum's size is at most half the price it is
	 * added in full, unless the result would be negative, in which case the price is kept. A value
	 * of "20000" with a sum of 1500 gives "21500".
	 */
	private String applyAddDeduct(String value) {
		String returnValue = "";		
		double totalFees = 0.00;		
		if (this.lastVehicleInTheSearch.getParcelable("VehicleAddDeducts") != null) {
			this.ecbl =  (ExtendedCheckBoxList) this.lastVehicleInTheSearch.getParcelable("VehicleAddDeducts");
            this.eca= new ExtendedCheckBoxListAdapter(this, this.ecbl);                    
			totalFees = this.eca.getAddDeducts();
	    }
		
		boolean add = false;
		if(totalFees >= 0) add = true;
		
		if (value.trim().equalsIgnoreCase("N/A"))
	 		returnValue = " "+value+"  ";
		 else {
			 // Past half the price, the result depends on the vehicle's age. For a vehicle more
			 // than six years old the change is capped at half, so a sum of 12000 on 20000 gives
			 // 30000 and -12000 gives 10000. A newer vehicle takes the full sum, giving 32000 or
			 // 8000.
			 if(Math.abs(totalFees ) > (Integer.parseInt(value)/2)) {
				 int ic;
				 if( this.isYearDiffernceMoreThan6(Integer.parseInt(Values.this.lastVehicleInTheSearch.getString("VehicleYear"))))
							 if(add) ic = Integer.parseInt(value)+(Integer.parseInt(value)/2);
							 else ic = Integer.parseInt(value)-(Integer.parseInt(value)/2);
						 else{
							 if(add) ic =  (int)totalFees +Integer.parseInt(value);
							 else ic = Integer.parseInt(value)+(int)totalFees;
						 }
				 returnValue = Integer.toString(ic);
				 
				 
			 } else {
					if((Integer.parseInt(value) + totalFees) < 0) returnValue = value;
					else {
						returnValue = Integer.toString(Integer.parseInt(value)+(int)totalFees);
					}
			 }
		 }
		return returnValue;
	}

	/**
	 * Copies one vehicle row into the bundle and writes the prices onto the value buttons. Missing
	 * keys fall back to "0" for UVC and year, "000000" for finance advance, "style" and "vin".
	 * Make, model, series and the price keys must be present, because toString is called on them
	 * directly.
	 */
	private void loadVehicleValues(HashMap<?, ?> myMap) {
    	// Assign displayable data
		if(myMap.containsKey("UVC"))
			this.lastVehicleInTheSearch.putString("VehicleUVC",myMap.get("UVC").toString());
		else 
			this.lastVehicleInTheSearch.putString("VehicleUVC","0");
		if(myMap.get("FinAdv") != null)this.lastVehicleInTheSearch.putString("VehicleFinAdv",myMap.get("FinAdv").toString());
		else this.lastVehicleInTheSearch.putString("VehicleFinAdv","000000");
		if (myMap.containsKey("Year"))
			this.lastVehicleInTheSearch.putString("VehicleYear",myMap.get("Year").toString());
		else this.lastVehicleInTheSearch.putString("VehicleYear","0");
		this.lastVehicleInTheSearch.putString("VehicleMake",myMap.get("Make").toString());
		this.lastVehicleInTheSearch.putString("VehicleModel",myMap.get("Model").toString());
		this.lastVehicleInTheSearch.putString("VehicleSeries",myMap.get("Series").toString());
		if (myMap.containsKey("BodyStyle"))
			this.lastVehicleInTheSearch.putString("VehicleStyle",myMap.get("BodyStyle").toString());
		else
			this.lastVehicleInTheSearch.putString("VehicleStyle","style");
		if (myMap.containsKey("VIN"))
			this.lastVehicleInTheSearch.putString("VehicleVIN",myMap.get("VIN").toString());
		else 
			this.lastVehicleInTheSearch.putString("VehicleVIN","vin");
		this.lastVehicleInTheSearch.putString("VehicleWholesaleXClean",myMap.get("WholesaleXClean").toString());
		this.lastVehicleInTheSearch.putString("VehicleWholesaleClean",myMap.get("WholesaleClean").toString());
		this.lastVehicleInTheSearch.putString("VehicleWholesaleAverage",myMap.get("WholesaleAverage").toString());
		this.lastVehicleInTheSearch.putString("VehicleWholesaleRough",myMap.get("WholesaleRough").toString());
		// The trade-in X-clean price is always set to "N/A", so its button shows padded "N/A"
		// text.
		this.lastVehicleInTheSearch.putString("VehicleTradeInXClean","N/A");
		this.lastVehicleInTheSearch.putString("VehicleTradeInClean",myMap.get("TradeinClean").toString());
		this.lastVehicleInTheSearch.putString("VehicleTradeInAverage",myMap.get("TradeinAverage").toString());
		this.lastVehicleInTheSearch.putString("VehicleTradeInRough",myMap.get("TradeinRough").toString());
		this.lastVehicleInTheSearch.putString("VehicleRetailXClean",myMap.get("RetailXClean").toString());
		this.lastVehicleInTheSearch.putString("VehicleRetailClean",myMap.get("RetailClean").toString());
		this.lastVehicleInTheSearch.putString("VehicleRetailAverage",myMap.get("RetailAverage").toString());
		this.lastVehicleInTheSearch.putString("VehicleRetailRough",myMap.get("RetailRough").toString());
		// With AUTHENTICATED set to "YES", the wholesale and trade-in rows show and all twelve
		// buttons are filled. Otherwise those rows are hidden and only the four retail buttons are
		// filled.
		Authenticated = MMDGenericPreferences.readString(this, "AUTHENTICATED", "");
		if(Authenticated.equals("YES")){
			findViewById(R.id.valuesHdrTableRowTradeIn).setVisibility(View.VISIBLE);
			findViewById(R.id.valuesHdrTableRowWholesale).setVisibility(View.VISIBLE);
			((Button)findViewById(R.id.btn_CleanWholesale)).setText(applyAddDeduct(this.lastVehicleInTheSearch.getString("VehicleWholesaleClean")));
			((Button)findViewById(R.id.btn_XCleanWholesale)).setText(applyAddDeduct(this.lastVehicleInTheSearch.getString("VehicleWholesaleXClean")));
			((Button)findViewById(R.id.btn_AverageWholesale)).setText(applyAddDeduct(this.lastVehicleInTheSearch.getString("VehicleWholesaleAverage")));
			((Button)findViewById(R.id.btn_RoughWholesale)).setText(applyAddDeduct(this.lastVehicleInTheSearch.getString("VehicleWholesaleRough")));
			
			((Button)findViewById(R.id.btn_XCleanTradeIn)).setText(applyAddDeduct(this.lastVehicleInTheSearch.getString("VehicleTradeInXClean")));
			((Button)findViewById(R.id.btn_CleanTradeIn)).setText(applyAddDeduct(this.lastVehicleInTheSearch.getString("VehicleTradeInClean")));
			((Button)findViewById(R.id.btn_AverageTradeIn)).setText(applyAddDeduct(this.lastVehicleInTheSearch.getString("VehicleTradeInAverage")));
			((Button)findViewById(R.id.btn_RoughTradeIn)).setText(applyAddDeduct(this.lastVehicleInTheSearch.getString("VehicleTradeInRough")));
					
			((Button)findViewById(R.id.btn_CleanRetail)).setText(applyAddDeduct(this.lastVehicleInTheSearch.getString("VehicleRetailClean")));
			((Button)findViewById(R.id.btn_XCleanRetail)).setText(applyAddDeduct(this.lastVehicleInTheSearch.getString("VehicleRetailXClean")));
			((Button)findViewById(R.id.btn_AverageRetail)).setText(applyAddDeduct(this.lastVehicleInTheSearch.getString("VehicleRetailAverage")));
			((Button)findViewById(R.id.btn_RoughRetail)).setText(applyAddDeduct(this.lastVehicleInTheSearch.getString("VehicleRetailRough")));
		} else {
			findViewById(R.id.valuesHdrTableRowTradeIn).setVisibility(View.GONE);
			findViewById(R.id.valuesHdrTableRowWholesale).setVisibility(View.GONE);
			((Button)findViewById(R.id.btn_CleanRetail)).setText(applyAddDeduct(this.lastVehicleInTheSearch.getString("VehicleRetailClean")));
			((Button)findViewById(R.id.btn_XCleanRetail)).setText(applyAddDeduct(this.lastVehicleInTheSearch.getString("VehicleRetailXClean")));
			((Button)findViewById(R.id.btn_AverageRetail)).setText(applyAddDeduct(this.lastVehicleInTheSearch.getString("VehicleRetailAverage")));
			((Button)findViewById(R.id.btn_RoughRetail)).setText(applyAddDeduct(this.lastVehicleInTheSearch.getString("VehicleRetailRough")));
		}
       	// Mileage adjustments are applied to the text already on each button, so they stack on top
       	// of the option adjustments. In every price row, the Clean, XClean, Average and Rough
       	// entries go to the buttons of the matching condition.
       	if (!mileageAdjustments.isEmpty()) {
			Authenticated = MMDGenericPreferences.readString(this, "AUTHENTICATED", "");
    		if(Authenticated.equals("YES")){
      	    	((Button)findViewById(R.id.btn_CleanWholesale)).setText(applyMileageAdj(((Button)findViewById(R.id.btn_CleanWholesale)).getText().toString(),mileageAdjustments.get("Clean").toString()));
        	    ((Button)findViewById(R.id.btn_XCleanWholesale)).setText(applyMileageAdj(((Button)findViewById(R.id.btn_XCleanWholesale)).getText().toString(),mileageAdjustments.get("XClean").toString()));
	        	((Button)findViewById(R.id.btn_AverageWholesale)).setText(applyMileageAdj(((Button)findViewById(R.id.btn_AverageWholesale)).getText().toString(),mileageAdjustments.get("Average").toString())); 
		        ((Button)findViewById(R.id.btn_RoughWholesale)).setText(applyMileageAdj(((Button)findViewById(R.id.btn_RoughWholesale)).getText().toString(),mileageAdjustments.get("Rough").toString()));
	    	    
		    	((Button)findViewById(R.id.btn_CleanTradeIn)).setText(applyMileageAdj(((Button)findViewById(R.id.btn_CleanTradeIn)).getText().toString(),mileageAdjustments.get("Clean").toString()));
		    	((Button)findViewById(R.id.btn_XCleanTradeIn)).setText(applyMileageAdj(((Button)findViewById(R.id.btn_XCleanTradeIn)).getText().toString(),mileageAdjustments.get("XClean").toString()));
		    	((Button)findViewById(R.id.btn_AverageTradeIn)).setText(applyMileageAdj(((Button)findViewById(R.id.btn_AverageTradeIn)).getText().toString(),mileageAdjustments.get("Average").toString()));
		    	((Button)findViewById(R.id.btn_RoughTradeIn)).setText(applyMileageAdj(((Button)findViewById(R.id.btn_RoughTradeIn)).getText().toString(),mileageAdjustments.get("Rough").toString()));
	    	
	    		((Button)findViewById(R.id.btn_CleanRetail)).setText(applyMileageAdj(((Button)findViewById(R.id.btn_CleanRetail)).getText().toString(),mileageAdjustments.get("Clean").toString()));
		    	((Button)findViewById(R.id.btn_XCleanRetail)).setText(applyMileageAdj(((Button)findViewById(R.id.btn_XCleanRetail)).getText().toString(),mileageAdjustments.get("XClean").toString()));
		    	((Button)findViewById(R.id.btn_AverageRetail)).setText(applyMileageAdj(((Button)findViewById(R.id.btn_AverageRetail)).getText().toString(),mileageAdjustments.get("Average").toString()));
		    	((Button)findViewById(R.id.btn_RoughRetail)).setText(applyMileageAdj(((Button)findViewById(R.id.btn_RoughRetail)).getText().toString(),mileageAdjustments.get("Rough").toString()));
    		} else {
	    		((Button)findViewById(R.id.btn_CleanRetail)).setText(applyMileageAdj(((Button)findViewById(R.id.btn_CleanRetail)).getText().toString(),mileageAdjustments.get("Clean").toString()));
		    	((Button)findViewById(R.id.btn_XCleanRetail)).setText(applyMileageAdj(((Button)findViewById(R.id.btn_XCleanRetail)).getText().toString(),mileageAdjustments.get("XClean").toString()));
		    	((Button)findViewById(R.id.btn_AverageRetail)).setText(applyMileageAdj(((Button)findViewById(R.id.btn_AverageRetail)).getText().toString(),mileageAdjustments.get("Average").toString()));
		    	((Button)findViewById(R.id.btn_RoughRetail)).setText(applyMileageAdj(((Button)findViewById(R.id.btn_RoughRetail)).getText().toString(),mileageAdjustments.get("Rough").toString()));
    		}
       	}
		
	}

	/**
	 * Starts a vehicle when none was passed in. A saved VehicleYear shorter than three characters,
	 * including the empty default, falls back to getFirstAvailableVehicle; otherwise the saved
	 * year, make, model, series and style are looked up with mileage 0. The first row is copied
	 * into the bundle with band "0-0", region "NT", no saved options and all three source flags
	 * false, then loadVehicleValues fills the buttons. The locals here shadow the selected*
	 * fields, which stay unchanged until refreshScreen.
	 */
	private void loadFirstVehicle() {
		String selectedYear = MMDGenericPreferences.readString(this, "VehicleYear", "");
		Vector firstVehicle;
		if (selectedYear.length() < 3) firstVehicle = da.getFirstAvailableVehicle();
		else {
			String selectedMake = MMDGenericPreferences.readString(this, "VehicleMake", "");
			String selectedModel = MMDGenericPreferences.readString(this, "VehicleModel", "");
			String selectedSeries = MMDGenericPreferences.readString(this, "VehicleSeries", "");
			String selectedStyle = MMDGenericPreferences.readString(this, "VehicleStyle", "");
			firstVehicle = da.getValues(selectedYear, selectedMake, selectedModel, selectedSeries, selectedStyle, 0);
		}
		
		
		// Assign displayable data
		HashMap myMap = (HashMap) firstVehicle.get(0);
		if (myMap.containsKey("UVC"))
			this.lastVehicleInTheSearch.putString("VehicleUVC",myMap.get("UVC").toString());
		else 
			this.lastVehicleInTheSearch.putString("VehicleUVC","0");
		if (myMap.containsKey("Year"))
			this.lastVehicleInTheSearch.putString("VehicleYear",myMap.get("Year").toString());
		else 
			this.lastVehicleInTheSearch.putString("VehicleYear","0");
		this.lastVehicleInTheSearch.putString("VehicleMake",myMap.get("Make").toString());
		this.lastVehicleInTheSearch.putString("VehicleModel",myMap.get("Model").toString());
		this.lastVehicleInTheSearch.putString("VehicleSeries",myMap.get("Series").toString());
		if (myMap.containsKey("BodyStyle"))
			this.lastVehicleInTheSearch.putString("VehicleStyle",myMap.get("BodyStyle").toString());
		else
			this.lastVehicleInTheSearch.putString("VehicleStyle","style");
		// Unlike the other identity fields, the VIN has no fallback here.
		this.lastVehicleInTheSearch.putString("VehicleVIN",myMap.get("VIN").toString());
		this.lastVehicleInTheSearch.putString("VehicleMiles","0-0");
		this.lastVehicleInTheSearch.putParcelable("VehicleAddDeducts",null);		    	
		this.lastVehicleInTheSearch.putString("VehicleRegion","NT");
		this.lastVehicleInTheSearch.putBoolean("VehicleDrilldown", false);
		this.lastVehicleInTheSearch.putBoolean("VehicleFromHotList", false);
	    this.lastVehicleInTheSearch.putBoolean("VehicleFromVINLookup", false);
	    this.lastVehicleInTheSearch.putInt("VehicleFromVINLookupIndex", 0);
		this.loadVehicleValues(myMap);
	}
	
}
