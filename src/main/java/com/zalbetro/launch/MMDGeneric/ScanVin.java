/*
 * Runs a scan-then-lookup flow driven entirely by activity results: onCreate launches the barcode
 * scanner, and each returning screen re-enters onActivityResult under its request code. A scanned
 * string goes through search, which checks its length and queries DataAccessor for matching
 * vehicle records. It then returns the single match at once, shows SelectVin when there are
 * several, or shows a Message screen when the VIN is rejected. The fields vins, selectedVin and
 * arr carry the scan and lookup results between these callbacks, so the GET_VIN result can only be
 * handled after search has filled them. When the scanner returns no VIN, TheSearch is started
 * under the same request code and its result is handled like a scan.
 */
package com.zalbetro.launch.MMDGeneric;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.zalbetro.deus.activity.BaseActivity;
import com.zalbetro.utils.MMDGeneric.DataAccessor;
import com.zalbetro.utils.MMDGeneric.Message;
import com.scanner.CaptureActivity;

import java.util.HashMap;
import java.util.Vector;

/**
 * Scans a VIN, looks it up in the local vehicle data and returns the chosen vehicle to the caller.
 * The result goes back inside the Constants.LAST_VEHICLE_EXTRA bundle of this
 * activity's own intent.
 */
public class ScanVin extends BaseActivity {
	
	private static final int INVALID_VIN = 2;
	int urlConnectionTimeoutCount=0;
	
	private static final int GET_VIN = 3;
	private static final int VIN = 1;
	
	/**
	 * Vehicle records from the latest checkIfVinTrue lookup, each a HashMap with VIN, UVC, Year,
	 * Make, Model, Series and BodyStyle keys; makeBundle reads them by index.
	 */
	Vector selectedVin;
	/**
	 * The string returned by the scanner; it ends up as both the VehicleVIN and VehicleFullVIN
	 * values of the result.
	 */
	String vins;
	/**
	 * Target of makeBundle; search and the GET_VIN case point it at the
	 * Constants.LAST_VEHICLE_EXTRA bundle of this activity's intent before any write.
	 */
	Bundle lastVehicleInTheSearch;
	/**
	 * One display line per matching record, built by makeVinsVector and handed to SelectVin.
	 */
	String []arr;	
	/**
	 * Extras passed to the scanner by invokeScanner.
	 */
	Bundle msg;
	private static final int SCANVIN = 0;
	String filespath;
	 /**
	  * Accessor over the app's files directory, used by getVehiclesCount; checkIfVinTrue builds
	  * its own.
	  */
	 DataAccessor da;
	 Vector<String> propertyValues ;
	 public Bundle service_bndle;
   
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
    	
    	super.onCreate(savedInstanceState);
    	lastVehicleInTheSearch = getIntent().getBundleExtra("lastVehicleInTheSearch");
    	filespath = getFilesDir().getPath();
    	da = new DataAccessor(filespath,
    							"HruIIpI6pI8puHptup9E", "U");
    	if(msg==null){
			msg = new Bundle();		
		}
		else{
			msg = getIntent().getExtras();			
		}
		
