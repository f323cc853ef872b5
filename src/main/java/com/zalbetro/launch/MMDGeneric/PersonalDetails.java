/*
 * Runs a screen that collects a customer's first and last name, email, 10-digit phone and VIN,
 * prefills them from preferences, validates them and stores them back under the same keys. Saving
 * opens Details and Profile and posts a service-history request followed by a login request; both
 * requests build their URLs from those stored values. A second flow switches dealership: uiHandler
 * runs LOAD_CONFIGURATION, which may open a dealer picker built by loadMultiappSetup and loadlist.
 * A pick in onItemClick leads to loadConfiguration, then LOAD_INVENTORY and loadInventory. Network
 * calls go to XHTTPService by intent, and replies return through onRestResult and onRestError,
 * which post onward to the handlers.
 */
package com.zalbetro.launch.MMDGeneric;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.zalbetro.deus.activity.BaseActivity;
import com.zalbetro.deus.activity.CustomListViewAdapter;
import com.zalbetro.deus.activity.RowItem;
import com.zalbetro.deus.rest.XHTTPService;
import com.zalbetro.deus.utils.Logger;
import com.zalbetro.deus.utils.MMDGenericPreferences;
import com.zalbetro.deus.utils.MMDGenericPreferences.Key;
import com.zalbetro.deus.utils.XMLParser;
import com.scanner.CaptureActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PersonalDetails extends BaseActivity implements
		OnItemClickListener  {
	/**
	 * Set from the appconfig count in loadMultiappSetup and written back to preferences when a
	 * dealer is picked in onItemClick.
	 */
	String dealeshipCount;
	public String fname;
	public String lname;
	public String email;
	public String phone;
	public String vin;
	/**
	 * Message codes handled by uiHandler; the literal 100 is also used there, to replace the
	 * progress text with msg.obj.
	 */
	public static final int LOAD_CONFIGURATION = 20;
	public static final int LOAD_INVENTORY = 21;
	public static final int LOAD_SERVICE_DETAILS = 22;
	public static final int LOGIN_WITH_PERSONAL_DETAILS = 23;
	/**
	 * Request code for the scanner activity started in invokeScanner.
	 */
	private static final int VIN = 1;
	/**
	 * Row count for loadlist; loadlist reads indexes 0 to dealercount - 1 of the three lists
	 * below.
	 */
	int dealercount;
	/**
	 * Dealership name captured when the change button is pressed; LOAD_INVENTORY compares the
	 * current name against it to decide whether inventory must be fetched again.
	 */
	String dealername_old;
	/**
	 * Parallel lists filled by loadMultiappSetup: index i of each describes the same dealer, and
	 * onItemClick reads them by the picked row's position.
	 */
	ArrayList<String> dealerName_list = new ArrayList<String>();
	ArrayList<String> dealerConfigFileName_list = new ArrayList<String>();
	ArrayList<Integer> dealerSelectionImage_list = new ArrayList<Integer>();
	Dialog dialog;
	ListView listView;
	List<RowItem> rowItems;
	
	private EditText vins;
	/**
	 * Extras Bundle passed to the scanner activity in invokeScanner.
	 */
	private Bundle msg;
	private SharedPreferences.Editor prefsEditor;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personaldetails);

		// The field is null on a newly created instance, so this creates the Bundle that
		// invokeScanner fills later.
		if (msg == null)
			msg = new Bundle();
		else
			msg = getIntent().getExtras();
		
		// updateUsage is called only when isOnline finds a connected active network.
		if(isOnline())
			updateUsage("1");

		Button scan = (Button) this.findViewById(R.id.scanvin);
		scan.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				invokeScanner();
			}
		});

		vins = (EditText) findViewById(R.id.vinValue);
		EditText nam1 = (EditText) findViewById(R.id.fnameValue);
		// Prefill reads the same preference keys that the save button writes, so values saved
		// earlier reappear on the next visit.
		nam1.setText(MMDGenericPreferences.readString(this, "FNAME", ""));
		EditText nam2 = (EditText) findViewById(R.id.lnameValue);
		nam2.setText(MMDGenericPreferences.readString(this, "LNAME", ""));
		EditText nam3 = (EditText) findViewById(R.id.emailValue);
		nam3.setText(MMDGenericPreferences.readString(this, "EMAIL", ""));
		EditText nam4 = (EditText) findViewById(R.id.phoneValue);
		nam4.setText(MMDGenericPreferences.readString(this, "PHONE", ""));
		EditText nam5 = (EditText) findViewById(R.id.vinValue);
		nam5.setText(MMDGenericPreferences.readString(this, "PDVIN", ""));

		Button next = (Button) findViewById(R.id.imgbtn1);
		next.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
		
		String dealeshipCount=MMDGenericPreferences.readString(getApplicationContext(), Key.DEALERSHIPCOUNT, "");
		Log.v("KK AHH!!!", "dealeshipCount:"+dealeshipCount);
		int dealercount=Integer.parseInt(dealeshipCount);
		// A count of 1 hides the change-dealership button and any count above 1 shows it; for 0 or
		// a negative count the layout's own visibility is kept.
		if(dealercount==1)
		{
			((Button) findViewById(R.id.changedealershipbtn)).setVisibility(View.GONE);
		}
		else if(dealercount > 1)
		{
			((Button) findViewById(R.id.changedealershipbtn)).setVisibility(View.VISIBLE);	
		}
		Button changeDealershipbtn = (Button) this.findViewById(R.id.changedealershipbtn);
		changeDealershipbtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Recorded before the configuration flow so that LOAD_INVENTORY can later tell
				// whether the user picked a different dealership.
				dealername_old=MMDGenericPreferences.readString(getApplicationContext(), Key.DEALERSHIPNAME, "");
				if(MMDGenericPreferences.isOnline(getApplicationContext()))
				{
					// Goes through uiHandler, so the date check and any picker dialog run on the
					// handler's thread after this click returns.
					uiHandler.obtainMessage(LOAD_CONFIGURATION).sendToTarget();
				}
				else
				{
					showDialog(ERROR_DIALOG);
				}
			}
		});
		
		Button btnlogin = (Button) this.findViewById(R.id.save);
		btnlogin.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				EditText fname1 = (EditText) findViewById(R.id.fnameValue);
				fname = fname1.getText().toString();

				EditText Lname1 = (EditText) findViewById(R.id.lnameValue);
				lname = Lname1.getText().toString();

				EditText email2 = (EditText) findViewById(R.id.emailValue);
				email = email2.getText().toString();

				EditText phone3 = (EditText) findViewById(R.id.phoneValue);
				phone = phone3.getText().toString();

				EditText vin1 = (EditText) findViewById(R.id.vinValue);

				// The VIN is upper-cased before its length is checked and before it is saved.
				vin = vin1.getText().toString().toUpperCase();

				// Saving is refused unless both names are non-empty, the email matches, the phone
				// has exactly 10 characters and the VIN has 10 or 17; for example a 17-character
				// VIN with phone "5551234567" passes, but an 11-digit phone fails.
				if (fname.length() <= 0 || lname.length() <= 0
						|| isValidEmail(email) == false || phone.length() != 10
						|| (vin.length() != 10 && vin.length() != 17)) {
					showToast("Please enter valid details.");
					return;
				}

				// Values are committed here before anything else, because loadServiceDetails and
				// loginWithPersonalDetails read them from preferences rather than from these
				// fields.
				prefsEditor = MMDGenericPreferences.getEditor(PersonalDetails.this);

				prefsEditor.putString("FNAME", fname);
				prefsEditor.putString("LNAME", lname);
				prefsEditor.putString("EMAIL", email);
				prefsEditor.putString("PHONE", phone);
				prefsEditor.putString("PDVIN", vin);
				prefsEditor.putString("BBDbase", "Update");
				prefsEditor.putBoolean("carfax", true);
				prefsEditor.commit();

				// Reports success to any caller that started this screen for a result.
				setResult(RESULT_OK);

				Intent intent = new Intent(getBaseContext(), Details.class);

				// These extra names differ from the preference keys above, for example "fNAME"
				// versus "FNAME".
				intent.putExtra("fNAME", fname);
				intent.putExtra("lNAME", lname);
				intent.putExtra("eEMAIL", email);
				intent.putExtra("pHONE", phone);
				intent.putExtra("pdvIN", vin);
				startActivity(intent);

				Intent myIntent = new Intent(v.getContext(), Profile.class);
				startActivity(myIntent);
				// The message is handled after this click returns; LOAD_SERVICE_DETAILS then posts
				// LOGIN_WITH_PERSONAL_DETAILS, so both requests start one after the other without
				// waiting for the first reply.
				uiHandler.obtainMessage(LOAD_SERVICE_DETAILS)
						.sendToTarget();

			}

		});

		
	}

	public static final boolean isValidEmail(CharSequence target) {
		if (target == null) {
			return false;
		} else {
			return Patterns.EMAIL_ADDRESS.matcher(target)
					.matches();
		}
	}

	public void onLongClick(View v) {
		
	}
	
	
	/**
	 * Builds the login URL from stored preferences and posts it directly with the Apache client on
	 * the calling thread; the response is ignored and failures are only printed.
	 */
	public void postLoginDirectly() {
		String APPVERSION = MMDGenericPreferences.readString(this, "APPVERSION", "");
		String CARRIER = MMDGenericPreferences.readString(this, "CARRIER", "");
		String OSVERSION = MMDGenericPreferences.readString(this, "OSVERSION", "");
		String DEVICETYPE = "Android";
		String TIMEZONE = MMDGenericPreferences.readString(this, "TIMEZONE", "");
		
		String FNAME = MMDGenericPreferences.readString(this, "FNAME", "");
		String LNAME = MMDGenericPreferences.readString(this, "LNAME", "");
		String EMAIL = MMDGenericPreferences.readString(this, "EMAIL", "");
		String PHONE = MMDGenericPreferences.readString(this, "PHONE", "");
		String VIN = MMDGenericPreferences.readString(this, "PDVIN", "");
		String REGISTRATIONID =MMDGenericPreferences.readString(this, "REGISTRATIONID", "");
		String userLoginURL=MMDGenericPreferences.readString(this, "userLoginURL", "");
		String dealerId=MMDGenericPreferences.readString(this, "dealerId", "");

		// dealerId is appended right after userLoginURL with no separator, so the stored URL
		// supplies whatever comes before the dealer id; none of the values here are
		// percent-encoded.
		String read_url = userLoginURL + dealerId
				+ "&DEVICE_ID=" + Constants.GCM_DEVICEID
				+ "&FRST_NAME=" + FNAME
				+ "&LAST_NAME=" + LNAME
				+ "&VIN=" + VIN
				+ "&EMAIL=" + EMAIL
				+ "&PHONE=" + PHONE
				+ "&NOTIFY_ID=" + Constants.GCM_DEVICEID
				+ "&OS_VER=" + OSVERSION
				+ "&DEVICE_TYP=" + DEVICETYPE
				+ "&APP_VER=" + APPVERSION
				+ "&CARRIER_NAME=" + CARRIER
				+ "&DEVICE_ZONE=" + TIMEZONE
				+ "&DMS_CUST_ID=" +REGISTRATIONID;

		// Every space is removed from the whole URL, including spaces inside values, so a first
		// name "Mary Ann" is sent as "MaryAnn".
		String strreplace = read_url.replaceAll(" ", "");
		Logger.log("in the tester and th url isssssssssssssssssssssssssssssssssssssssssssssssssssssssss "+ strreplace);
		
		HttpClient httpclient = new DefaultHttpClient();

		HttpPost httppost = new HttpPost(strreplace);
		try {
			// Execute HTTP Post Request
			httpclient.execute(httppost);
			
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	
	
	/**
	 * Downloads the service history with a GET request and writes the body to service.xml in the
	 * parent of getFilesDir(), the app's data directory, overwriting any earlier copy.
	 */
	public void servicexmlview() {
		try {

			String fname = MMDGenericPreferences.readString(this, "FNAME","");

			String lname = MMDGenericPreferences.readString(this, "LNAME","");
			String vin = MMDGenericPreferences.readString(this, "PDVIN", "");

			String DEVICE_ID = MMDGenericPreferences.readString(this,"DeviceId", "");
			String CUST_ID = MMDGenericPreferences.readString(this,"CUST_ID", "");
			String dealerId = MMDGenericPreferences.readString(this,"dealerId", "");

			String serviceHistoryURL= MMDGenericPreferences.readString(this,"serviceHistoryURL", "");
			
			
			// Values are appended as stored, with no encoding, after serviceHistoryURL and the
			// dealer id.
			String urllink = serviceHistoryURL + dealerId
					+ "&VIN=" + vin 
					+ "&FIRST_NAME=" + fname
					+ "&LAST_NAME=" + lname
					+ "&CUST_ID=" +CUST_ID
					+ "&DEVICE_ID=" + DEVICE_ID;

			URL url = new URL(urllink);
			HttpURLConnection urlConnection = (HttpURLConnection) url
					.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.setDoOutput(true);

			// connect
			urlConnection.connect();
			// The nested try/finally blocks close the input stream, then the file, then the
			// connection, so each is released even if a read or write throws.
			try {

			// set the path where we want to save the file
			File SDCardRoot = getFilesDir().getParentFile();
			File file = new File(SDCardRoot, "service.xml");
			FileOutputStream fileOutput = new FileOutputStream(file);
			try {

			// Stream used for reading the data from the internet
			InputStream inputStream = urlConnection.getInputStream();
			try {

			// this is the total size of the file which we are downloading
			urlConnection.getContentLength();

			// bytes downloaded so far
			int bufferLength = 0;

			// read the data in bytes
			byte[] buffer = new byte[1024];

			// as long as we have an inputstream to read, the process in the
			// loop will be executed
			while ((bufferLength = inputStream.read(buffer)) > 0) {
				// add the data in the buffer to the file in the app data
				// directory
				fileOutput.write(buffer, 0, bufferLength);
				// count the bytes downloaded

			}
			} finally {
				inputStream.close();
			}
			} finally {
			// close the output stream when complete //
			fileOutput.close();
			}
			} finally {
				urlConnection.disconnect();
			}
		} catch (final MalformedURLException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reuses the activity's msg Bundle as the scanner's extras; the VIN comes back through
	 * onActivityResult.
	 */
	public void invokeScanner() {
		// launches the VIN scanner
		Intent myIntent = new Intent(this, CaptureActivity.class);
		msg.putBoolean("showCancel", true);
		msg.putString("license", "YOUR_SCANNER_LICENSE_KEY");
		myIntent.putExtras(msg);
		startActivityForResult(myIntent, VIN);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns when no data Intent comes back, as after a cancelled scan; requestCode and
		// resultCode are not checked, so any result carrying a "VehicleVin" extra fills the VIN
		// field.
		if (data == null) {
			return;
		}
		String decodedString = data.getStringExtra("VehicleVin");
		if (decodedString != null) {
			vins.setText(data.getStringExtra("VehicleVin"));
		}
	}

	@Override
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// True only when an active network exists and reports itself connected; no active network
		// gives false.
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {

		// Back closes this screen and opens Profile. Every other key gets the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			finish();
			Intent myIntent = new Intent(this, Profile.class);
			startActivity(myIntent);

			return false;

		}

		return super.onKeyDown(keyCode, msg);
	}
	
	/**
	 * The handler is created while the activity is being constructed, so its messages are handled
	 * on that thread's Looper; every multi-step flow on this screen moves forward by posting codes
	 * to it.
	 */
	public Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case DISMISSPROGRESS:
				// The dismiss call is guarded by getProcessDialogVisiblity, so a DISMISSPROGRESS
				// that arrives with no progress dialog showing does nothing.
				if (getProcessDialogVisiblity())
					dismissDialog(PROGRESS_DIALOG);
				break;

			case LOAD_CONFIGURATION:
				long previousDate=MMDGenericPreferences.readLong(getApplicationContext(), Key.CONFIGFILEUPDATETIME, 0);
				Calendar mCalendar = Calendar.getInstance();
				SimpleDateFormat df1 = new SimpleDateFormat("dd-MMM-yyyy");
				SimpleDateFormat df2 = new SimpleDateFormat("dd-MMM-yyyy");
				String prevDate = df1.format(previousDate);
				String presentDate = df2.format(mCalendar.getTime());
				// Both times are formatted to a calendar day in the default time zone, so any two
				// times on the same day match, for example 09:00 and 18:30. As in SetupWizard, the
				// dealer picker is shown unless the configuration was already fetched today; the
				// default of 0 formats to the epoch day, so an unset time shows the picker.
				if(!prevDate.equals(presentDate))
				{
					loadMultiappSetup();
				}
				else
				{
					uiHandler.obtainMessage(LOAD_INVENTORY).sendToTarget();
				}
				break;

			case LOAD_INVENTORY:
				long previousDate_inventory=MMDGenericPreferences.readLong(getApplicationContext(), Key.INVENROTY_VEHICLE_LASTUPDATE, 0);
				Calendar mCalendar_inventory = Calendar.getInstance();
				SimpleDateFormat df1_inventory = new SimpleDateFormat("dd-MMM-yyyy");
				SimpleDateFormat df2_inventory = new SimpleDateFormat("dd-MMM-yyyy");
				String prevDate_inventory = df1_inventory.format(previousDate_inventory);
				String presentDate_inventory = df2_inventory.format(mCalendar_inventory.getTime());
				
				String newdealername=MMDGenericPreferences.readString(getApplicationContext(), Key.DEALERSHIPNAME, "");
				// The name is compared with the one recorded at the change-button click; picking
				// "South" over "north" stores "south", which differs, so inventory is fetched,
				// while a same-day run that skips the picker keeps the name and goes straight to
				// success.
				if(!newdealername.equals(dealername_old))
				{
					showDialog(PROGRESS_DIALOG);
					changeProgressMessage("Requesting for inventory from the server.");
					loadInventory();
				}
				else
					updateHandler.obtainMessage(START_NEXTACTIVITY_ONSUCCESS, "Inventory Saved Successfully.").sendToTarget();
				
				break;

			case LOAD_SERVICE_DETAILS:
				// The service-history request is started and the login message is posted at once,
				// so both progress messages are shown in quick succession.
				showDialog(PROGRESS_DIALOG);
				changeProgressMessage("Requesting for service information from the server.");
				loadServiceDetails();
				uiHandler.obtainMessage(LOGIN_WITH_PERSONAL_DETAILS)
						.sendToTarget();
				break;
			case LOGIN_WITH_PERSONAL_DETAILS:
				showDialog(PROGRESS_DIALOG);
				changeProgressMessage("Sending personal information to the server.");
				loginWithPersonalDetails();
				break;
				
			// Progress text update posted by onRestResult; msg.obj must be non-null because
			// toString is called on it.
			case 100:
				changeProgressMessage(msg.obj.toString());
				break;

			}
		}
	};

	/**
	 * Same URL as postLoginDirectly, but sent as a POST through XHTTPService so the reply reaches
	 * onRestResult or onRestError through mRestResultReceiver.
	 */
	private void loginWithPersonalDetails() {
		String APPVERSION = MMDGenericPreferences.readString(this, "APPVERSION", "");
		String CARRIER = MMDGenericPreferences.readString(this, "CARRIER", "");
		String OSVERSION = MMDGenericPreferences.readString(this, "OSVERSION", "");
		String DEVICETYPE = "Android";
		String TIMEZONE = MMDGenericPreferences.readString(this, "TIMEZONE", "");
		
		String FNAME = MMDGenericPreferences.readString(this, "FNAME", "");
		String LNAME = MMDGenericPreferences.readString(this, "LNAME", "");
		String EMAIL = MMDGenericPreferences.readString(this, "EMAIL", "");
		String PHONE = MMDGenericPreferences.readString(this, "PHONE", "");
		String VIN = MMDGenericPreferences.readString(this, "PDVIN", "");
		String REGISTRATIONID =MMDGenericPreferences.readString(this, "REGISTRATIONID", "");
		String userLoginURL=MMDGenericPreferences.readString(this, "userLoginURL", "");
		String dealerId=MMDGenericPreferences.readString(this, "dealerId", "");
		
		
		// Names, email and phone go through Uri.encode, so "Mary Ann" becomes "Mary%20Ann" and
		// keeps its space through the removal below; the VIN and device fields are appended raw.
		String read_url = userLoginURL + dealerId
				+ "&DEVICE_ID=" + Constants.GCM_DEVICEID
				+ "&FRST_NAME="+Uri.encode(FNAME)
				+ "&LAST_NAME="+Uri.encode(LNAME)
				+ "&VIN=" +VIN
				+ "&EMAIL=" + Uri.encode(EMAIL)
				+ "&PHONE=" + Uri.encode(PHONE)
				+ "&NOTIFY_ID=" + Constants.GCM_DEVICEID
				+ "&OS_VER=" + OSVERSION
				+ "&DEVICE_TYP=" + DEVICETYPE
				+ "&APP_VER=" + APPVERSION
				+ "&CARRIER_NAME=" + CARRIER
				+ "&DEVICE_ZONE=" + TIMEZONE
				+ "&DMS_CUST_ID=" +REGISTRATIONID;
				

		// Same rule as in postLoginDirectly: every space is removed, including spaces inside values.
		String strreplace = read_url.replaceAll(" ", "");
		
		if (strreplace != null) {
			Logger.log("Loading the Configuration" + strreplace);

			Intent configIntent = new Intent(this, XHTTPService.class);

			// Construct Params
			configIntent.setData(Uri.parse(strreplace));

			Bundle params = new Bundle();

			configIntent.putExtra(XHTTPService.EXTRA_HTTP_VERB, XHTTPService.POST);
			configIntent.putExtra(XHTTPService.EXTRA_PARAMS, params);
			configIntent.putExtra(XHTTPService.EXTRA_PARSE_CODE, XHTTPService.LOGIN_DETAILS_REQUEST_PARSECODE);
			configIntent.putExtra(XHTTPService.EXTRA_RESULT_RECEIVER, mRestResultReceiver);

			startService(configIntent);
		}
	}

	@Override
	protected void onRestError(int code) {
		super.onRestError(code);
		Logger.log("The rest Error received :");
		uiHandler.obtainMessage(DISMISSPROGRESS).sendToTarget();
		switch (code) {
		case XHTTPService.ERROR_URI_ENCODING:
			updateHandler.obtainMessage(SHOW_MESSAGE,
					"Invalid URI.").sendToTarget();
			break;

		case XHTTPService.ERROR_NETWORK:
			updateHandler.obtainMessage(SHOW_MESSAGE,
					"Please check the internet and try again.").sendToTarget();
			break;

		case XHTTPService.SERVICE_DETAILS_REQUEST_PARSECODE_FAILED:
			updateHandler.obtainMessage(SHOW_MESSAGE,
					"Error While parsing the config Request.").sendToTarget();
			break;

		default:
			updateHandler.obtainMessage(SHOW_MESSAGE,
					"Communication with the server failed").sendToTarget();
			break;

		}
	}
	
	/**
	 * Asks XHTTPService for the service history with a GET, tagged with
	 * SERVICE_DETAILS_REQUEST_PARSECODE; the first and last names are percent-encoded, the VIN and
	 * ids are not.
	 */
	private void loadServiceDetails()
	{
		String FNAME = MMDGenericPreferences.readString(this, "FNAME", "");
		String LNAME = MMDGenericPreferences.readString(this, "LNAME", "");
		String VIN = MMDGenericPreferences.readString(this, "PDVIN", "");
		// The device id is read from Key.DEVICEID, which onItemClick writes when a dealer is
		// picked.
		String DEVICE_ID = MMDGenericPreferences.readString(this, Key.DEVICEID, "");
		String CUST_ID = MMDGenericPreferences.readString(this,"CUST_ID", "");
		String dealerId = MMDGenericPreferences.readString(this,"dealerId", "");
		String serviceHistoryURL= MMDGenericPreferences.readString(this,"serviceHistoryURL", "");
		
		
		
		
		String urllink = serviceHistoryURL + dealerId
				+ "&VIN=" + VIN 
				+ "&FIRST_NAME=" + Uri.encode(FNAME)
				+ "&LAST_NAME=" + Uri.encode(LNAME)
				+ "&CUST_ID=" +CUST_ID
				+ "&DEVICE_ID=" + DEVICE_ID;

		if (urllink != null) {
			Logger.log("Loading the Configuration" + urllink);

			Intent configIntent = new Intent(this, XHTTPService.class);

			// Construct Params
			configIntent.setData(Uri.parse(urllink));

			Bundle params = new Bundle();
			configIntent.putExtra(XHTTPService.EXTRA_HTTP_VERB, XHTTPService.GET);

			configIntent.putExtra(XHTTPService.EXTRA_PARAMS, params);
			configIntent.putExtra(XHTTPService.EXTRA_PARSE_CODE, XHTTPService.SERVICE_DETAILS_REQUEST_PARSECODE);
			configIntent.putExtra(XHTTPService.EXTRA_RESULT_RECEIVER, mRestResultReceiver);
			startService(configIntent);
		}
	}
	
	
	/**
	 * Requests the dealer configuration from the URL stored by onItemClick; if no URL is stored
	 * the method does nothing and no request starts. A CONFIG_REQUEST_PARSECODE_SUCCESS result
	 * later triggers LOAD_INVENTORY.
	 */
	public void loadConfiguration()
	{
		String url=MMDGenericPreferences.readString(getApplicationContext(), Key.DEALERCONFIGFILEURL, null);

		if (url != null) {
			Logger.log("Loading the Configuration" + url);

			Intent configIntent = new Intent(this, XHTTPService.class);

			// Construct Params
			configIntent.setData(Uri.parse(url));

			Bundle params = new Bundle();
			configIntent.putExtra(XHTTPService.EXTRA_HTTP_VERB, XHTTPService.GET);

			configIntent.putExtra(XHTTPService.EXTRA_PARAMS, params);
			configIntent.putExtra(XHTTPService.EXTRA_PARSE_CODE, XHTTPService.CONFIG_REQUEST_PARSECODE);
			configIntent.putExtra(XHTTPService.EXTRA_RESULT_RECEIVER, mRestResultReceiver);
			startService(configIntent);
		}
	}
	
	/**
	 * Requests the vehicle inventory for the current dealer; does nothing when no inventory URL is
	 * stored.
	 */
	private void loadInventory()
	{
		String inventoryURL= MMDGenericPreferences.readString(getApplicationContext(), Key.VEHICLEINVENTORYURL, null);
		
		if (inventoryURL != null) {
			
			String dealerID=MMDGenericPreferences.readString(getApplicationContext(), Key.DEALERID, "");
			// The dealer id is appended with no separator, so the stored inventory URL supplies
			// everything before it.
			inventoryURL = inventoryURL + dealerID;

			Intent configIntent = new Intent(this, XHTTPService.class);

			// Construct Params
			configIntent.setData(Uri.parse(inventoryURL));

			Bundle params = new Bundle();
			configIntent.putExtra(XHTTPService.EXTRA_HTTP_VERB, XHTTPService.GET);

			configIntent.putExtra(XHTTPService.EXTRA_PARAMS, params);
			configIntent.putExtra(XHTTPService.EXTRA_PARSE_CODE, XHTTPService.INVENTORY_REQUEST_PARSECODE);
			configIntent.putExtra(XHTTPService.EXTRA_RESULT_RECEIVER, mRestResultReceiver);
			startService(configIntent);
		}
	}

	@Override
	protected void onRestResult(int code, String response) {
		super.onRestResult(code, response);
		Logger.log("The response code is " + code);
		switch (code) {
		case 200:
			Logger.log("Rest Success Received :::");
			uiHandler.obtainMessage(DISMISSPROGRESS).sendToTarget();
			break;

		case XHTTPService.CONFIG_REQUEST_PARSECODE:
			Logger.log("Rest Success Received :::");
			// Code 100 is handled by uiHandler to change the progress text while the configuration
			// is parsed.
			uiHandler.obtainMessage(100,
					"Parsing the configuration.").sendToTarget();
			break;

		case XHTTPService.CONFIG_REQUEST_PARSECODE_SUCCESS:
			Logger.log("Parsing Success Received :::");
			updateHandler.obtainMessage(SHOW_MESSAGE,
					"Configuration Saved Successfully.").sendToTarget();
			// Continues the chain: with a saved configuration, the inventory step runs next.
			uiHandler.obtainMessage(LOAD_INVENTORY).sendToTarget();
			break;
			
		case XHTTPService.INVENTORY_REQUEST_PARSECODE:
			Logger.log("Rest Success Received :::");
			uiHandler.obtainMessage(100,
					"Parsing the Inventory Data..").sendToTarget();
			break;
			
		case XHTTPService.INVENTORY_REQUEST_PARSECODE_SUCCESS:
			uiHandler.obtainMessage(DISMISSPROGRESS).sendToTarget();
			updateHandler.obtainMessage(START_NEXTACTIVITY_ONSUCCESS,
					"Application started in online mode.").sendToTarget();
			break;

		case 0:
			Logger.log("The rest Error received :");
			uiHandler.obtainMessage(DISMISSPROGRESS).sendToTarget();
			break;
		}
	}
	
	/**
	 * Reads /res/raw/appconfig.xml, takes the first appSetup element and, when it lists more than
	 * one dealership, fills the three parallel lists and opens the picker; any exception,
	 * including a non-numeric count, is caught and printed.
	 */
	public void loadMultiappSetup()
	{
		try 
		{  
			XMLParser parser = new XMLParser("/res/raw/appconfig.xml", false);
			Document doc = parser.getDocument();
			NodeList nlNodes = doc.getElementsByTagName("appSetup");
			Element appSetup_element = (Element) nlNodes.item(0);  
			dealeshipCount = parser.getValue(appSetup_element, "dealeshipCount");
			dealercount=Integer.parseInt(dealeshipCount);
			if(dealercount>1)
			{
				for(int i=0;i<dealercount;i++)
				{
					String dealerName=parser.getValue(appSetup_element, "dealerName"+i);
					String dealerConfigFileName=parser.getValue(appSetup_element, "dealerConfigFileName"+i);
					// The image name is turned into a drawable resource name, for example
					// "Logo_A.png" to "logo_a"; getIdentifier returns 0 when no drawable has that
					// name.
					String dealerSelectionImage=parser.getValue(appSetup_element, "dealerSelectionImage"+i).replaceAll(".png", "").toLowerCase();
					dealerName_list.add(dealerName);
					dealerConfigFileName_list.add(dealerConfigFileName);
					int resID = getResources().getIdentifier(dealerSelectionImage , "drawable", getPackageName());
					dealerSelectionImage_list.add(resID);
				}
				
				// With a count of 1 or less no rows are added and no picker is shown.
				loadlist();
			}
			Log.v("KK AHH!!!", "dealerName_list.get(i):"+dealerName_list.get(2));  
		}catch (Exception e) 
		{
			e.printStackTrace();
		}
    }
	
	/**
	 * Builds and shows the dealer picker dialog with one row per dealer in list order; this
	 * activity is the click listener, so the chosen row index goes to onItemClick.
	 */
	public void loadlist()
	{
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.multiappsselect);
		rowItems = new ArrayList<RowItem>();
        
		for(int i=0;i<dealercount;i++)
		{                 
			RowItem item = new RowItem(dealerSelectionImage_list.get(i), dealerName_list.get(i), dealerConfigFileName_list.get(i));               
			rowItems.add(item);        
			} // load the items to list        
			listView = (ListView) dialog.findViewById(R.id.list);        
			CustomListViewAdapter adapter = new CustomListViewAdapter(this,                 
					R.layout.multiappsselect_listitem, rowItems);        
			listView.setAdapter(adapter);        
			listView.setOnItemClickListener(this);           
			dialog.show();    
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, 
			int position, long id) 
    {    
		dialog.dismiss();
		// The position indexes the parallel lists in the same order as the dialog rows, so row 2
		// selects the dealer read as dealerName2 from appconfig.
		MMDGenericPreferences.writeString(getApplicationContext(), Key.DEALERSHIPCOUNT, dealeshipCount);
		
		// Write the Dealership name into the Generic Preferences
		String dealershipName=dealerName_list.get(position);
		// The name is stored lower-cased here for the comparison in LOAD_INVENTORY and in its
		// original case under DEALERSHIPNAMESINGLE.
		MMDGenericPreferences.writeString(getApplicationContext(), Key.DEALERSHIPNAME, dealershipName.toLowerCase());
		MMDGenericPreferences.writeString(getApplicationContext(), Key.DEALERSHIPNAMESINGLE, dealershipName);
		
		// Write the Dealership config file name into the Generic Preferences
		String dealershipConfigFileName=dealerConfigFileName_list.get(position);
		MMDGenericPreferences.writeString(getApplicationContext(), Key.DEALERCONFIGFILENAME, dealershipConfigFileName);
		
		// Write the Dealership config file url into the Generic Preferences
		String dealerconfigurl=Constants.configFileUrl+dealershipConfigFileName+".xml";
		Logger.log("The Dealership config file URL is"+dealerconfigurl);
		MMDGenericPreferences.writeString(getApplicationContext(), Key.DEALERCONFIGFILEURL, dealerconfigurl);
		
		// Write the DeviceID into the Generic Preferences
		String deviceID=MMDGenericPreferences.getDeviceId(getApplicationContext());
		MMDGenericPreferences.writeString(getApplicationContext(), Key.DEVICEID, deviceID);
		
		// The progress dialog stays up while the configuration request runs; onRestResult and
		// onRestError update or dismiss it.
		showDialog(PROGRESS_DIALOG);
		changeProgressMessage("Requesting for dealer configuration from the server.");
		loadConfiguration();
    }
}
