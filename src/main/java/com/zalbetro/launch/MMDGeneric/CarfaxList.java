/*
 * Shows saved vehicle-report history rows from a local database and, depending on the checked
 * radio button, fetches a row's report or deletes the row. onCreate and onResume check the stored
 * credentials and then query and sort the rows. onResume can also look up the VIN stored in
 * preferences: a known VIN is fetched at once, and an unknown one first raises a purchase prompt.
 * The inner DoUpdate task reads preferences, downloads and parses an XML report, and then inserts
 * a history row and swaps a web view into the tab group. The shared cursor `cur`, the sort column
 * and the boolean flags tie these steps together, and `da` is opened before each query and closed
 * after it.
 */
package com.zalbetro.launch.MMDGeneric;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.zalbetro.utils.MMDGeneric.Message;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Dialogs and the legend, sort and message screens are created through getParent(), so this
 * activity expects to run inside a parent activity; the public setters let outside code set the
 * same flags that onActivityResult and onPause manage here.
 */
public class CarfaxList extends ListActivity implements View.OnClickListener {

	/**
	 * Request codes LEGEND, CARFAX_SORT and CARFAX_REPORT are matched in onActivityResult to
	 * decide whether the stored VIN is looked up again on the next resume.
	 */
	private static final int DELETE = 1;
	private static final int CARFAX_SELECT=3; 
	private static final int LEGEND = 0;
	private static final int CARFAX_SORT=2;
	private static final int CARFAX_REPORT=3;
	private static final int ALERT_TRIAL=4;
	private static final int CARFAX_LOGIN=5;
	private static final int CARFAX_TAB=6;
	private static final int NO_NETWORK=7;
	/**
	 * Sort codes 10 to 13 arrive either as result codes from the sort screen or as the argument to
	 * setSortingOrder, and map to the columns year, reqdate, cfVIN and vehistatus.
	 */
	private static final int SORT_YEARMODEL=10; 
	private static final int SORT_REQDT=11;
	private static final int SORT_VIN=12;	
	private static final int SORT_STATUS=13;
	/**
	 * Id of the progress dialog built in onCreateDialog and shown and dismissed by DoUpdate.
	 */
	private static final int DIALOG_ID=1;	
	private ArrayList<String> CARFAX_QLIST_SAVED;
    private Bundle CarfaxQlistBundle;	
    public String cfuid;
    public String cfpswd;
    
