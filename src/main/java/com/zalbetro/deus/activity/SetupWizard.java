/*
 * Drives setup from the splash screen. When online, it decides at most once per calendar day
 * whether to reread the bundled appconfig.xml; otherwise it goes straight to the inventory check.
 * With several dealers the user picks one from a list, and the chosen dealer's configuration and
 * then the vehicle inventory are fetched through XHTTPService. Replies reach onRestResult and
 * onRestError through the inherited receiver, which post to uiHandler to change or dismiss the
 * progress dialog and to updateHandler to show alerts or open the home screen. When offline, only
 * the error dialog is shown.
 */
package com.zalbetro.deus.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalbetro.deus.rest.XHTTPService;
import com.zalbetro.deus.utils.Logger;
import com.zalbetro.deus.utils.MMDGenericPreferences;
import com.zalbetro.deus.utils.XMLParser;
import com.zalbetro.launch.MMDGeneric.Constants;
import com.zalbetro.launch.MMDGeneric.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Listens for clicks in the dealer picker built by loadlist.
 */
public class SetupWizard extends BaseActivity implements AdapterView.OnItemClickListener{

	/**
	 * This activity is the central point of configuring internal strings and
	 * DealerID for the corresponding Dealer.
	 * 
	 */

	String dealeshipCount;
	/**
	 * Parsed from dealeshipCount; sets the loop sizes in loadMultiappSetup and loadlist.
	 */
	int dealercount;

	public static final String TAG = SetupWizard.class.getSimpleName();

	/**
	 * Codes for uiHandler; 100 carries progress text in msg.obj.
	 */
	public static final int LOAD_CONFIGURATION = 20;

	public static final int LOAD_INVENTORY = 21;
	Dialog dialog;
	ListView listView;

	List<RowItem> rowItems;

	/**
	 * Parallel lists: index i in all three describes the same dealer, and onItemClick reads them
	 * by list position.
	 */
	ArrayList<String> dealerName_list = new ArrayList<String>();
	ArrayList<String> dealerConfigFileName_list = new ArrayList<String>();
	ArrayList<Integer> dealerSelectionImage_list = new ArrayList<Integer>();

	public Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			

			case DISMISSPROGRESS:
				// dismissDialog fails for a dialog id that was never shown, hence the visibility
				// check.
				if (getProcessDialogVisiblity()) {
					dismissDialog(PROGRESS_DIALOG);
				}
				break;

			case LOAD_CONFIGURATION:

				// The 0L default formats as a 1970 date, which never matches today, so the first
				// run always reloads.
				long previousDate = MMDGenericPreferences.readLong(
						getApplicationContext(),
						MMDGenericPreferences.Key.CONFIGFILEUPDATETIME, 0L);
				Calendar mCalendar = Calendar.getInstance();
				SimpleDateFormat df1 = new SimpleDateFormat("dd-MMM-yyyy");
				SimpleDateFormat df2 = new SimpleDateFormat("dd-MMM-yyyy");
				// Compares calendar days in the default time zone, not 24-hour spans: 23:59 one
				// day and 00:01 the next give different strings, so a reload follows.
				String prevDate = df1.format(previousDate);
				String presentDate = df2.format(mCalendar.getTime());
				// Reload the setup at most once per day
				if (!prevDate.equals(presentDate)) {
					loadMultiappSetup();
				} else {
					uiHandler.obtainMessage(LOAD_INVENTORY).sendToTarget();
				}

				break;

			case LOAD_INVENTORY:
				long previousDateInventory = MMDGenericPreferences
						.readLong(
								getApplicationContext(),
								MMDGenericPreferences.Key.INVENROTY_VEHICLE_LASTUPDATE,
								0L);

