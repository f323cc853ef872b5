/*
 * Lists dealers from comma-joined strings saved in the "myPrefs" preferences and, when one is
 * tapped, loads that dealer's XML settings into the same preferences before opening the next
 * screen. onCreate splits the stored lists and appDealerConfig turns them into list rows.
 * onItemClick saves the chosen dealer and starts SplashValuesAsync. That task runs
 * setConstantValues, which calls calldealerconfig to fill doc_setconstantvalues and copies each
 * tag through getValue and getElementValue. The choice must be committed before the task starts,
 * because the task reads it back from the same preferences file.
 */
package com.zalbetro.launch.MMDGeneric;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.zalbetro.deus.activity.BaseActivity;
import com.zalbetro.deus.activity.CustomListViewAdapter;
import com.zalbetro.deus.activity.RowItem;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SplashValues extends BaseActivity implements AdapterView.OnItemClickListener{

	private static final String KK_TAG = "KK AHH!!!";
	/**
	 * Parallel arrays indexed by list position: entry i of each one feeds row i in
	 * appDealerConfig.
	 */
	String[] bundleimagearr;
	String[] bundledealernamearr;
	String[] bundledealerconfigarr;
	/**
	 * Built by appDealerConfig and read by position in onItemClick, so it must exist before any
	 * tap.
	 */
	List<RowItem> rowItems;

	ListView listView;
	/**
	 * Written by calldealerconfig and read right after by setConstantValues; it is null when
	 * parsing failed.
	 */
	Document doc_setconstantvalues;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splashvalues);
		// Above API level 9 the thread policy is relaxed so that work on the main thread is not
		// flagged.
		if (Build.VERSION.SDK_INT > 9) 	{
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		SharedPreferences myPrefs = this.getSharedPreferences("myPrefs",MODE_PRIVATE);	
		String imagesforlist_str = myPrefs.getString("BUNDLEIMAGE", "");
		String dealerNamelist_str = myPrefs.getString("BUNDLEDEALERNAME", "");
		String dealerConfigFileNamelist_str = myPrefs.getString("BUNDLEDEALERCONFIG", "");
		// Stored lists look like "[3, 7]". The brackets and all spaces are stripped and the rest
		// is split on commas, giving {"3","7"}. Spaces inside names are lost too, so "Main St"
		// becomes "MainSt". An empty string gives a single empty entry.
		bundleimagearr = imagesforlist_str.replace("[","").replace("]","").replace(" ", "").split(",");		
		bundledealernamearr = dealerNamelist_str.replace("[","").replace("]","").replace(" ", "").split(",");
		bundledealerconfigarr = dealerConfigFileNamelist_str.replace("[","").replace("]","").replace(" ", "").split(",");
		// Runs after the three arrays are filled, because it indexes them.
		appDealerConfig();

		Button buttonone = (Button)findViewById(R.id.buttonone);
		buttonone.setOnClickListener(new View.OnClickListener()	{
			public void onClick(View view) {
				show_alert();
			}
		});

		// DBASEUPDATE is a one-shot flag: "UPDATEYES" shows the reminder once and is reset to
		// "UPDATENO". btnupdate is not reset here, so it shows the reminder on every start while
		// it stays "btnupdateYES".
		String DBASEUPDATE = myPrefs.getString("DBASEUPDATE", "UPDATENO");
		String btnupdate = myPrefs.getString("btnupdate", "btnupdateNO");
		if(DBASEUPDATE.equals("UPDATEYES"))	{
			show_alert();
			SharedPreferences.Editor prefsEditor = myPrefs.edit();
			prefsEditor.putString("DBASEUPDATE", "UPDATENO");					
			prefsEditor.commit();
		}		
		if(btnupdate.equals("btnupdateYES")) {
			show_alert();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Back shows the reminder without calling super. Every other key gets the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			show_alert();
			return false;
		} 
		return super.onKeyDown(keyCode, msg);
	}

	/**
	 * Shows a one-button reminder; OK only closes it and changes no state.
	 */
	private void show_alert(){	
		AlertDialog.Builder alert_box = new AlertDialog.Builder(this);
		alert_box.setMessage("Please select any one of the dealers.");
		alert_box.setPositiveButton("OK",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				return;			
			}
		});
		alert_box.show();		
	}

	/**
	 * Id for the managed dialog: onPreExecute passes it to showDialog and onPostExecute passes it
	 * to dismissDialog.
	 */
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	private ProgressDialog mProgressDialog;


	/**
	 * Reached through showDialog. It builds a spinner that can't be cancelled, so the user waits
	 * until loading ends; any other id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {      	
		case DIALOG_DOWNLOAD_PROGRESS:
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage("Data Loading.Please wait...");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
			return mProgressDialog;
		default:
			return null;
		}
	}

	/**
	 * onPreExecute shows the spinner on the UI thread and doInBackground runs setConstantValues
	 * off it. The result is null on success and "failed" on any exception, which onPostExecute
	 * turns into a toast after dismissing the spinner.
	 */
	class SplashValuesAsync extends AsyncTask<String, String, String> {
		@SuppressWarnings("deprecation")
		@Override
		/** shows the loading dialog until the dealer values are stored */  	  	  
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog(DIALOG_DOWNLOAD_PROGRESS);
		}
		@Override
		/** reads the dealer config and stores its values */	
		protected String doInBackground(String... aurl) {
			try {
				setConstantValues();
			}
			catch(Exception e) {
				return "failed";
			}
			// A null result tells onPostExecute that loading succeeded.
			return null;
		}
		protected void onProgressUpdate(String... progress) {
			mProgressDialog.setProgress(Integer.parseInt(progress[0]));
		}
		@Override
		/** loading is complete, dismiss the progress dialog */	
		protected void onPostExecute(String unused) {
			dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
			// The only non-null result is "failed", meaning setConstantValues threw.
			if (unused != null) {
				Toast.makeText(SplashValues.this, "Dealer data could not be loaded.", Toast.LENGTH_SHORT).show();
			}

		}
	} 

	/**
	 * Builds a classpath path from the saved DEALERCONFIG, so "abc" gives "/res/raw/abc.xml", and
	 * parses that resource. Any error is printed and swallowed.
	 */
	public void calldealerconfig() {
		try	{	
			SharedPreferences myPrefs = getSharedPreferences("myPrefs",MODE_PRIVATE);	
			String dealerconfig = myPrefs.getString("DEALERCONFIG", "");
			String url = "/res/raw/"+dealerconfig+".xml";

			Log.v(KK_TAG, "url:"+url);
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();		
			DocumentBuilder db = dbf.newDocumentBuilder(); 
			// Cleared before the parse so that a failed parse leaves null rather than the previous
			// dealer's document.
			doc_setconstantvalues = null;
			doc_setconstantvalues = db.parse(new InputSource(getClass().getResourceAsStream(url)));
		}
		catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Copies the text of each listed tag into a preference of the same name, commits once, then
	 * picks the next screen. It runs on the task's background thread.
	 */
	public void setConstantValues() {
		calldealerconfig();
		// If parsing failed, doc_setconstantvalues is null.
		// The exception that follows is caught and reported by the task and no preferences are written.
		NodeList nodes = doc_setconstantvalues.getElementsByTagName("dealerConfig");

		// Only the first dealerConfig element is used. If there is none, e is null and getValue
		// throws, and the task catches that.
		Element e = (Element) nodes.item(0);

		SharedPreferences myPrefs = this.getSharedPreferences("myPrefs",MODE_PRIVATE);	
		SharedPreferences.Editor prefsEditor = myPrefs.edit();

		// A missing tag yields "", so absent fields overwrite any earlier dealer's values with
		// empty strings.
		prefsEditor.putString("dealerGroupId", getValue(e,"dealerGroupId"));		
		prefsEditor.putString("dealerId", getValue(e,"dealerId"));
		prefsEditor.putString("dealerName", getValue(e,"dealerName"));
		prefsEditor.putString("headerImage", getValue(e,"headerImage"));
		prefsEditor.putString("footerHtml", getValue(e,"footerHtml"));
		prefsEditor.putString("homeHtml", getValue(e,"homeHtml"));
		prefsEditor.putString("address", getValue(e,"address"));
		prefsEditor.putString("annotationHeader", getValue(e,"annotationHeader"));
		prefsEditor.putString("annotationSubHeader", getValue(e,"annotationSubHeader"));
		prefsEditor.putString("Klatitude",getValue(e,"Klatitude"));
		prefsEditor.putString("Klongitude",getValue(e,"Klongitude"));

		prefsEditor.putString("KlatitudeDelta",getValue(e,"KlatitudeDelta"));
		prefsEditor.putString("KlongitudeDelta",getValue(e,"KlongitudeDelta"));

		prefsEditor.putString("servicePhone", getValue(e,"servicePhone"));
		prefsEditor.putString("salesPhone", getValue(e,"salesPhone"));
		prefsEditor.putString("inventoryPhone", getValue(e,"inventoryPhone"));
		prefsEditor.putString("mainPhone", getValue(e,"mainPhone"));
		prefsEditor.putString("partsPhone", getValue(e,"partsPhone"));
		prefsEditor.putString("collisionPhone", getValue(e,"collisionPhone"));
		prefsEditor.putString("serviceEmail", getValue(e,"serviceEmail"));
		prefsEditor.putString("salesEmail", getValue(e,"salesEmail"));
		prefsEditor.putString("partsEmail", getValue(e,"partsEmail"));
		prefsEditor.putString("collisionEmail", getValue(e,"collisionEmail"));
		prefsEditor.putString("salesHours", getValue(e,"salesHours"));
		prefsEditor.putString("serviceHours", getValue(e,"serviceHours"));
		prefsEditor.putString("partsHours", getValue(e,"partsHours"));
		prefsEditor.putString("collisionHours", getValue(e,"collisionHours"));

		prefsEditor.putString("roadsideAssistanceCount", getValue(e,"roadsideAssistanceCount"));
		prefsEditor.putString("roadsideAssistanceImage0", getValue(e,"roadsideAssistanceImage0"));
		prefsEditor.putString("roadsideAssistancePhone0", getValue(e,"roadsideAssistancePhone0"));		
		prefsEditor.putString("roadsideAssistanceImage1", getValue(e,"roadsideAssistanceImage1"));
		prefsEditor.putString("roadsideAssistancePhone1", getValue(e,"roadsideAssistancePhone1"));

		prefsEditor.putString("youtubeChoiceCount", getValue(e,"youtubeChoiceCount"));
		prefsEditor.putString("youtubeChoice0", getValue(e,"youtubeChoice0"));
		prefsEditor.putString("youtubeURL0", getValue(e,"youtubeURL0"));

		prefsEditor.putString("mfgSpecialsChoiceCount", getValue(e,"mfgSpecialsChoiceCount"));
		prefsEditor.putString("mfgSpecialsChoice0", getValue(e,"mfgSpecialsChoice0"));
		prefsEditor.putString("mfgSpecialsURL0", getValue(e,"mfgSpecialsURL0"));

		prefsEditor.putString("financePaymentChoiceCount", getValue(e,"financePaymentChoiceCount"));
		prefsEditor.putString("financePaymentChoice0", getValue(e,"financePaymentChoice0"));
		prefsEditor.putString("financePaymentURL0", getValue(e,"financePaymentURL0"));

		prefsEditor.putString("facebookURL", getValue(e,"facebookURL"));
		prefsEditor.putString("twitterURL", getValue(e,"twitterURL"));
		prefsEditor.putString("blogURL", getValue(e,"blogURL"));
		prefsEditor.putString("weatherURL", getValue(e,"weatherURL"));
		prefsEditor.putString("tripCostURL", getValue(e,"tripCostURL"));
		prefsEditor.putString("gasBuddyURL", getValue(e,"gasBuddyURL"));
		prefsEditor.putString("alternateGasURL", getValue(e,"alternateGasURL"));

		prefsEditor.putString("vehicleAddtionalInfoURL", getValue(e,"vehicleAddtionalInfoURL"));
		prefsEditor.putString("vehicleAddtionalImagesURL", getValue(e,"vehicleAddtionalImagesURL"));
		prefsEditor.putString("vehicleInventoryURL", getValue(e,"vehicleInventoryURL"));

		prefsEditor.putString("carfaxDealerReportURL", getValue(e,"carfaxDealerReportURL"));
		prefsEditor.putString("carfaxReportURL", getValue(e,"carfaxReportURL"));
		prefsEditor.putString("autoCheckReportURL", getValue(e,"autoCheckReportURL"));
		prefsEditor.putString("activationURL", getValue(e,"activationURL"));	
		prefsEditor.putString("userLoginURL", getValue(e,"userLoginURL"));
		prefsEditor.putString("moduleUpdateURL", getValue(e,"moduleUpdateURL"));
		prefsEditor.putString("usageURL", getValue(e,"usageURL"));

		prefsEditor.putString("BBAutocheckServiceId", getValue(e,"BBAutocheckServiceId"));
		prefsEditor.putString("baseDataURL", getValue(e,"baseDataURL"));
		prefsEditor.putString("basePririLinDataURL", getValue(e,"basePririLinDataURL"));
		prefsEditor.putString("baseImageURL", getValue(e,"baseImageURL"));
		prefsEditor.putString("viewMessageURL", getValue(e,"viewMessageURL"));
		prefsEditor.putString("messageReadURL",  getValue(e,"messageReadURL"));

		prefsEditor.putString("serviceHistoryURL",  getValue(e,"serviceHistoryURL"));

		prefsEditor.putString("recallNoticeURL",  getValue(e,"recallNoticeURL"));

		
		// All values are written in one batch, and the reads below see the new values.
		prefsEditor.commit();

		myPrefs = this.getSharedPreferences("myPrefs",MODE_PRIVATE);	
		String blogURL = myPrefs.getString("blogURL", "");
		String GETDEALER = myPrefs.getString("GETDEALER", "");
		Log.v(KK_TAG, "blogURL:"+blogURL);
		String btnupdate = myPrefs.getString("btnupdate", "btnupdateNO");
		// GETDEALER is the lowercased dealer name saved in onItemClick. Only a name longer than
		// three characters leads on: to Profile when btnupdate is "btnupdateYES", otherwise to
		// Splash. A name like "abc" opens nothing.
		if(btnupdate.equals("btnupdateYES") && GETDEALER.length() > 3) {
			Intent myIntent = new Intent(SplashValues.this, Profile.class);
			SplashValues.this.startActivityForResult(myIntent, 0);
		}	
		else {
			if(GETDEALER.length() > 3) {
				Intent myIntent = new Intent(SplashValues.this, Splash.class);
				SplashValues.this.startActivityForResult(myIntent, 0);
			}
		}	
	}

	/**
	 * Returns the value of the first direct text child. A null node, no children or no text child
	 * gives "". For example, <a><b/>x</a> gives "x". CDATA children are a different node type and
	 * are skipped, and only the first text node is returned.
	 */
	public static final String getElementValue( Node elem ) {
		Node kid;
		if( elem != null){
			if (elem.hasChildNodes()){
				for( kid = elem.getFirstChild(); kid != null; kid = kid.getNextSibling() ){
					if( kid.getNodeType() == Node.TEXT_NODE  ){
						return kid.getNodeValue();
					}
				}
			}
		}
		return "";
	}

	/**
	 * Parses a string into a DOM document. It prints the message and returns null on
	 * configuration, structure or I/O errors.
	 */
	public static final Document XMLfromString(String xml){

		Document doc = null;

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {

			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(xml));
			doc = db.parse(is); 

		} catch (ParserConfigurationException e) {
			System.out.println("XML parse error: " + e.getMessage());
			return null;
		} catch (SAXException e) {
			System.out.println("Wrong XML file structure: " + e.getMessage());
			return null;
		} catch (IOException e) {
			System.out.println("I/O exeption: " + e.getMessage());
			return null;
		}

		return doc;
	}

	/**
	 * Searches all descendants of item, not just direct children, and takes the first match; a
	 * null item throws.
	 */
	public static String getValue( Element item, String str ) {      
		NodeList n = item.getElementsByTagName(str);        
		return getElementValue(n.item(0));
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
				
		String listdata = rowItems.get(position).toString();
				
		// Whitespace in the row's text becomes commas, then the text is split at the first comma
		// only. "Acme abc" gives name "Acme" and config "abc". Text with no whitespace or comma
		// leaves one token, and tokens[1] throws.
		listdata = listdata.replaceAll("\\s", ",");
		
		String[] tokens = listdata.split("," ,2);
		String dealerName = tokens[0];
		String dealerConfig = tokens[1];

		String getdealer = tokens[0].toLowerCase();	
	    SharedPreferences myPrefs = getSharedPreferences("myPrefs",MODE_PRIVATE);
	    SharedPreferences.Editor prefsEditor = myPrefs.edit();
	    // Committed before the task starts, because calldealerconfig reads DEALERCONFIG and
	    // setConstantValues reads GETDEALER.
	    prefsEditor.putString("GETDEALER", getdealer);
	    prefsEditor.putString("DEALERNAME", dealerName);
	    prefsEditor.putString("DEALERCONFIG", dealerConfig);
	    prefsEditor.commit();
	    
	    new SplashValuesAsync().execute("");
	    
		// Shown at once, while the task is still running.
		Toast toast = Toast.makeText(getApplicationContext(),""+String.valueOf(rowItems.get(position)), Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM, 0, 0); 
		toast.show();	

	}	
	/**
	 * Converts the image strings with Integer.parseInt, so an empty or non-numeric entry throws. A
	 * missing DEALERSHIPCOUNT is "" and fails the same way. A count larger than any array's length
	 * throws when that row is built.
	 */
	public void appDealerConfig() {		
		int[] ints_image = new int[bundleimagearr.length];
		for( int i = 0; i < bundleimagearr.length; i++){
			ints_image[i] = Integer.parseInt(bundleimagearr[i]);
		}				
		SharedPreferences myPrefs = this.getSharedPreferences("myPrefs",MODE_PRIVATE);	
		String dealershipcount = myPrefs.getString("DEALERSHIPCOUNT", "");
		int dealershipcountInt = Integer.parseInt(dealershipcount);
		rowItems = new ArrayList<RowItem>();

		for (int i = 0; i < dealershipcountInt; i++) {
			RowItem item = new RowItem(ints_image[i],bundledealernamearr[i],bundledealerconfigarr[i]);
			rowItems.add(item);
		}		
		listView = (ListView) findViewById(R.id.list);
		CustomListViewAdapter adapter = new CustomListViewAdapter(this,R.layout.splashvalueslist, rowItems);
		listView.setAdapter(adapter);
		// The activity is its own click listener, so taps reach onItemClick.
		listView.setOnItemClickListener(this);
	}
}
