/*
 * Lists saved AUTOCHECK reports from the local database in a chosen order and fetches a VIN's
 * report from the server. onCreate and onResume run CheckAutoCheckfields, which halts with a
 * single warning when no user ID is stored and otherwise prunes old rows. onResume then redisplays
 * the list and, for a stored 17-character VIN, offers or loads its report. DoUpdate downloads in
 * the background, saves a row only for a new VIN, and shows the report inside AutoCheckTab's
 * group. Warning flags stop each alert from repeating until onPause clears them.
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
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.zalbetro.utils.MMDGeneric.Message;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.sql.Date;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Saved AUTOCHECK report list, hosted by AutoCheckTab; the counterpart of CarfaxList.
 */
public class AutoCheckList extends ListActivity {

	/**
	 * Request codes for screens started through the parent; the SORT_ values are the codes
	 * setSortingOrder accepts, and DIALOG_ID names the progress dialog.
	 */
	private static final int LEGEND = 0;
	private static final int AUTOCHECK_SORT=2;
	private static final int NO_NETWORK=7;
	private static final int SORT_YEARMODEL=10; 
	private static final int SORT_REQDT=11;
	private static final int SORT_VIN=12;	
	private static final int SORT_STATUS=13;
	private static final int DIALOG_ID=1;	

	/**
	 * Column that orders the saved list; setSortingOrder replaces it and doSortDisplay reads it.
	 */
	private String acselectedsort="reqdate";
    DatabaseAdapter da;
	RadioButton acbtnSelect;
	RadioButton acbtnDelete;
	Cursor cur;
	IconicAdapter mAdapter;
	/**
	 * When false, onResume skips the stored-VIN lookup; onPause sets it back to true, and an
	 * intent extra can clear it at start.
	 */
	boolean loadReport=true;
	/**
	 * Makes onPostExecute dismiss the progress dialog at most once per download.
	 */
	boolean dialogDismissed=false;
	/**
	 * Set once a download is attempted; with it set, a failed fetch is reported as an unavailable
	 * report rather than a missing network.
	 */
	boolean autoCheckReportPulled=false;
	/**
	 * Let each warning show only once; onPause and the setters below reset them.
	 */
	boolean warningdisplayed=false;
	boolean networkwarningdisplayed=false;
	/**
	 * Parallel arrays: the cursor column at each index fills the view id at the same index, so _id
	 * lands in id_autocheckentry and vehistatus in statusimg.
	 */
	String[] columns ={ "_id", "year", "model", "acVIN", "reqdate", "vehistatus"};
	int[] to ={ R.id.id_autocheckentry ,R.id.autocheckyear, R.id.autocheckmodel, R.id.autocheckVIN, R.id.autocheckreqdate, R.id.statusimg };

	@Override
	public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
	da = new DatabaseAdapter(getApplicationContext());
	CheckAutoCheckfields();
	setContentView(R.layout.savedautochecklist);
	