				Calendar mCalendarInventory = Calendar.getInstance();
				SimpleDateFormat df1Inventory = new SimpleDateFormat(
						"dd-MMM-yyyy");
				SimpleDateFormat df2Inventory = new SimpleDateFormat(
						"dd-MMM-yyyy");
				String prevDateInventory = df1Inventory
						.format(previousDateInventory);
				String presentDateInventory = df2Inventory.format(mCalendarInventory
						.getTime());
				if (!prevDateInventory.equals(presentDateInventory)) {
					// The progress dialog stays up until inventory parse success or an error
					// dismisses it.
					showDialog(PROGRESS_DIALOG);
					changeProgressMessage("Requesting for inventory from the server.");
					loadInventory();

				} else {
					// Inventory was already fetched today, so the request is skipped; the text in
					// obj is ignored by START_NEXTACTIVITY_ONSUCCESS.
					updateHandler
							.obtainMessage(START_NEXTACTIVITY_ONSUCCESS,
									"Inventory Saved Successfully.")
							.sendToTarget();
				}
				break;

			case 100:
				changeProgressMessage(msg.obj.toString());
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Built before any showDialog call, because onCreateDialog only returns these cached
		// instances.
		buildProgressDialog(R.string.LoadConfiguration);
		buildErrorDialog(R.string.error_dialog, this);

		/** Set the content view for the setup activity */
		setContentView(R.layout.splashscrn);