		// Nothing else happens here; the rest of the flow runs from onActivityResult once the
		// scanner returns.
		invokeScanner();
		
    }
  
	public void onClick(View v) {		
		
	}
	public void onLongClick(View v) {
		
		
	}
		
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {		
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		
	
		case SCANVIN:
			// A null data intent ends this screen without calling setResult here.
			if (data == null) { finish(); return; }
			String decodedString = data.getStringExtra("VehicleVin");
			
			if(null!=decodedString){
		 
				vins = data.getStringExtra("VehicleVin");
				search();
			}
			else{
				// Without a VehicleVin extra the user is sent to TheSearch, and because it is
				// started with SCANVIN its result comes back through this same case.
				Intent myIntent_scan;
				myIntent_scan = new Intent(this, TheSearch.class);          	 
	        	
     			startActivityForResult(myIntent_scan, SCANVIN);
     			
			}
			break;
		case VIN:			
			Intent myIntent_scan;
			myIntent_scan = new Intent(this, TheSearch.class);          	 
        	
 			startActivityForResult(myIntent_scan, SCANVIN);
			break;
		// After the message screen the search gets its bundle back as it was.
		case INVALID_VIN:
			setResult(RESULT_CANCELED, getIntent());
			finish();
			if(resultCode == RESULT_OK){
				
   				return;
   				
   			}
			return;
		case GET_VIN:
			
			if(resultCode == RESULT_OK){
				lastVehicleInTheSearch = getIntent().getBundleExtra(Constants.LAST_VEHICLE_EXTRA);
				// The index SelectVin returns points into arr, while makeBundle(int) applies it to
				// selectedVin, so both lists must hold the records in the same order.
				makeBundle(data.getIntExtra("VehicleVinIndex", 0));	
					
				// This must follow makeBundle: it overwrites the VIN copied from the record with
				// the scanned string, so VehicleVIN and VehicleFullVIN both end up as the scanned
				// text.
				getIntent().getBundleExtra(Constants.LAST_VEHICLE_EXTRA).putString("VehicleVIN", vins);
					
				// A missing VehicleVinIndex extra defaults to 0, the first record.
				getIntent().getBundleExtra(Constants.LAST_VEHICLE_EXTRA).putInt("VehicleFromVINLookupIndex", data.getIntExtra("VehicleVinIndex", 0));
					
				setResult(RESULT_OK, getIntent());
   				finish();
   				return;
   				
   			}
			// A cancelled selection hands the search its bundle back as it was.
			setResult(RESULT_CANCELED, getIntent());
			finish();
			break;
		default:
	  		
	  		
	  	}
		
		
	}
	/**
	 * Accepts only 9, 10 or 17 characters, and then only if the lookup finds at least one vehicle.
	 * A lookup that throws counts as invalid.
	 */
	private boolean getValidVin(String s) {
		boolean isValidVIN = true;
		
		// The length test runs first, so strings of other lengths never reach the database; an
		// 11-character string returns false here.
		if (s.length() == 10 ||
				 s.length() == 9 ||
				 (s.length() == 17)) {
		isValidVIN = true;
		
		}
		else{
			isValidVIN = false;
			return isValidVIN;
		}
		// Besides the result, checkIfVinTrue leaves the matching records in selectedVin, which
		// search relies on once this returns true.
		boolean chk = checkIfVinTrue(s);
		if(chk==true){
		
		}
		else{
			isValidVIN = false;
			return isValidVIN;
		
		}
		return isValidVIN;
	}
	/**
	 * Copies the first record of selectedVin into lastVehicleInTheSearch with each value trimmed;
	 * selectedVin must be non-empty and every record must carry all seven keys, since a missing
	 * key makes toString throw NullPointerException.
	 */
	private void makeBundle() {
		lastVehicleInTheSearch.putString("VehicleVIN", ((HashMap) selectedVin.get(0)).get("VIN").toString().trim());
		lastVehicleInTheSearch.putString("VehicleUVC", ((HashMap) selectedVin.get(0)).get("UVC").toString().trim());
		lastVehicleInTheSearch.putString("VehicleYear", ((HashMap) selectedVin.get(0)).get("Year").toString().trim());
		lastVehicleInTheSearch.putString("VehicleMake", ((HashMap) selectedVin.get(0)).get("Make").toString().trim());
		lastVehicleInTheSearch.putString("VehicleModel", ((HashMap) selectedVin.get(0)).get("Model").toString().trim());
		lastVehicleInTheSearch.putString("VehicleSeries", ((HashMap) selectedVin.get(0)).get("Series").toString().trim());
		lastVehicleInTheSearch.putString("VehicleStyle", ((HashMap) selectedVin.get(0)).get("BodyStyle").toString().trim());
		lastVehicleInTheSearch.putString("VehicleFullVIN", vins);
		// VehicleName is built from the values just written: Year, Make and Model on one line,
		// then a line break and a space before Series and Style.
		lastVehicleInTheSearch.putString("VehicleName", 
												lastVehicleInTheSearch.getString("VehicleYear").trim() +" "+
														lastVehicleInTheSearch.getString("VehicleMake").trim() +" "+
														lastVehicleInTheSearch.getString("VehicleModel").trim() +"\n "+
														lastVehicleInTheSearch.getString("VehicleSeries").trim() +" "+
														lastVehicleInTheSearch.getString("VehicleStyle").trim());
	}
	/**
	 * Same as makeBundle() but for record i, which must lie between 0 and selectedVin.size() - 1
	 * or Vector.get throws ArrayIndexOutOfBoundsException.
	 */
	private void makeBundle(int i) {
		lastVehicleInTheSearch.putString("VehicleVIN", ((HashMap) selectedVin.get(i)).get("VIN").toString().trim());
		lastVehicleInTheSearch.putString("VehicleUVC", ((HashMap) selectedVin.get(i)).get("UVC").toString().trim());
		lastVehicleInTheSearch.putString("VehicleYear", ((HashMap) selectedVin.get(i)).get("Year").toString().trim());
		lastVehicleInTheSearch.putString("VehicleMake", ((HashMap) selectedVin.get(i)).get("Make").toString().trim());
		lastVehicleInTheSearch.putString("VehicleModel", ((HashMap) selectedVin.get(i)).get("Model").toString().trim());
		lastVehicleInTheSearch.putString("VehicleSeries", ((HashMap) selectedVin.get(i)).get("Series").toString().trim());
		lastVehicleInTheSearch.putString("VehicleStyle", ((HashMap) selectedVin.get(i)).get("BodyStyle").toString().trim());
		lastVehicleInTheSearch.putString("VehicleFullVIN", vins);
		lastVehicleInTheSearch.putString("VehicleName", 
												lastVehicleInTheSearch.getString("VehicleYear").trim() +" "+
														lastVehicleInTheSearch.getString("VehicleMake").trim() +" "+
														lastVehicleInTheSearch.getString("VehicleModel").trim() +"\n "+
														lastVehicleInTheSearch.getString("VehicleSeries").trim() +" "+
														lastVehicleInTheSearch.getString("VehicleStyle").trim());
	}
	/**
	 * Runs the lookup on a fresh DataAccessor and leaves the records in selectedVin; zero records,
	 * or any exception, logged under the "vin show" tag, give false.
	 */
	private boolean checkIfVinTrue(String s) {
		String filespath = getFilesDir().getPath();
	
	    DataAccessor da = new DataAccessor(filespath,
						"HruIIpI6pI8puHptup9E", "U");
	    				
	    try{
		    selectedVin = da.getVehicleByVIN(s,"0");	    	
		    if(selectedVin.size()==0){
		    	return false;
		    }
	    }
	    catch(Exception e){
	    	Log.d("vin show", String.valueOf(e.getMessage()));
	    	return false;
	    }
		return true;
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {		
		
		// Returning false for Back leaves it to the default handling. Every other key goes to
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			return false;
		}  
		else
			return super.onKeyDown(keyCode, msg);		
		
	}
	/**
	 * Queries the field da for the same VIN, builds arr from the result through makeVinsVector and
	 * returns the records.
	 */
	private Vector getVehiclesCount(String VIN) {
		Vector vhls =  da.getVehicleByVIN(VIN,"0");
			
		if ((vhls.size()) > 0){//found vehicles with vin entered			
			makeVinsVector(vhls);
		
			String selectedYear, selectedMake, selectedModel;
			selectedYear = ((HashMap) vhls.get(0)).get("Year").toString().trim();
			selectedMake = ((HashMap) vhls.get(0)).get("Make").toString().trim();
			selectedModel = ((HashMap) vhls.get(0)).get("Model").toString().trim();			
			
		}
		return vhls;
	}