	private String selectedRow;
	private String selectedcarfaxList="1911";
	private String selectedcarfaxListVin="1911";
	/**
	 * Column name handed to getHistorySortlist; every re-query reuses it, so deletes and resumes
	 * keep the order the user picked.
	 */
	private String cfselectedsort="reqdate";
	private DoUpdate doUpdate;
    DatabaseAdapter da;
	RadioGroup cfrg;
	RadioButton cfbtnSelect;
	RadioButton cfbtnDelete;
	Cursor cur;
	Vector <String>items=null;
	IconicAdapter mAdapter;
	/**
	 * Gates the automatic lookup of the stored VIN in onResume; returning from the legend, sort or
	 * report screen sets it false so the same report isn't fetched again, and onPause and onStop
	 * set it back to true.
	 */
	boolean loadReport=true;
	/**
	 * Makes sure dismissDialog runs once per task, whether the offline path in doInBackground or
	 * onPostExecute reaches it first.
	 */
	boolean dialogDismissed=false;
	/**
	 * Set true as soon as a download is attempted and false when there is no network;
	 * onPostExecute acts only when it is true.
	 */
	boolean carfaxReportPulled=false;
	/**
	 * Both warning flags keep a dialog or message from appearing twice and are cleared in onPause
	 * so they can show again after the user comes back.
	 */
	boolean warningdisplayed=false;
	boolean networkwarningdisplayed=false;
	/**
	 * Parallel to `to`: each column is bound to the view at the same index; the vehistatus text
	 * goes to statusimg, while the icon is set separately in getView.
	 */
	String[] columns ={ "_id", "year", "model", "cfVIN", "reqdate", "vehistatus"};
	int[] to ={ R.id.id_carfaxentry ,R.id.carfaxyear, R.id.carfaxmodel, R.id.carfaxVIN, R.id.carfaxreqdate, R.id.statusimg };
	int position;
	Bundle extras;
	SharedPreferences.Editor prefsEditor;
	TextView selectedItem;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
	CheckCarfaxfields();
   try{
	setContentView(R.layout.savedcarfaxlist);
	
	// On API levels above 9 this permits every operation on the main thread, lifting the
	// strict-mode checks for disk and network access there.
	if (android.os.Build.VERSION.SDK_INT > 9) {
    	StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    	StrictMode.setThreadPolicy(policy);
    }
	extras = getIntent().getExtras();
	 // The caller can pass loadReport=false to stop onResume from auto-loading; it defaults to
	 // true.
	 if (extras != null) {
		  loadReport = extras.getBoolean("loadReport", true);
    	}
	da = new DatabaseAdapter(getApplicationContext());
	cfrg = (RadioGroup) findViewById(R.id.carfaxgroup1);
	cfbtnSelect =(RadioButton) findViewById(R.id.cfbtnselect);
	cfbtnSelect.setOnClickListener(this);
	cfbtnDelete =(RadioButton) findViewById(R.id.cfbtndelete);
	cfbtnDelete.setOnClickListener(this);
	Button btnLegend = (Button) findViewById(R.id.cflegend);
    
    btnLegend.setOnClickListener(new View.OnClickListener() {
            	 
                    @Override
                public void onClick(View view) {
        	        // Launched through the parent with request code LEGEND, so the result is
        	        // delivered to the parent activity.
        	        Intent myIntent = new Intent(getParent().getApplicationContext(), CarfaxLegend.class);
        	        getParent().startActivityForResult(myIntent, LEGEND);
                    
                }
            });
    Button btncfsort = (Button) findViewById(R.id.cfbtnsortlist);
    btncfsort.setOnClickListener(new View.OnClickListener() {
            	 
        @Override
    public void onClick(View view) {
    	        Intent myIntent = new Intent(getParent().getApplicationContext(), CarfaxListSort.class);
    	        getParent().startActivityForResult(myIntent, CARFAX_SORT);
                
            }
        });
    
    Button next = (Button)findViewById(R.id.btn_back);		//return to history page
	next.setOnClickListener(new View.OnClickListener() {
   	
        @Override
		public void onClick(View view) {
        	Intent myIntent = new Intent(view.getContext(), History.class);
        	 startActivityForResult(myIntent, 0);
        }
    });
   		        
	
		// `cur` must be assigned before `new IconicAdapter()`, because the adapter's constructor
		// reads the outer field; the managed cursor follows the activity lifecycle.
		da.open();
		cur = da.getAllHistorylist();
		startManagingCursor(cur);

		try{
		mAdapter = new IconicAdapter();
		setListAdapter(mAdapter);
		da.close();
		}
		
		catch (IllegalStateException e){
			Log.w("MyApp", e.getMessage());
		}
		catch(Exception e)
		{
			Log.w("MyApp", e.getMessage());
		}
		
		final ListView cflv = getListView();
		cflv.setTextFilterEnabled(true);
		cflv.setFocusable(true);
		// Builds a bundle from the tapped row's views, then opens or deletes it depending on the
		// checked radio button; if neither button is checked, the tap does nothing.
		cflv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					
				makeCarfaxQlistBundle(view);
				 if (cfbtnSelect.isChecked()){
				    	
				    	String listvin=CarfaxQlistBundle.getString("vehiclecfVIN");
				    	// Cleared so that an explicit tap can show the offline or unavailable
				    	// message again even if one was already shown.
				    	networkwarningdisplayed=false;
				    	// Passing the row's VIN makes the task use it instead of the "fullvin"
				    	// preference.
				    	performGetCarfaxReport(listvin);
				    	
				       }
				                //Handle DELETE RADIO BUTTON
				    
				           else if(cfbtnDelete.isChecked())
				                   {
				            	   String rowid=CarfaxQlistBundle.getString("carfaxid");
				                   deleteConfirmation(rowid);
				                   }
				           
				}
			