		/** If the device is online then we get the latest configuration file */
		if (MMDGenericPreferences.isOnline(getApplicationContext())) {
			// Posted rather than run directly, so it executes after onCreate returns.
			uiHandler.obtainMessage(LOAD_CONFIGURATION).sendToTarget();
		} else {
			showDialog(ERROR_DIALOG);
		}
	}

	/**
	 * Load the configuration from the Web
	 */
	public void loadConfiguration() {

		// Set by MMDGenericApplication.loadSetup or by onItemClick; with no saved URL, no request
		// is sent.
		String url = MMDGenericPreferences.readString(
				getApplicationContext(), MMDGenericPreferences.Key.DEALERCONFIGFILEURL, null);
		if (url != null) {

			Logger.log("Loading the Configuration" + url);

			Intent configIntent = new Intent(this, XHTTPService.class);
			configIntent.setData(Uri.parse(url));
			Bundle params = new Bundle();
			configIntent.putExtra(XHTTPService.EXTRA_HTTP_VERB,
					XHTTPService.GET);
			configIntent.putExtra(XHTTPService.EXTRA_PARAMS, params);
			// XHTTPService sends this code back as resultCode, so it selects the case in
			// onRestResult.
			configIntent.putExtra(XHTTPService.EXTRA_PARSE_CODE,
					XHTTPService.CONFIG_REQUEST_PARSECODE);
			configIntent.putExtra(XHTTPService.EXTRA_RESULT_RECEIVER,
					mRestResultReceiver);
			startService(configIntent);
		}
	}

	/**
	 * Load the inventory from the Server.
	 */
	private void loadInventory() {

		String inventoryURL = MMDGenericPreferences.readString(
				getApplicationContext(), MMDGenericPreferences.Key.VEHICLEINVENTORYURL,
				null);
		if (inventoryURL != null) {
			// The dealer id is appended directly: URL "V" and dealer "12" give "V12".
			String s = inventoryURL+MMDGenericPreferences.readString(getApplicationContext(),
					MMDGenericPreferences.Key.DEALERID, "");
			 inventoryURL = s;
			Intent configIntent = new Intent(this, XHTTPService.class);
			configIntent.setData(Uri.parse(inventoryURL));
			Bundle params = new Bundle();
			configIntent.putExtra(XHTTPService.EXTRA_HTTP_VERB,
					XHTTPService.GET);
			configIntent.putExtra(XHTTPService.EXTRA_PARAMS, params);
			configIntent.putExtra(XHTTPService.EXTRA_PARSE_CODE,
					XHTTPService.INVENTORY_REQUEST_PARSECODE);
			configIntent.putExtra(XHTTPService.EXTRA_RESULT_RECEIVER,
					mRestResultReceiver);
			startService(configIntent);
		}

	}

	@Override
	protected void onRestResult(int code, String response) {
		super.onRestResult(code, response);
		Logger.log("The response code is " + code);
		// The bare parse code only updates the progress text; the matching _SUCCESS code triggers
		// the next step.
		switch (code) {
		case XHTTPService.CONFIG_REQUEST_PARSECODE:
			Logger.log("Rest Success Received :::");
			uiHandler.obtainMessage(100,
					"Parsing the configuration.").sendToTarget();
			break;

		case 0:
			Logger.log("The rest Error received :");
			uiHandler.obtainMessage(DISMISSPROGRESS).sendToTarget();

			break;

		case XHTTPService.CONFIG_REQUEST_PARSECODE_SUCCESS:
			Logger.log("Parsing Success Received :::");
			updateHandler.obtainMessage(SHOW_MESSAGE,
					"Configuration Saved Successfully.").sendToTarget();
			// Goes to the inventory check, which skips the request if inventory was already
			// fetched today.
			uiHandler.obtainMessage(LOAD_INVENTORY).sendToTarget();
			break;
		case XHTTPService.INVENTORY_REQUEST_PARSECODE:

			Logger.log("Rest Success Received :::");
			uiHandler.obtainMessage(100,
					"Parsing the Inventory Data..").sendToTarget();

			break;

		case XHTTPService.INVENTORY_REQUEST_PARSECODE_SUCCESS:
			// Both steps are posted to main-thread handlers, so the dialog is dismissed before the
			// home screen opens.
			uiHandler.obtainMessage(DISMISSPROGRESS).sendToTarget();
			updateHandler.obtainMessage(START_NEXTACTIVITY_ONSUCCESS,
					"Application started in online mode.").sendToTarget();
			break;

		case 200:
			Logger.log("Rest Success Received :::");
			uiHandler.obtainMessage(DISMISSPROGRESS).sendToTarget();
			break;
		}

	}

	@Override
	protected void onRestError(int code) {
		super.onRestError(code);
		Logger.log("The rest Error received :");
		// Every error dismisses progress first. Although default comes first, Java still uses it
		// only for codes with no other case.
		uiHandler.obtainMessage(DISMISSPROGRESS).sendToTarget();

		switch (code) {
		default:
			updateHandler.obtainMessage(SHOW_MESSAGE,
					"Communication with the server failed")
					.sendToTarget();
			break;
		case XHTTPService.ERROR_NETWORK:
			updateHandler.obtainMessage(SHOW_MESSAGE,
					"Please check the internet and try again.").sendToTarget();
			break;
		case XHTTPService.ERROR_URI_ENCODING:
			updateHandler.obtainMessage(SHOW_MESSAGE, "Invalid URI.")
					.sendToTarget();
			break;
		case XHTTPService.CONFIG_REQUEST_PARSECODE_FAILED:
			updateHandler.obtainMessage(SHOW_MESSAGE,
					"Error While parsing the config Request.").sendToTarget();
			break;
		case XHTTPService.INVENTORY_REQUEST_PARSECODE_FAILED:
			updateHandler.obtainMessage(SHOW_MESSAGE,
					"Error While parsing the Inventory Request.")
					.sendToTarget();
			break;
		}
	}
	
	
	 /**
	  * Reads the dealer count and per-dealer tags suffixed by index; with count 3 it reads
	  * dealerName0 to dealerName2. With more than one dealer it fills the lists and shows the
	  * picker. With exactly one, it requests the configuration at the URL the application stored.
	  * Any exception, including a count that is not a number, is printed and swallowed.
	  */
	 public void loadMultiappSetup(){
    	
		try 
		{
			/**
			 * Load the config file
			 */

			XMLParser xmlParser = new XMLParser(
					"/res/raw/appconfig.xml", false); 
			Document document = xmlParser.getDocument(); 
			Element e = (Element) document.getElementsByTagName("appSetup").item(0);
			dealeshipCount = xmlParser.getValue(e, "dealeshipCount");	
			dealercount = Integer.parseInt(dealeshipCount);
			if(dealercount>1){
			for(int i=0; i<dealercount; i++){
				String dealerName = xmlParser.getValue(e, "dealerName"+i);
				String dealerConfigFileName = xmlParser.getValue(e, "dealerConfigFileName"+i);
				String dealerSelectionImage = xmlParser.getValue(e, "dealerSelectionImage"+i);
				// replaceAll takes a regex, so "." matches any character; "Logo.png" becomes
				// "logo".
				dealerSelectionImage = dealerSelectionImage.replaceAll(".png", "").toLowerCase();
				
				dealerName_list.add(dealerName);
				dealerConfigFileName_list.add(dealerConfigFileName);
				
				// getIdentifier gives 0 when no drawable has that name.
				int resID = getResources().getIdentifier(dealerSelectionImage , "drawable", getPackageName());
				dealerSelectionImage_list.add(resID);
			}
			loadlist();
			
			
			
			} else if(dealercount==1){
				showDialog(PROGRESS_DIALOG);
				loadConfiguration();
				changeProgressMessage("Requesting for dealer configuration from the server.");

			}
			
			Log.v("KK AHH!!!", "dealerName_list.get(i):"+dealerName_list.get(2));
		}
			
			catch(Exception e) {
					e.printStackTrace();
			}
	 }
	 
	 
	 /**
	  * Builds a dialog without a title bar that shows one RowItem per dealer from the parallel
	  * lists; clicks return to onItemClick.
	  */
	 public void loadlist(){
		 
		 	dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.multiappsselect);
	 
			rowItems = new ArrayList<RowItem>();
			 for (int i = 0; i < dealercount; i++) {
		            RowItem item = new RowItem(dealerSelectionImage_list.get(i), dealerName_list.get(i), dealerConfigFileName_list.get(i));
		            rowItems.add(item);
		        }
			 listView = (ListView) dialog.findViewById(R.id.list);
			 CustomListViewAdapter adapter = new CustomListViewAdapter(this,
					 R.layout.multiappsselect_listitem, rowItems);
			 listView.setAdapter(adapter);
			 listView.setOnItemClickListener(this);
			 dialog.show();
	 }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Saves the picked dealer under the same keys loadSetup uses, so loadConfiguration reads
		// this dealer's URL; position 1 takes entry 1 of each list.
		dialog.dismiss();
		MMDGenericPreferences
		.writeString(
				getApplicationContext(),
				MMDGenericPreferences.Key.DEALERSHIPCOUNT,
				dealeshipCount);
		String dealershipName = dealerName_list.get(position);
		MMDGenericPreferences
		.writeString(
				getApplicationContext(),
				MMDGenericPreferences.Key.DEALERSHIPNAME,
				dealershipName.toLowerCase());
		MMDGenericPreferences
		.writeString(
				getApplicationContext(),
				MMDGenericPreferences.Key.DEALERSHIPNAMESINGLE,
				dealershipName);
		
		String dealershipConfigFileName = dealerConfigFileName_list.get(position);
		MMDGenericPreferences.writeString(getApplicationContext(),
				MMDGenericPreferences.Key.DEALERCONFIGFILENAME,
				dealershipConfigFileName);
		
		String dealerconfigurl = Constants.configFileUrl
				+ dealershipConfigFileName + ".xml";
		
		Logger.log("The Dealership config file URL is"
				+ dealerconfigurl);
		MMDGenericPreferences.writeString(getApplicationContext(),
				MMDGenericPreferences.Key.DEALERCONFIGFILEURL,
				dealerconfigurl);
		
		MMDGenericPreferences.writeString(getApplicationContext(),
				MMDGenericPreferences.Key.DEVICEID,
				MMDGenericPreferences
						.getDeviceId(getApplicationContext()));
		// The dialog must be showing before changeProgressMessage, which only updates a visible
		// dialog.
		showDialog(PROGRESS_DIALOG);
		changeProgressMessage("Requesting for dealer configuration from the server.");
		loadConfiguration();
	}

}