/**
 * Turns each record into one line of the form "UVC VIN::Year Make Model Series BodyStyle", each
 * value trimmed, and copies the lines into arr in record order.
 */
private void makeVinsVector(Vector vhls) {
	if(null!=vhls){
	propertyValues = new Vector<String>();
	String ls_Result;
	System.err.println("size: "+vhls.size());
	for (int i=0; i<=(vhls.size()-1); i++  ){   	                    	 
   		HashMap myMap = (HashMap)vhls.get(i);
   		ls_Result = myMap.get("UVC").toString().trim()+ " " + myMap.get("VIN").toString().trim() + "::" + 
   										myMap.get("Year").toString().trim() + " " + 
   										myMap.get("Make").toString().trim() + " " + 
   										myMap.get("Model").toString().trim() + " " + 
   										myMap.get("Series").toString().trim() + " " + 
   										myMap.get("BodyStyle").toString().trim();
   		
   		propertyValues.add(ls_Result);
   		
   	 }
	
	} 
	arr = new String[propertyValues.size()];
	propertyValues.toArray(arr);
}

public void invokeScanner() {
	Intent myIntent_scan;
	myIntent_scan = new Intent(this,   CaptureActivity.class);
	msg.putBoolean("showCancel", true); // or false according to your needs
	msg.putString("license", "SCANNER_LICENSE_KEY_PLACEHOLDER");
	  myIntent_scan.putExtras(msg);
	  // Request code 0 equals SCANVIN, so the scan result is handled in that case of
	  // onActivityResult.
	  startActivityForResult(myIntent_scan, 0);
}
/**
 * Picks the next step by the number of matches: exactly one is written to the result at once,
 * several open SelectVin, and a VIN rejected by getValidVin opens a Message screen listing the
 * accepted lengths, whose return under INVALID_VIN cancels.
 */