		// Reads the tapped row's displayed texts; the id_carfaxentry view is bound to the _id
		// column, so "carfaxid" carries the database row id used for deletes.
		protected void makeCarfaxQlistBundle(View v) {
			CarfaxQlistBundle = new Bundle();
			// Stores the view context's toString() rather than the status text.
			CarfaxQlistBundle.putString("vehicleStatusimg", ((TextView)v.findViewById(R.id.statusimg)).getContext().toString());
			CarfaxQlistBundle.putString("vehicleYear", ((TextView)v.findViewById(R.id.carfaxyear)).getText().toString());
			CarfaxQlistBundle.putString("vehicleModel", ((TextView)v.findViewById(R.id.carfaxmodel)).getText().toString());
			CarfaxQlistBundle.putString("vehiclecfVIN", ((TextView)v.findViewById(R.id.carfaxVIN)).getText().toString());
			CarfaxQlistBundle.putString("vehiclereqadate", ((TextView)v.findViewById(R.id.carfaxreqdate)).getText().toString());
			CarfaxQlistBundle.putString("carfaxid", ((TextView)v.findViewById(R.id.id_carfaxentry)).getText().toString());
			
		}
	});
	}catch(Exception ex){}
	}
	 
	public void onLongClick(View v) {
	}	
	 
   
      /**
       * Returns false only when both "CFUID" and "CFPSWD" are empty; for example, uid "a" with an
       * empty password still passes. On failure it shows one warning whose button finishes the
       * activity; on success it prunes old records as a side effect.
       */
      public boolean CheckCarfaxfields(){
	    	
	    	boolean isCarfaxUserNameExists=false;
	    	
	    	SharedPreferences myPrefs=getSharedPreferences("myPrefs",MODE_PRIVATE);
	    	// These locals shadow the public fields of the same names, which this method leaves
	    	// unchanged.
	    	String cfuid=myPrefs.getString("CFUID", "");
	    	String cfpswd=myPrefs.getString("CFPSWD", "");
	    	
	    	if(cfuid.length()==0 && cfpswd.length()==0) 
	    	{
	    	   
	    	   if (!warningdisplayed){
	    	   new AlertDialog.Builder(getParent())
           		.setTitle("CARFAX CREDENTIALS  ")
           		.setMessage("Please enter CARFAX User ID and Password in Settings and then try again.")
           		.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
   				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					 finish();
				}
   				})
   				         .show();
	    	   // Set once the dialog is shown, so the later call from onResume doesn't stack a
	    	   // second warning; onPause clears it.
	    	   warningdisplayed=true;
	    	   }
	    	}
	    	  else{
	    		doDeleteOldRecords();
	    		isCarfaxUserNameExists=true;
	          }

	    	return isCarfaxUserNameExists;
	 }
	
	
    /**
      Deletes old records from the history table.
      */
    
   protected void doDeleteOldRecords() {
	// Any database failure here is swallowed and the list is simply not pruned.
	try{
		da.open();
		da.deleteOldCarfax();
		da.close();}
		catch(Exception e){}
	
}
   
   /**
    * Re-queries with the current sort column and rebuilds the adapter, since IconicAdapter
    * captures `cur` only when it is constructed.
    */
   protected void doSortDisplay() {
	try 	{
		da.open();
		cur= da.getHistorySortlist(cfselectedsort);
		startManagingCursor(cur);
		mAdapter = new IconicAdapter();
		setListAdapter(mAdapter);
		da.close();
		
	}
	catch (Exception e){}
	
}
 
   /**
    * Asks before deleting; "No" dismisses the dialog without touching the database.
    */
   private void deleteConfirmation(final String rowId){
    //pop up a confirmation dialog
    	new AlertDialog.Builder(getParent())
  		.setTitle("Delete Record")
 		.setMessage("Would you like to delete this CARFAX Report entry?")
 		.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					  doDeleteAndDisplay(rowId);				
				}
			})
			      .setNegativeButton("No",null)
			
			      .show();
	  
	   }
   
   /**
    * Deletes the row, then re-queries with the same sort column so the list keeps its order after
    * the removal.
    */
   protected void doDeleteAndDisplay(String rowId) {
	try{	
		da.open();
		da.deleteCarfax(rowId);
		cur= da.getHistorySortlist(cfselectedsort);
		startManagingCursor(cur);
		String[] columnNames = cur.getColumnNames();
		
		mAdapter = new IconicAdapter();
		setListAdapter(mAdapter);
		da.close();
	}
	catch(Exception e) {}
		
		
	}
	 
	 @Override
	    protected void onResume() {
			
			super.onResume();
			// Nothing is refreshed when the credentials are missing. The stored VIN is looked up
			// only when it is exactly 17 characters long and loadReport is still true.
			if (CheckCarfaxfields())
			{
				doSortDisplay();												
				SharedPreferences myPrefs=getSharedPreferences("myPrefs",MODE_PRIVATE);
				String storedVin=myPrefs.getString("fullvin","");
				
				if(storedVin.length()==17 && loadReport ){
					SearchforVIN(storedVin);								}
			}
		}
	    
	    @Override
		protected void onPause() {
			// Resetting here lets the warnings show again, and lets the next resume auto-load the
			// stored VIN.
			super.onPause();
			warningdisplayed=false;
			networkwarningdisplayed=false;
			loadReport=true;
		}
	    
	    @Override
		protected void onStop() {
			super.onStop();
			loadReport=true;
		}

    public void setAutoLoginWarned(boolean warned){
		warningdisplayed=warned;
	}
    
    public void setAutoLoadReport(boolean load){
    	loadReport=load;
    }

    public void setAutoNetworkWarned(boolean warned){
		networkwarningdisplayed=warned;
	}
	
	/**
	 * Any code other than 10 to 13 leaves the sort column and the list unchanged, but loadReport
	 * is still cleared.
	 */
	public void setSortingOrder(final int orderBy) {
		loadReport = false;
		switch (orderBy) {
	      
		case SORT_YEARMODEL:
			cfselectedsort = "year";
	    	doSortDisplay();
			break;
			
		case SORT_REQDT:
			cfselectedsort = "reqdate";
	    	doSortDisplay();
			break;
			
		case SORT_VIN:
			cfselectedsort = "cfVIN";
	    	doSortDisplay();
			break;
			
		case SORT_STATUS:
			cfselectedsort = "vehistatus";
	    	doSortDisplay();
			break;
	}

}
  
	 @Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		// LEGEND, CARFAX_SORT and CARFAX_REPORT turn off the auto-load for the next resume; any
		// other request code turns it back on.
		switch (requestCode) {
		case LEGEND:
			loadReport = false;
    		break;
		case CARFAX_SORT:
			loadReport = false;
	//return selected sort order
			switch (resultCode) {
			case SORT_YEARMODEL:
				cfselectedsort = "year";
		    	doSortDisplay();
				break;
				
			case SORT_REQDT:
				cfselectedsort = "reqdate";
		    	doSortDisplay();
				break;
				
			case SORT_VIN:
				cfselectedsort = "cfVIN";
		    	doSortDisplay();
				break;
				
			case SORT_STATUS:
				cfselectedsort = "vehistatus";
		    	doSortDisplay();
				break;
		
			}
			break;
		case CARFAX_REPORT:
			loadReport = false;
    		break;
    	default:
    		loadReport = true;
			break; 
	}
}
		
 /**
  * If the VIN has no history row and no network warning has been shown, the user is offered a
  * purchase; "Yes" starts the task with null, so onPreExecute falls back to the "fullvin"
  * preference. Otherwise the report is fetched directly with this VIN.
  */
 private void SearchforVIN(String storedVin) {
	da.open();
		String vin = storedVin;
		Cursor curfind= da.getHistorylistForVin(vin);
		startManagingCursor(curfind);
		if (curfind.getCount()==0 && !networkwarningdisplayed){
			
			SharedPreferences myPrefs=getSharedPreferences("myPrefs",MODE_PRIVATE);
			myPrefs.getString("fullvin","");
			myPrefs.getString("historymodel","");
			myPrefs.getString("historyyear","");
			myPrefs.getString("DeviceId","");
			myPrefs.getString("CFUID","");
			myPrefs.getString("CFPSWD","");
			
			// The cursor and database are closed before the dialog appears, because the task
			// reopens `da` later in onPostExecute.
			curfind.close();
			da.close();
			
			new AlertDialog.Builder(getParent())
			
      		.setTitle("CARFAX REPORT")
     		.setMessage("Would you like to purchase a CARFAX Report for this vehicle?")
     		.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
   
				@Override
				public void onClick(DialogInterface dialog, int which) {
					 performGetCarfaxReport(null);
							
				}
			})	 .setNegativeButton("No",null)
			      	      .show();
	 		
		} else {
			curfind.close();
			da.close();
		    performGetCarfaxReport(vin);
		}
	} 
	
 @Override
 protected Dialog onCreateDialog(int id) {
		// showDialog builds a dialog once per id through this method and reuses it afterwards; the
		// progress dialog is attached to the parent and can be cancelled.
		Dialog dialog;
		switch(id) {
		case DIALOG_ID:
		    dialog = new ProgressDialog(getParent());
		    ((ProgressDialog) dialog).setMessage("CARFAX Report loading from server.Please wait...");
		    ((ProgressDialog) dialog).setCancelable(true);
		    break;
		default:
		    dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	
	/**
	 * Creates a fresh task on each call, because an AsyncTask can execute only once; a null or
	 * empty VIN leaves storedVin empty for onPreExecute to fill.
	 */
	public void performGetCarfaxReport(String vinStored) {
		DoUpdate doReport = new DoUpdate();
		if(vinStored != null && vinStored.length() > 0)doReport.setStoredVin(vinStored);
		doReport.execute("Update");
	}
	
	/** AsyncTask that downloads a CARFAX report. */
	private class DoUpdate extends AsyncTask<String, String, String> {
		/**
		 * Counts failed connection attempts within one task so that pullCARFAXReport can retry
		 * itself a bounded number of times.
		 */
		int urlConnectionTimeoutCount;
		/**
		 * Holds the text of the fullreport element; onPostExecute treats only a result longer than
		 * 100 characters as a real report.
		 */
		StringBuffer fullReport=new StringBuffer();
		String storedVin = "";
		String year = "";
		String model = "";
		String android_id = "";
		String uid = "";
		String pswd = "";
		String vehicleStatus="";
		private boolean completed;
		
		public void setStoredVin(String vinStored) {
			storedVin = vinStored;
		}
		
		@Override
		protected void onPreExecute() {
			
			// Runs on the UI thread: it shows the progress dialog and reads the credentials, year,
			// model and device id before the background work starts.
			showDialog(DIALOG_ID);
			dialogDismissed = false;
			SharedPreferences myPrefs=getSharedPreferences("myPrefs",MODE_PRIVATE);
			uid=myPrefs.getString("CFUID","");
			pswd=myPrefs.getString("CFPSWD", "");
			year = myPrefs.getString("historyyear","");
			model = myPrefs.getString("historymodel","");
			android_id = myPrefs.getString("DeviceId","");
			// An explicit VIN from setStoredVin takes precedence; only an empty one is replaced by
			// the stored "fullvin".
			if (storedVin.length()==0) storedVin=myPrefs.getString("fullvin","");
		}

		@Override
		protected String doInBackground(String... args) {
			
			// The return value becomes "login" on either path and stays null only if an exception
			// escapes; onPostExecute does not read it.
			String result = null;

			try {
			 if (checkInternet()) { 
				 pullCARFAXReport();
				}
				else 
				{
				
				// Offline: marking the report as not pulled makes onPostExecute do nothing beyond
				// dismissing the dialog.
				carfaxReportPulled = false;
				if (!dialogDismissed) {
						dismissDialog(DIALOG_ID);
						dialogDismissed = true;
					}
				// Display dialog for no Network/Weak Signal
				
				if(!networkwarningdisplayed){
					networkwarningdisplayed=true;
					Intent myIntent = new Intent(getParent().getApplicationContext(), Message.class);
					myIntent.putExtra("MessageHeader", "Network Unavailable");
					myIntent.putExtra("Message", "The Device is not connected to "
					                   +"the internet now. Please try again when you have internet connection available.");
					getParent().startActivityForResult(myIntent, NO_NETWORK);
					}
				}
		
				publishProgress("log in");
				result = "login";
			}catch(Exception e){}
				
				return result;
		 }

		      /**
		       * The request URL is the stored "carfaxDealerReportURL" followed by
		       * "2&vin=…&user=…&pwd=…", with only the user and password URL-encoded; connect and
		       * read timeouts are 10 seconds each.
		       */
		      private void pullCARFAXReport() {
					String carfaxDealerReportURL ="";
					try{
						SharedPreferences myPrefs=getSharedPreferences("myPrefs",MODE_PRIVATE);
						 carfaxDealerReportURL=myPrefs.getString("carfaxDealerReportURL", "");
						carfaxReportPulled=true;
						URL url = new URL(carfaxDealerReportURL+"2&vin="+storedVin+"&user="+URLEncoder.encode(uid, "UTF-8")+"&pwd="+URLEncoder.encode(pswd, "UTF-8"));
				 URLConnection ucon = url.openConnection();
				        ucon.setConnectTimeout(10000);
				        ucon.setReadTimeout(10000);
				        //Get an input stream
				        InputStream is = ucon.getInputStream();
				        Document d;
				        try {
				        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				          dbf.setValidating(false);
				          DocumentBuilder db = dbf.newDocumentBuilder();
				          d  = db.parse(is);
				        } finally {
				          // The stream is closed even when parsing throws, before any retry.
				          is.close();
				        }
				      
						  // If there is no fullreport element, item(0) is null and the resulting
						  // exception lands in the generic catch, so the buffer stays empty and
						  // the user sees "Report Unavailable".
						  fullReport.append(d.getElementsByTagName("fullreport").item(0).getTextContent());
	 
				          // Drops the first 16 characters; StringBuffer.replace clamps the end
				          // index, so a shorter text is cleared entirely.
				          fullReport.replace(0,16,"");
				
				          // Status codes: 100, 50 and 25 flag problems; otherwise the number of owners
				          if (d.getElementsByTagName("bbg_indicator").item(0).getFirstChild().getNodeValue().equalsIgnoreCase("N") ||
					        	d.getElementsByTagName("bbg_indicator").item(0).getFirstChild().getNodeValue().equalsIgnoreCase("D") )
					        	  {
					            	  vehicleStatus="100";
					                }
					          
				          else if(d.getElementsByTagName("accident_indicator").item(0).getFirstChild().getNodeValue().equalsIgnoreCase("Y"))
					           {
					                  vehicleStatus="50";
					          }
					          
					          else if(d.getElementsByTagName("damage_indicator").item(0).getFirstChild().getNodeValue().equalsIgnoreCase("Y"))
					           {
					                  vehicleStatus="50";
					          }
					          
					          else if(d.getElementsByTagName("frame_damage_indicator").item(0).getFirstChild().getNodeValue().equalsIgnoreCase("Y"))
					           {
					                  vehicleStatus="50";
					          }
					          
					          else if(d.getElementsByTagName("major_problem_indicator").item(0).getFirstChild().getNodeValue().equalsIgnoreCase("Y"))
					           {
					                  vehicleStatus="50";
					          }
					          
					          
					          else if(d.getElementsByTagName("total_loss_indicator").item(0).getFirstChild().getNodeValue().equalsIgnoreCase("Y"))
					           {
					                  vehicleStatus="50";
					          }
					          
					          
					          else if(d.getElementsByTagName("airbag_deployment_indicator").item(0).getFirstChild().getNodeValue().equalsIgnoreCase("Y"))
					           {
					                  vehicleStatus="50";
					          }
					          
					          else if(d.getElementsByTagName("odometer_rollback_indicator").item(0).getFirstChild().getNodeValue().equalsIgnoreCase("Y"))
					           {
					                  vehicleStatus="50";
					          }
					          
					          else if(d.getElementsByTagName("manufacturer_recall_indicator").item(0).getFirstChild().getNodeValue().equalsIgnoreCase("Y"))
					           {
					                  vehicleStatus="25";
					          }
					          
					          else
					          {
				        	  // The owner count is stored as text and later read as an int by
				        	  // getView, which has icons for 0 through 9.
				        	  vehicleStatus=d.getElementsByTagName("number_of_owners").item(0).getFirstChild().getNodeValue();
					          } 
					          // Reset after a successful parse so the counter starts at zero for
					          // the next retry sequence.
					          urlConnectionTimeoutCount=0;
							}catch(IOException e){
								// retry on connection errors, at most three attempts
								urlConnectionTimeoutCount++;
								// Trace: the first failure sets the count to 1 and retries, the
								// second sets it to 2 and retries, the third sets it to 3 and
								// stops. The buffer is only appended after a successful parse, so
								// failed attempts add nothing to it.
								if(urlConnectionTimeoutCount<3) pullCARFAXReport();
							}
							catch(Exception e){
								Log.d("check renewal alert required", "Error: " + e);
							}
				}

		/**
		 * Returns true whenever an active network is connected, whether or not it is roaming.
		 */
		private boolean checkInternet() {
			ConnectivityManager connManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connManager.getActiveNetworkInfo(); 
			boolean result=false;
			
			if(networkInfo != null && networkInfo.isConnected()) {
				if(networkInfo.isRoaming()) {
					result=true;
				} else result=true;
			}
			return result;
		}

		
		
		@Override
		protected void onProgressUpdate(String... values) {
		}
				
		/**
		 * Runs on the UI thread after the download. It dismisses the dialog if needed, then either
		 * shows the report or shows the unavailable message once per reset of
		 * networkwarningdisplayed.
		 */
		@Override
		protected void onPostExecute(String result) {
			if (!dialogDismissed) {
				dismissDialog(DIALOG_ID);
				dialogDismissed = true;
			}
			 
			if(carfaxReportPulled){
				if (fullReport.length()>100)
				{
				// A history row is inserted only when this VIN has none yet, so opening a report
				// again does not duplicate the entry.
				da.open();
				Cursor curfind= da.getHistorylistForVin(storedVin);
				startManagingCursor(curfind);
				if(curfind.getCount()==0){
				curfind.close();
				// Stores today's date as a java.sql.Date built from the current milliseconds,
				// together with the status code computed in pullCARFAXReport.
				da.insertHistoryTable(year, model, storedVin,(new Date(Calendar.getInstance().getTime().getTime())), vehicleStatus,"CF","0");
				da.close();
					}
				 
		                  Bundle carFaxReportBundle = new Bundle(); 
		                  Intent myIntent = new Intent(getApplicationContext(), CarfaxWebView.class);
		                  carFaxReportBundle.putString("carfaxReport", fullReport.toString());
		                  carFaxReportBundle.putString("carfaxvin", storedVin);
		                  myIntent.putExtras(carFaxReportBundle);
		                  // Starts the web view in the tab group's local activity manager under
		                  // the id "CarfaxWebView" with CLEAR_TOP, then replaces the group's
		                  // current view with its decor view.
		                  View view = CarfaxTab.group.getLocalActivityManager().startActivity("CarfaxWebView", myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
		                  CarfaxTab.group.replaceView(view);
				       da.close();
				}else{
					if(!networkwarningdisplayed){
						networkwarningdisplayed=true;
						Intent myIntent = new Intent(getParent().getApplicationContext(), Message.class);
						myIntent.putExtra("MessageHeader", "Report Unavailable");
						myIntent.putExtra("Message", "Unable to get the CARFAX Report now. Please try again later.");
						getParent().startActivityForResult(myIntent, NO_NETWORK);
					}
				}
			}
		} 
		
		}
	
		@Override
		public void onClick(View v) {
		
	}
	
	
	 /**
	  * Binds the columns to the row views, then picks the status icon from the row's vehistatus
	  * value.
	  */
	 class IconicAdapter extends SimpleCursorAdapter {
		IconicAdapter() {
		// Captures the outer `cur` at construction, so a new adapter is made after every re-query.
		super(CarfaxList.this.getApplicationContext(), R.layout.savedcarfaxtabentry, CarfaxList.this.cur, CarfaxList.this.columns, CarfaxList.this.to);
	}
			
			@Override
			public boolean areAllItemsEnabled() {
				// Tells the list that its items may not all be enabled.
				return false;
			}
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
			View	row=super.getView(position, convertView, parent);

				 // super.getView has already moved this cursor, which the adapter was built from,
				 // to the row's position, so reading it here gives the current row's status.
				 Cursor cur=CarfaxList.this.cur;
			     int title = cur.getColumnIndex("vehistatus");  
			     // Skips the icon when the cursor is before its first row.
			     if(CarfaxList.this.cur.getPosition() != -1){
		             int status = CarfaxList.this.cur.getInt(title);
			         
			         // 100 maps to red, 50 to yellow, 25 to recall, 1 through 9 to owner-count
			         // icons and 0 to ok; any other value clears the image so a recycled row
			         // doesn't keep a stale icon.
			         if(status==100){
			        	 ((ImageView) row.findViewById(R.id.statusimgview)).setImageDrawable(CarfaxList.this.getResources().getDrawable(R.drawable.carfaxred));
			         }else if(status==50){
			        	 ((ImageView) row.findViewById(R.id.statusimgview)).setImageDrawable(CarfaxList.this.getResources().getDrawable(R.drawable.carfaxyellow));
			         }else if(status==25){
			        	 ((ImageView) row.findViewById(R.id.statusimgview)).setImageDrawable(CarfaxList.this.getResources().getDrawable(R.drawable.carfaxrecall));
			         }else if(status==9){
			        	 ((ImageView) row.findViewById(R.id.statusimgview)).setImageDrawable(CarfaxList.this.getResources().getDrawable(R.drawable.carfax09));
			         }else if(status==8){
			        	 ((ImageView) row.findViewById(R.id.statusimgview)).setImageDrawable(CarfaxList.this.getResources().getDrawable(R.drawable.carfax08));
			         }else if(status==7){
			        	 ((ImageView) row.findViewById(R.id.statusimgview)).setImageDrawable(CarfaxList.this.getResources().getDrawable(R.drawable.carfax07));
			         }else if(status==6){
			        	 ((ImageView) row.findViewById(R.id.statusimgview)).setImageDrawable(CarfaxList.this.getResources().getDrawable(R.drawable.carfax06));
			         }else if(status==5){
			        	 ((ImageView) row.findViewById(R.id.statusimgview)).setImageDrawable(CarfaxList.this.getResources().getDrawable(R.drawable.carfax05));
			         }else if(status==4){
			        	 ((ImageView) row.findViewById(R.id.statusimgview)).setImageDrawable(CarfaxList.this.getResources().getDrawable(R.drawable.carfax04));
			         }else if(status==3){
			        	 ((ImageView) row.findViewById(R.id.statusimgview)).setImageDrawable(CarfaxList.this.getResources().getDrawable(R.drawable.carfax03));
			         }else if(status==2){
			        	 ((ImageView) row.findViewById(R.id.statusimgview)).setImageDrawable(CarfaxList.this.getResources().getDrawable(R.drawable.carfax02));
			         }else if(status==1){
			        	 ((ImageView) row.findViewById(R.id.statusimgview)).setImageDrawable(CarfaxList.this.getResources().getDrawable(R.drawable.carfax01));
			         }else if(status==0){
			        	 ((ImageView) row.findViewById(R.id.statusimgview)).setImageDrawable(CarfaxList.this.getResources().getDrawable(R.drawable.carfaxok));
			         }else{
			        	 ((ImageView) row.findViewById(R.id.statusimgview)).setImageDrawable(null);
			         }
			     }  
			     return row;
				}

	 
	} 
}
