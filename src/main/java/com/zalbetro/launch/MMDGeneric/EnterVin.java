/*
 * Validates a typed VIN and turns the matching vehicle record into result extras for the calling
 * screen. The OK handler checks the length and runs a lookup in checkIfVinTrue, which leaves the
 * matches in selectedVin; a second lookup through the shared accessor rebuilds arr, the display
 * labels. A single match is written into the caller's LAST_VEHICLE_EXTRA bundle by makeBundle, and
 * the activity finishes with RESULT_OK. Several matches go to SelectVin, and onActivityResult
 * writes the chosen record the same way before finishing. Failures open Message screens under
 * request code 0, whose results are ignored.
 */
package com.zalbetro.launch.MMDGeneric;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalbetro.deus.activity.BaseActivity;
import com.zalbetro.utils.MMDGeneric.DataAccessor;
import com.zalbetro.utils.MMDGeneric.Message;

import java.util.HashMap;
import java.util.Vector;

/**
 * Lets the user enter a VIN and looks up the vehicles that match it.
 *
*/
public class EnterVin extends BaseActivity {
	
	/**
	 * Display labels for the matches, one per record in lookup order, sent to SelectVin as
	 * VehicleVins; makeVinsVector rebuilds it.
	 */
	String[] arr;
	/**
	 * Request code for SelectVin; INVALID_VIN is the result code for Cancel and has the same value
	 * as Activity.RESULT_CANCELED.
	 */
	private static final int GET_VIN = 1;
	private static final int INVALID_VIN = 0;
	EditText selectedItem;
	String filespath;	 
	DataAccessor da;
	Vector <String> propertyValues;
	Bundle lastVehicleInTheSearch;
	/**
	 * Records from the latest checkIfVinTrue lookup; each is a HashMap read by both makeBundle
	 * versions, so it must be filled before either runs.
	 */
	Vector selectedVin;
	public Bundle service_bndle;
	int urlConnectionTimeoutCount=0;
	
public void onClick(View v) {
	}
	
	public void onLongClick(View v) {
	}
	
	
	
	/** OnCreate method that is run when activity is called */  	
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// The result branches below replace this with the bundle stored under
		// Constants.LAST_VEHICLE_EXTRA.
		lastVehicleInTheSearch = getIntent().getBundleExtra("lastVehicleInTheSearch");
	
		//Show the VIN entry page described in entervin.xml
		setContentView(R.layout.entervin);
		
		//Text field holding the entered VIN
		selectedItem=(EditText) findViewById(R.id.VinsSelected);
		
		filespath=getFilesDir().getPath();
		// Accessor used by getVehiclesCount; checkIfVinTrue builds its own with the same
		// arguments.
		da=new DataAccessor(filespath,"HruIIpI6pI8puHptup9E", "U");
		 