public void search(){
	
	
	if(getValidVin(vins)){
		// getValidVin has already filled selectedVin; this call fills arr with the lines SelectVin
		// lists.
		makeVinsVector(getVehiclesCount(vins));
		
		if(selectedVin.size()==0){
			Intent alert = new Intent(getApplicationContext(), Message.class);
			alert.putExtra("MessageHeader", "Vehicle not Found");
			alert.putExtra("Message", "No Vehicle found for this VIN \n");
			startActivityForResult(alert, INVALID_VIN);
			
		}
		else if(selectedVin.size()==1){
			// Re-pointed at the bundle inside this activity's intent, so makeBundle's writes
			// travel with the intent passed to setResult.
			lastVehicleInTheSearch = getIntent().getBundleExtra(Constants.LAST_VEHICLE_EXTRA);
			makeBundle();	
				
			getIntent().getBundleExtra(Constants.LAST_VEHICLE_EXTRA).putString("VehicleVIN", vins);
				
			setResult(RESULT_OK, getIntent());
			finish();	
		
		}
		else if(selectedVin.size()>1){
			lastVehicleInTheSearch = getIntent().getBundleExtra(Constants.LAST_VEHICLE_EXTRA);
			// With several matches the bundle is first filled from record 0 only to build the
			// VehicleName header for SelectVin; the GET_VIN case later overwrites it with the
			// chosen record.
			makeBundle();	
				
			getIntent().getBundleExtra(Constants.LAST_VEHICLE_EXTRA).putString("VehicleVIN", vins);
			Intent alert_get_vin = new Intent(getApplicationContext(), SelectVin.class);
			// Two matching records, for example, give arr two lines and a SelectVin title of "2
			// vehicles found. Choose one".
			alert_get_vin.putExtra("VehicleVins", arr);
			alert_get_vin.putExtra("VehicleName", lastVehicleInTheSearch.getString("VehicleName"));
			startActivityForResult(alert_get_vin, GET_VIN);
		
		}
		
		}
	else{
	
		Intent alert = new Intent(getApplicationContext(), Message.class);
		alert.putExtra("MessageHeader", "Invalid VIN");
		alert.putExtra("Message", "The VIN can be passed in any of the following 3 ways:" +
										" 1) All 17 characters, 2) The first 10 characters, or 3) positions 1-8 and 10. " +
										"Any of these will retrieve the exact same vehicle. ");
		startActivityForResult(alert, INVALID_VIN);
		
	}
	

}

}