	// Permits every operation the thread policy would otherwise flag on this thread.
	StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
	Bundle extras = getIntent().getExtras();
	if (extras != null) {
		  loadReport = extras.getBoolean("loadReport", true);
    	}
	acbtnSelect =(RadioButton) findViewById(R.id.acbtnselect);
	acbtnDelete =(RadioButton) findViewById(R.id.acbtndelete);
	Button btnLegend = (Button) findViewById(R.id.aclegend);
    btnLegend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
        	        // Started through the parent tab activity, which then receives the result.
        	        Intent myIntent = new Intent(getParent().getApplicationContext(), AutoCheckLegend.class);
        	        getParent().startActivityForResult(myIntent, LEGEND);
                }
            });
    Button btnacsort = (Button) findViewById(R.id.acbtnsortlist);
    btnacsort.setOnClickListener(new View.OnClickListener() {
        @Override
    	public void onClick(View view) {
    	        Intent myIntent = new Intent(getParent().getApplicationContext(), AutoCheckListSort.class);
    	        getParent().startActivityForResult(myIntent, AUTOCHECK_SORT);
            }
        });
    Button back = (Button)findViewById(R.id.btn_back);		//return to history page
	back.setOnClickListener(new View.OnClickListener() {
        @Override
		public void onClick(View view) {
        	 startActivityForResult(new Intent(view.getContext(), History.class), 0);
        }
    });
	doSortDisplay();
	
	final ListView aclv = getListView();
	aclv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				 // The radio buttons set what a tap does: select fetches the report for the row's
				 // VIN text, delete asks to remove the row by its _id text, and with neither
				 // checked nothing happens.
				 if (acbtnSelect.isChecked()){
				    	// Cleared so that a fresh tap can show a network warning again.
				    	networkwarningdisplayed=false;
				    	performGetAutoCheckReport(((TextView)view.findViewById(R.id.autocheckVIN)).getText().toString());
				       }
				 else if(acbtnDelete.isChecked()){
				            	   deleteConfirmation(((TextView)view.findViewById(R.id.id_autocheckentry)).getText().toString());
				                   }
				}
	});
	}
   
      /**
       * Returns false and warns once when no AUTOCHECK user ID is stored; pressing the button
       * finishes this activity. Otherwise it prunes old rows before returning true, so each call
       * from onCreate and onResume also cleans the table.
       */
      public boolean CheckAutoCheckfields(){
	    	SharedPreferences myPrefs=getSharedPreferences("myPrefs",MODE_PRIVATE);
	    	String acuid=myPrefs.getString("ACUID", "");
	    	
	    	if(acuid.length()==0) 
	    	{
	    	   if (!warningdisplayed){
	    		   warningdisplayed=true;
	    	   new AlertDialog.Builder(getParent())
           		.setTitle("AUTOCHECK CREDENTIALS  ")
           		.setMessage("Please enter AutoCheck User ID in Settings and then try again.")
           		.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					 finish();
				}
   				})
   				         .show();
	    	   }
	    	   return false;
	    	}
	    	doDeleteOldRecords();
	    	return true;
	 }
	
    /** Deletes saved AUTOCHECK rows older than 60 days. */
   protected void doDeleteOldRecords() {
		da.open();
		da.deleteOldAutoCheck();
		da.close();
   }
   
   /**
    * Rebuilds the adapter from a fresh cursor ordered by acselectedsort; startManagingCursor ties
    * the cursor's lifetime to this activity.
    */
   protected void doSortDisplay() {
		da.open();
		cur= da.getAutoCheckSortlist(acselectedsort);
		startManagingCursor(cur);
		mAdapter = new IconicAdapter();
		setListAdapter(mAdapter);
		da.close();
   }
 
   /**
    * On Yes the row is deleted by its _id text and the list is queried again; No only closes the
    * dialog.
    */
   private void deleteConfirmation(final String rowId){
    	new AlertDialog.Builder(getParent())
  		.setTitle("Delete Record")
 		.setMessage("Would you like to delete this AUTOCHECK Report entry?")
 		.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					da.open();
					da.deleteAutoCheck(rowId);
					da.close();
					doSortDisplay();
				}
			})
			      .setNegativeButton("No",null)
			      .show();
	   }
	 
	 @Override
	    protected void onResume() {
			super.onResume();
			// Stops here when the user ID is missing, so neither the list nor the lookup runs
			// without credentials.
			if (CheckAutoCheckfields())
			{
				doSortDisplay();												
				String storedVin=getSharedPreferences("myPrefs",MODE_PRIVATE).getString("fullvin","");
				// Only a full 17-character VIN triggers the lookup; an empty or partial stored
				// value is ignored.
				if(storedVin.length()==17 && loadReport ){
					SearchforVIN(storedVin);
				}
			}
		}
	    
	    @Override
		protected void onPause() {
			super.onPause();
			// Reset so that the next visit can warn again and auto-load the stored VIN.
			warningdisplayed=false;
			networkwarningdisplayed=false;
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
	
	public void setSortingOrder(final int orderBy) {
		// Cleared first so a following onResume does not look up the stored VIN again.
		loadReport = false;
		switch (orderBy) {
		case SORT_YEARMODEL:
			acselectedsort = "year";
			break;
		case SORT_REQDT:
			acselectedsort = "reqdate";
			break;
		case SORT_VIN:
			acselectedsort = "acVIN";
			break;
		case SORT_STATUS:
			acselectedsort = "vehistatus";
			break;
		// An unknown code keeps the current order and skips the redisplay, though loadReport stays
		// cleared.
		default:
			return;
		}
		doSortDisplay();
	}
		
 private void SearchforVIN(final String vin) {
	da.open();
		Cursor curfind= da.getAutoChecklistForVin(vin);
		int count = curfind.getCount();
		curfind.close();
		da.close();
		// With no saved row the user is offered a purchase, unless a network warning already
		// showed; with saved rows the download starts at once, for example a count of 2 goes
		// straight to performGetAutoCheckReport.
		if (count==0 && !networkwarningdisplayed){
			new AlertDialog.Builder(getParent())
      		.setTitle("AUTOCHECK REPORT")
     		.setMessage("Would you like to purchase an AUTOCHECK Report for this vehicle?")
     		.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					 performGetAutoCheckReport(vin);
				}
			})	 .setNegativeButton("No",null)
			      	      .show();
		} else if (count>0) {
		    performGetAutoCheckReport(vin);
		}
	} 
	
 @Override
 protected Dialog onCreateDialog(int id) {
		if(id==DIALOG_ID) {
		    // Built on the parent's window, since this activity runs inside a tab group; the user
		    // may cancel it.
		    ProgressDialog dialog = new ProgressDialog(getParent());
		    dialog.setMessage("AUTOCHECK Report loading from server.Please wait...");
		    dialog.setCancelable(true);
		    return dialog;
		}
		return super.onCreateDialog(id);
	}
	
	/**
	 * Each call creates a new DoUpdate, because an AsyncTask instance executes only once.
	 */
	public void performGetAutoCheckReport(String vin) {
		DoUpdate doReport = new DoUpdate();
		doReport.storedVin = vin;
		doReport.execute("Update");
	}
	
	/** AsyncTask that downloads an AUTOCHECK report. */
	private class DoUpdate extends AsyncTask<String, String, String> {
		/**
		 * Counts failed connection attempts for the retry in pullAutoCheckReport; a success resets
		 * it to zero.
		 */
		int urlConnectionTimeoutCount;
		StringBuffer fullReport=new StringBuffer();
		String storedVin = "";
		String year = "";
		String model = "";
		String uid = "";
		String pswd = "";
		String vehicleStatus="";
		
		@Override
		protected void onPreExecute() {
			// Preferences are read here on the UI thread before doInBackground uses them.
			showDialog(DIALOG_ID);
			dialogDismissed = false;
			SharedPreferences myPrefs=getSharedPreferences("myPrefs",MODE_PRIVATE);
			uid=myPrefs.getString("ACUID","");
			pswd=myPrefs.getString("ACPSWD", "");
			year = myPrefs.getString("historyyear","");
			model = myPrefs.getString("historymodel","");
		}

		@Override
		protected String doInBackground(String... args) {
			 if (checkInternet()) { 
				 pullAutoCheckReport();
				 return "report";
			 }
			 // Without a connection nothing is fetched, and onPostExecute reports the network as
			 // unavailable.
			 autoCheckReportPulled = false;
			 return null;
		 }

		      private void pullAutoCheckReport() {
					InputStream is = null;
					try{
						String autoCheckReportURL=getSharedPreferences("myPrefs",MODE_PRIVATE).getString("autoCheckReportURL", "");
						// Set before connecting, so any later failure is reported as an
						// unavailable report, not as a missing network.
						autoCheckReportPulled=true;
						// The stored prefix is followed directly by the VIN, then the user and
						// password parameters, both URL-encoded as UTF-8.
						URL url = new URL(autoCheckReportURL+storedVin+"&user="+URLEncoder.encode(uid, "UTF-8")+"&pwd="+URLEncoder.encode(pswd, "UTF-8"));
						URLConnection ucon = url.openConnection();
				        // Ten-second limits for connecting and for each read.
				        ucon.setConnectTimeout(10000);
				        ucon.setReadTimeout(10000);
				        is = ucon.getInputStream();
				        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				        dbf.setValidating(false);
				        Document d  = dbf.newDocumentBuilder().parse(is);
						fullReport.append(d.getElementsByTagName("fullreport").item(0).getTextContent());
				        // Drops the first 16 characters of the report text before it is shown.
				        fullReport.replace(0,16,"");
				        // Status codes as in CarfaxList: 100, 50 and 25 flag problems; otherwise the number of owners
				        if (indicator(d, "bbg_indicator").equalsIgnoreCase("N") || indicator(d, "bbg_indicator").equalsIgnoreCase("D")) {
				        	// Chosen when bbg_indicator is N or D, ahead of every other flag; for
				        	// example, N together with an accident flag still gives 100.
				        	vehicleStatus="100";
				        } else if (indicator(d, "accident_indicator").equalsIgnoreCase("Y") || indicator(d, "damage_indicator").equalsIgnoreCase("Y")
				        		|| indicator(d, "frame_damage_indicator").equalsIgnoreCase("Y") || indicator(d, "major_problem_indicator").equalsIgnoreCase("Y")
				        		|| indicator(d, "total_loss_indicator").equalsIgnoreCase("Y") || indicator(d, "airbag_deployment_indicator").equalsIgnoreCase("Y")
				        		|| indicator(d, "odometer_rollback_indicator").equalsIgnoreCase("Y")) {
				        	vehicleStatus="50";
				        } else if (indicator(d, "manufacturer_recall_indicator").equalsIgnoreCase("Y")) {
				        	vehicleStatus="25";
				        } else {
				        	// With no flags set, the status is the owner count text; for example,
				        	// 2 owners gives "2", which IconicAdapter shows with its second rating
				        	// icon.
				        	vehicleStatus=indicator(d, "number_of_owners");
				        }
						urlConnectionTimeoutCount=0;
					}catch(IOException e){
						// retry on connection errors, at most three attempts
						urlConnectionTimeoutCount++;
						if(urlConnectionTimeoutCount<3) pullAutoCheckReport();
					}
					catch(Exception e){
						// Parse errors and missing tags end up here; they are only logged, with no
						// retry.
						Log.d("AutoCheckList", "Error: " + e);
					}
					finally{
						if (is != null) {
							try { is.close(); } catch (IOException e) { }
						}
					}
				}

		private String indicator(Document d, String tag) {
			// Text of the first element with this tag; a missing tag or an empty element throws,
			// and the caller's generic catch logs it.
			return d.getElementsByTagName(tag).item(0).getFirstChild().getNodeValue();
		}

		private boolean checkInternet() {
			ConnectivityManager connManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connManager.getActiveNetworkInfo(); 
			// True only when there is an active network and it reports itself as connected.
			return networkInfo != null && networkInfo.isConnected();
		}

		@Override
		protected void onPostExecute(String result) {
			if (!dialogDismissed) {
				dismissDialog(DIALOG_ID);
				dialogDismissed = true;
			}
			// Success needs a download attempt and more than 100 characters of report text; a
			// shorter report counts as a failure.
			if(autoCheckReportPulled && fullReport.length()>100){
				da.open();
				Cursor curfind= da.getAutoChecklistForVin(storedVin);
				// A row is inserted only when the VIN has none, so repeated downloads do not
				// duplicate entries; the saved date is today.
				if(curfind.getCount()==0){
					da.insertAutoCheckTable(year, model, storedVin,(new Date(Calendar.getInstance().getTime().getTime())), vehicleStatus);
				}
				curfind.close();
				da.close();
		        Intent myIntent = new Intent(getApplicationContext(), AutoCheckWebView.class);
		        myIntent.putExtra("autocheckReport", fullReport.toString());
		        myIntent.putExtra("autocheckvin", storedVin);
		        // The web view is started inside AutoCheckTab's group, and its window replaces the
		        // current view within the tab.
		        View view = AutoCheckTab.group.getLocalActivityManager().startActivity("AutoCheckWebView", myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
		        AutoCheckTab.group.replaceView(view);
			} else if(!networkwarningdisplayed){
				networkwarningdisplayed=true;
				Intent myIntent = new Intent(getParent().getApplicationContext(), Message.class);
				if (autoCheckReportPulled) {
					myIntent.putExtra("MessageHeader", "Report Unavailable");
					myIntent.putExtra("Message", "Unable to get the AUTOCHECK Report now. Please try again later.");
				} else {
					myIntent.putExtra("MessageHeader", "Network Unavailable");
					myIntent.putExtra("Message", "The Device is not connected to "
			                   +"the internet now. Please try again when you have internet connection available.");
				}
				getParent().startActivityForResult(myIntent, NO_NETWORK);
			}
		} 
	}
	
	/**
	 * Icons for statuses 1 to 9, indexed by status minus one.
	 */
	static final int[] RATING_ICONS = { R.drawable.autocheckratingicon1, R.drawable.autocheckratingicon2, R.drawable.autocheckratingicon3,
		R.drawable.autocheckratingicon4, R.drawable.autocheckratingicon5, R.drawable.autocheckratingicon6, R.drawable.autocheckratingicon7,
		R.drawable.autocheckratingicon8, R.drawable.autocheckratingicon9 };

	 class IconicAdapter extends SimpleCursorAdapter {
		IconicAdapter() {
		super(AutoCheckList.this.getApplicationContext(), R.layout.savedautochecktabentry, AutoCheckList.this.cur, AutoCheckList.this.columns, AutoCheckList.this.to);
	}
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row=super.getView(position, convertView, parent);
			     // super.getView has moved the shared cursor to this row, so the status read here
			     // belongs to it.
			     int status = cur.getInt(cur.getColumnIndex("vehistatus"));
			     int icon = 0;
			     // Example mapping: 100, 50 and 25 each get their own icon, 3 gives
			     // RATING_ICONS[2], and any other value leaves icon at 0.
			     if(status==100) icon = R.drawable.autocheckratingicon1l;
			     else if(status==50) icon = R.drawable.autocheckratingicon4l;
			     else if(status==25) icon = R.drawable.autocheckrecall;
			     else if(status>=1 && status<=9) icon = RATING_ICONS[status-1];
			     ((ImageView) row.findViewById(R.id.statusimgview1)).setImageResource(icon);
			     return row;
				}
	} 
}