		/**OnClick() for Cancel T-Button on enterVIN screen**/
		Button buttonCancelEnterVin=(Button) findViewById(R.id.btn_cancelEnterVin);
		buttonCancelEnterVin.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				
				// Hands back the incoming intent with result 0, so the caller sees a cancel.
				setResult(INVALID_VIN, getIntent() );
				finish();
			}	
		});
		
		/**OnClick() for OK T-Button on enterVIN screen**/
		Button buttonAcceptEnterVin=(Button) findViewById(R.id.btn_acceptEnterVin);
		buttonAcceptEnterVin.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				
				
				// getValidVin also fills selectedVin, which the size checks below read;
				// getVehiclesCount and makeVinsVector only refresh arr.
				if(getValidVin(selectedItem.getText().toString())){	
						  Vector vehicles=getVehiclesCount(selectedItem.getText().toString());
						  makeVinsVector(vehicles);
						  if(selectedVin.size()==0){//No vin found
							  Intent myIntent=new Intent(getApplicationContext(), Message.class);
		    		 			myIntent.putExtra("MessageHeader","Vehicle not Found");
								myIntent.putExtra("Message","No Vehicle found for this VIN \n");
								startActivityForResult(myIntent,0);
						  }
						 else if(selectedVin.size()==1){//single vin found
							 // Writes the only match into the caller's LAST_VEHICLE_EXTRA bundle,
							 // then stores the text as typed under VehicleVIN in that extra.
							 lastVehicleInTheSearch=getIntent().getBundleExtra(
										Constants.LAST_VEHICLE_EXTRA);				
							 makeBundle();
							 getIntent().getBundleExtra(Constants.LAST_VEHICLE_EXTRA
									 ).putString("VehicleVIN",selectedItem.getText().toString());
							 setResult(Activity.RESULT_OK,getIntent() );
							 finish();
						 }
						 else if(selectedVin.size()>1){
							 lastVehicleInTheSearch=getIntent().getBundleExtra(
										Constants.LAST_VEHICLE_EXTRA);				
							 makeBundle();
							 getIntent().getBundleExtra(Constants.LAST_VEHICLE_EXTRA
									 ).putString("VehicleVIN",selectedItem.getText().toString());
							 // makeBundle has filled the bundle from the first match, so the
							 // VehicleName sent here is the first match's name; the user's pick
							 // comes back through onActivityResult under GET_VIN.
							 Intent myIntent=new Intent(getApplicationContext(), SelectVin.class);
							 myIntent.putExtra("VehicleVins", arr );	
							 myIntent.putExtra("VehicleName", lastVehicleInTheSearch.getString("VehicleName"));	        	
								 startActivityForResult( myIntent, GET_VIN );
							  	
						 }
					}
				else{
							Intent myIntent=new Intent(getApplicationContext(), Message.class);
		    		 			myIntent.putExtra("MessageHeader","Invalid VIN");
								myIntent.putExtra("Message","The VIN can be passed in any of the following 3 ways: 1) All 17 characters, 2) The first 10 characters, or 3) positions 1-8 and 10. Any of these will retrieve the exact same vehicle. ");
								startActivityForResult(myIntent,0);
						}
								
			}
		});	  
		
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(requestCode){
			// Request code 0 comes from the Message screens; their result needs no action.
			case 0: 
				if(resultCode==Activity.RESULT_OK){
				}
				break;
			case GET_VIN:
		    	if(resultCode==Activity.RESULT_OK){
					lastVehicleInTheSearch=getIntent().getBundleExtra(
								Constants.LAST_VEHICLE_EXTRA);	
					// The index picked in SelectVin points into selectedVin; it defaults to 0 when
					// missing and must be below selectedVin.size(), or Vector.get throws.
					int vinIndex=data.getIntExtra("VehicleVinIndex",0);
					 makeBundle(vinIndex);
					 getIntent().getBundleExtra(
			        	      Constants.LAST_VEHICLE_EXTRA).putString("VehicleVIN",selectedItem.getText().toString());
					 getIntent().getBundleExtra(
				        	      Constants.LAST_VEHICLE_EXTRA).putInt("VehicleFromVINLookupIndex",data.getIntExtra("VehicleVinIndex",0));
					setResult(Activity.RESULT_OK,getIntent() );
					finish();
		    	}
		}
	}

	
	/**
	 * Accepts 17, 10 or 9 characters, the three forms named in the Invalid VIN message (9 is
	 * positions 1-8 plus 10); because of the &&, a 12-character entry is rejected without any
	 * lookup.
	 */
	private boolean getValidVin(String vinString ){
		
		if((vinString.length()==10 || 
				vinString.length()==9 || 
				vinString.length()==17) && checkIfVinTrue(vinString)){
			return true;
		}
		return false;
	}
	
	/**
	 * Copies the first record of selectedVin into lastVehicleInTheSearch. Each record must hold
	 * VIN, UVC, Year, Make, Model, Series and BodyStyle, since a missing key gives null and
	 * toString throws. VehicleName joins the trimmed parts as Year Make Model, a newline and a
	 * space, then Series Style: Year 2010, Make A, Model B, Series C and BodyStyle D give "2010 A
	 * B\n C D".
	 */
	private void makeBundle() {
		
		lastVehicleInTheSearch.putString("VehicleVIN",
				((HashMap) selectedVin.get(0)).get("VIN").toString().trim());
		lastVehicleInTheSearch.putString("VehicleUVC",
				((HashMap) selectedVin.get(0)).get("UVC").toString().trim());
		lastVehicleInTheSearch.putString("VehicleYear",
				((HashMap) selectedVin.get(0)).get("Year").toString().trim());
		lastVehicleInTheSearch.putString("VehicleMake",
				((HashMap) selectedVin.get(0)).get("Make").toString().trim());
		lastVehicleInTheSearch.putString("VehicleModel",
				((HashMap) selectedVin.get(0)).get("Model").toString().trim());
		lastVehicleInTheSearch.putString("VehicleSeries",
				((HashMap) selectedVin.get(0)).get("Series").toString().trim());
		lastVehicleInTheSearch.putString("VehicleStyle",
				((HashMap) selectedVin.get(0)).get("BodyStyle").toString().trim());
		lastVehicleInTheSearch.putString("VehicleFullVIN",
				selectedItem.getText().toString());
		lastVehicleInTheSearch.putString("VehicleName",
				lastVehicleInTheSearch.getString("VehicleYear").trim() 
				+ " " + lastVehicleInTheSearch.getString("VehicleMake").trim() 
				+ " " + lastVehicleInTheSearch.getString("VehicleModel").trim() 
				+ "\n "+ lastVehicleInTheSearch.getString("VehicleSeries").trim()
				+ " " + lastVehicleInTheSearch.getString("VehicleStyle").trim());
	}
	
	/**
	 * Same steps as makeBundle() but reads the record at vinIndex, which must be a valid index
	 * into selectedVin.
	 */
	private void makeBundle(int vinIndex) {
		
		lastVehicleInTheSearch.putString("VehicleVIN",
				((HashMap) selectedVin.get(vinIndex)).get("VIN").toString().trim());
		lastVehicleInTheSearch.putString("VehicleUVC",
				((HashMap) selectedVin.get(vinIndex)).get("UVC").toString().trim());
		lastVehicleInTheSearch.putString("VehicleYear",
				((HashMap) selectedVin.get(vinIndex)).get("Year").toString().trim());
		lastVehicleInTheSearch.putString("VehicleMake",
				((HashMap) selectedVin.get(vinIndex)).get("Make").toString().trim());
		lastVehicleInTheSearch.putString("VehicleModel",
				((HashMap) selectedVin.get(vinIndex)).get("Model").toString().trim());
		lastVehicleInTheSearch.putString("VehicleSeries",
				((HashMap) selectedVin.get(vinIndex)).get("Series").toString().trim());
		lastVehicleInTheSearch.putString("VehicleStyle",
				((HashMap) selectedVin.get(vinIndex)).get("BodyStyle").toString().trim());
		lastVehicleInTheSearch.putString("VehicleFullVIN",
				selectedItem.getText().toString());
		lastVehicleInTheSearch.putString("VehicleName",
				lastVehicleInTheSearch.getString("VehicleYear").trim()
				+ " " + lastVehicleInTheSearch.getString("VehicleMake").trim() 
				+ " " + lastVehicleInTheSearch.getString("VehicleModel").trim() 
				+ "\n "+ lastVehicleInTheSearch.getString("VehicleSeries").trim()
				+ " " + lastVehicleInTheSearch.getString("VehicleStyle").trim());
	}
	
	/**
	 * Stores the lookup result in selectedVin as a side effect; an empty result or any exception
	 * from the accessor returns false, so the OK handler shows the Invalid VIN message.
	 */
	private boolean checkIfVinTrue(String vinString ){
		String filespath=getFilesDir().getPath();
		DataAccessor accessor=new DataAccessor(filespath,"HruIIpI6pI8puHptup9E", "U");
		try{
			selectedVin=accessor.getVehicleByVIN(vinString, "0");
			if(selectedVin.size()==0){
				return false;
			}
		}catch (Exception exp) {
		 // a failed lookup rejects the VIN
		 return false;
		}
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Every key except Back gets the default handling.
		boolean result = true;
		// Back returns false without calling super.onKeyDown, so the default Back handling there
		// is skipped.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
				result = false;
		} else {
			result = super.onKeyDown(keyCode, msg);
		}
		return result;
	}

	
	/**
	 * Runs the lookup again through da and, when something matches, rebuilds arr; the list is
	 * returned for the caller's own makeVinsVector call.
	 */
	private Vector getVehiclesCount(String vinString ){
		
		Vector vehicleslist=da.getVehicleByVIN(vinString, "0");		
		if(vehicleslist.size()>0){				
			makeVinsVector(vehicleslist);				
		    String ls_vehicledetails = ( ( HashMap ) vehicleslist.get(0) ).get("Year").toString().trim()+" "+
					                   ( ( HashMap ) vehicleslist.get(0) ).get("Make").toString().trim()+" "+
					                   ( ( HashMap ) vehicleslist.get(0) ).get("Model").toString().trim();
		   				    
		}
		return vehicleslist;
		
	}
	
	/**
	 * Builds one label per record: UVC, a space, VIN, "::", then Year Make Model Series BodyStyle
	 * separated by spaces. The labels are copied into arr in the same order, so position i in arr
	 * maps to record i of the given vector.
	 */
	private void makeVinsVector(Vector vector) {
		 
		 HashMap myMap = new HashMap ( );
		 if(vector!=null){
		
	     String ls_Result;
	   	 propertyValues = new Vector <String >( );
	   	 for(int i=0;i<=vector.size()-1;i++){
		 myMap = ( HashMap )vector.get(i);
		 ls_Result=myMap.get("UVC").toString().trim()+" "+myMap.get("VIN").toString().trim()+"::"+myMap.get( "Year" ).toString( ).trim( ) + " " + myMap.get("Make").toString().trim()
		 + " " + myMap.get("Model").toString( ).trim( ) + " " + myMap.get("Series").toString().trim( ) + " " + myMap.get("BodyStyle").toString().trim( );
		 propertyValues .add( ls_Result );
		 }
		 }
		  arr = new String[ propertyValues.size() ];
		  propertyValues.toArray( arr );
		  } 
		 
}
