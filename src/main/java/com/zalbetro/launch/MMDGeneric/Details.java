/*
 * Gates a list of three vehicle-history screens behind a device authorization kept in the
 * "myPrefs" preferences. onCreate shows the list only when AUTHENTICATED is "YES". Otherwise it
 * shows an empty list and a button that starts the scanner. A scan result comes back through
 * onActivityResult, which stores the scanned value in auth_id and calls
 * requestDeviceAuthorization. That method posts through getXML, parses the reply, writes DEALER,
 * AUTHENTICATED and AUTHORIZARTION_NUMBER back to the same preferences, and switches the list and
 * text field to match. The HTTP call runs synchronously on the UI thread.
 */
package com.zalbetro.launch.MMDGeneric;

import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.scanner.CaptureActivity;
import com.zalbetro.deus.utils.XMLParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Details extends ListActivity {

	/**
	 * Row labels in the order onListItemClick expects: position 0 opens CarfaxLogin, 1 opens
	 * Principal and 2 opens AutoCheckLogin.
	 */
	String[] lists = new String[] {
			"CARFAX Details",
			"Principal Details",
			"AutoCheck Details"

	};

	/**
	 * Empty array shown while the device is not authorized, so no row exists to be clicked.
	 */
	String[] list = new String[] {};

	private static final int SCANVIN=0;
	private static final int VIN=1;
	private static final int RESULT_CANCELED = 1;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.details);

		// This lets getXML() make its HTTP call on the main thread, where requestDeviceAuthorization() runs it from
		// onActivityResult. The default policy on newer API levels rejects network access there.
		if (Build.VERSION.SDK_INT > 9) 
		{
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		Button next = (Button) findViewById(R.id.imgbtn1);
		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});

		SharedPreferences pref = getSharedPreferences("myPrefs", MODE_PRIVATE);
		// Only the exact string "YES" counts as authorized; a missing key reads as "" and takes
		// the else branch.
		String AUTHENTICATED = pref.getString("AUTHENTICATED", "");
		if(AUTHENTICATED.equals("YES"))

		{
			setListAdapter(new ArrayAdapter<String>(this, R.layout.row,R.id.text1, lists));

			Button get_auth = (Button) findViewById(R.id.getAuth);
			get_auth.setVisibility(View.GONE);

			dev_auth = (EditText) findViewById(R.id.the_text);
			dev_auth.setVisibility(View.VISIBLE);
		}
		else
		{
			Button get_auth = (Button) findViewById(R.id.getAuth);
			get_auth.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					invokeScanner();

				}
			});


			setListAdapter(new ArrayAdapter<String>(this, R.layout.row,R.id.text1, list));

			dev_auth = (EditText) findViewById(R.id.the_text);
			dev_auth.setVisibility(View.GONE);
		}
	}
	String authorizationNumber;
	String isDealer;
	String isAuthorized;
	/**
	 * Looked up in both onCreate branches so that requestDeviceAuthorization can change its
	 * visibility later without another findViewById.
	 */
	EditText dev_auth;
	/**
	 * Holds the value scanned by CaptureActivity. It stays null until the first scan result
	 * arrives, and getXML reads it to pick the AUTH_ID query parameter.
	 */
	String auth_id;

	/**
	 * position indexes the array in the current adapter; while the empty list is shown no click
	 * arrives, so the three cases cover every reachable row.
	 */
	public void onListItemClick(ListView parent, View v, int position, long id) {
		Intent newActivity;

		switch (position) {
		case 0:
			newActivity = new Intent(this, CarfaxLogin.class);
			startActivity(newActivity);

			break;
		case 1:
			newActivity = new Intent(this, Principal.class);
			startActivity(newActivity);
			break;
		case 2:
			newActivity = new Intent(this, AutoCheckLogin.class);
			startActivity(newActivity);
			break;
		}
	}


	public String getXML() {
		// This is returned unchanged when the request fails with an I/O, URL or encoding error, so
		// requestDeviceAuthorization() parses this error document instead of getting an exception.
		String line = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
		try{
			SharedPreferences pref = getSharedPreferences("myPrefs", MODE_PRIVATE);
			String DEVICEID = pref.getString("deviceID", "");
			String AUTH_ID = pref.getString("AUTHORIZARTION_NUMBER", "");
			String call_url;

			// Picks the AUTH_ID parameter by length, where a value longer than 9 characters counts
			// as present. With nothing stored and a scanned 10-character auth_id, the scanned
			// value is sent. With a 12-character stored value and a scanned 5-character one, the
			// stored value is sent. With both at 9 characters or fewer, AUTH_ID is left off.
			if(AUTH_ID.length()<=9 && (auth_id==null || auth_id.length()<=9))
				call_url=Constants.prod_dealerAuthorizationURL+"&DEVICE_ID="+DEVICEID;
			else if(auth_id.length()>9)
				call_url=Constants.prod_dealerAuthorizationURL+"&DEVICE_ID="+DEVICEID+"&AUTH_ID="+auth_id;
			else
				call_url=Constants.prod_dealerAuthorizationURL+"&DEVICE_ID="+DEVICEID+"&AUTH_ID="+AUTH_ID;



			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(call_url);
			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity httpEntity = response.getEntity();
			// EntityUtils reads the whole body into one string; the status code is not checked, so
			// whatever body arrives is handed to the parser.
			line = EntityUtils.toString(httpEntity);
		}
		catch(UnsupportedEncodingException e){}
		catch(MalformedURLException e){}
		catch(IOException e){}
		return line;

	}

	Bundle msg;
	public void invokeScanner() {
		Intent myIntent = new Intent(this, CaptureActivity.class);
		// The first scan starts from an empty Bundle; later scans reuse it.
		if(msg==null)
			msg= new Bundle();
		// The request code SCANVIN routes the scanner's result back into onActivityResult.
		msg.putBoolean("showCancel", true);
		msg.putString("license", "YOUR_SCANNER_LICENSE_KEY");
		myIntent.putExtras(msg);
		startActivityForResult(myIntent, SCANVIN);

	}


	public void requestDeviceAuthorization()
	{

		String xml=getXML();
		XMLParser authXMLfunctions = new XMLParser(xml, true);
		Document doc = authXMLfunctions.getDocument();
		int numResults = authXMLfunctions.numResults(doc, "DEALER_DEVICE_AUTHORIZATION");
		// Zero matches close the screen without touching stored state. This includes the fallback
		// error document from getXML, since it has no such element.
		if((numResults <= 0)){
			Toast.makeText(Details.this,"No Results found.",Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		NodeList nodes = doc.getElementsByTagName("DEALER_DEVICE_AUTHORIZATION");

		// When several elements appear, each pass overwrites the fields, so the last element's
		// values win.
		for (int i = 0; i < nodes.getLength(); i++) {
			Element e = (Element) nodes.item(i);
			isDealer=authXMLfunctions.getValue(e, "DEALER_DEVICE");
			isAuthorized=authXMLfunctions.getValue(e, "AUTHENTICATED");
			authorizationNumber=authXMLfunctions.getValue(e, "AUTHORIZARTION_NUMBER");
		}

		// A dealer device stores its authorization result and shows the detail list. Null values
		// from the parser fall back to "NO" and "", so the preferences always hold strings.
		if(isDealer.equals("YES"))
		{


			SharedPreferences pref = getSharedPreferences("myPrefs", MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor = pref.edit();
			prefsEditor.putString("DEALER","Dealer");
			if(isAuthorized!=null)
				prefsEditor.putString("AUTHENTICATED",isAuthorized);
			else
				prefsEditor.putString("AUTHENTICATED","NO");
			if(authorizationNumber!=null)
				prefsEditor.putString("AUTHORIZARTION_NUMBER",authorizationNumber);
			else
				prefsEditor.putString("AUTHORIZARTION_NUMBER","");
			// commit() writes synchronously, so a later onCreate sees the new AUTHENTICATED value.
			prefsEditor.commit();

			setListAdapter(new ArrayAdapter<String>(this, R.layout.row,R.id.text1, lists));
			dev_auth.setVisibility(View.VISIBLE);

			Button get_auth = (Button) findViewById(R.id.getAuth);
			get_auth.setVisibility(View.GONE);

		}
		else
		{
			// Any non-dealer answer clears all three keys, which sends the next onCreate down the
			// unauthorized branch.
			SharedPreferences pref = getSharedPreferences("myPrefs", MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor = pref.edit();
			prefsEditor.putString("AUTHENTICATED","NO");
			prefsEditor.putString("AUTHORIZARTION_NUMBER","");
			prefsEditor.putString("DEALER","");
			prefsEditor.commit();

			setListAdapter(new ArrayAdapter<String>(this, R.layout.row,R.id.text1, list));
			dev_auth.setVisibility(View.GONE);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Intent myIntent;
		switch (requestCode) {
		case SCANVIN:
			// A null Intent leaves the screen as it is.
			if (data == null) break;
			String decodedString = data.getStringExtra("VehicleVin");
			if (decodedString != null){
				auth_id = data.getStringExtra("VehicleVin");
				requestDeviceAuthorization();
				break;
			}
			// no scan result: falls through and reopens this screen

		case VIN: 

			myIntent = new Intent(this, Details.class);
			startActivityForResult(myIntent, SCANVIN);
			break;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		boolean bDispatch = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			Intent myIntent = new Intent(this, Profile.class);
			startActivityForResult(myIntent, 0);
			bDispatch = false;
		}
		// Back closes this screen and opens Profile. Clearing bDispatch short-circuits the return,
		// so super.onKeyDown never handles that key.
		return bDispatch && super.onKeyDown(keyCode, msg);
	}
}
