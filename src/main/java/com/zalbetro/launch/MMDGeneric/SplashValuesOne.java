/*
 * Activity that saves the chosen dealer, then downloads that dealer's XML config and copies its
 * fields into the "myPrefs" SharedPreferences store before moving on. onCreate copies
 * DEALERNAME_SINGLE, lowercased, into GETDEALER, starts SplashValuesAsync, and resets a pending
 * DBASEUPDATE flag. The task shows a spinner, builds the config URL from DEALERCONFIG_SINGLE and
 * calls setConstantValues on its worker thread. That method saves every field and the
 * AllTimeUpdate and SPLASHVALUES flags in one commit, then starts Profile or Splash depending on
 * the btnupdate preference. The spinner is dismissed when the task finishes.
 */
package com.zalbetro.launch.MMDGeneric;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;

import com.zalbetro.deus.activity.BaseActivity;
import com.zalbetro.deus.utils.NumberUtils;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SplashValuesOne extends BaseActivity {


	
	
	Document doc_setconstantvalues;
	String xmldealer;
	SharedPreferences myPrefs;
	/**
	 * Tag for the Log.v lines that print the built URL and the saved facebookURL and blogURL.
	 */
	private static final String KK_TAG ="KK AHH!!!";
	private String rssFeed = "http://dealer-config.example/data/Config/"; 
	SharedPreferences.Editor prefsEditor;
	
	
	private List<DealerConfigBean> itemsList =null;
	 /**
	  * Dialog id passed to showDialog and dismissDialog and matched in onCreateDialog; it must
	  * stay the same in all three places.
	  */
	 public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	    /**
	     * Assigned only in onCreateDialog, so it stays null until the first
	     * showDialog(DIALOG_DOWNLOAD_PROGRESS).
	     */
	    private ProgressDialog mProgressDialog;
	   
	    		
    @Override
	public void onCreate(Bundle savedInstanceState)         {
		super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		 setContentView(R.layout.allvaluesone);
	     // permitAll lifts StrictMode checks on the main thread.
	     if (Build.VERSION.SDK_INT > 9) {
	            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	            StrictMode.setThreadPolicy(policy);
	        }
	     
	     
	        
	        ////get single dealer/////
			myPrefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
			// The "" default means a missing dealer name reaches toLowerCase as an empty string,
			// never as null.
			String strsetDealerName = myPrefs.getString("DEALERNAME_SINGLE", "");  
			// Example: "ABC Motors" is saved under GETDEALER as "abc motors".
			strsetDealerName=strsetDealerName.toLowerCase();
			
			//set single dealer name//
			myPrefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
			prefsEditor = myPrefs.edit();
			prefsEditor.putString("GETDEALER", strsetDealerName);
			prefsEditor.commit();
	        
		//get all dealer and set to shared preference or check the update flag//
			new SplashValuesAsync().execute(rssFeed); 
		
			// setConstantValues may run on the task's thread at the same time as these reads and
			// the DBASEUPDATE reset; it writes through its own editor, so neither loses the other's values.
			String strDBASEUPDATE=myPrefs.getString("DBASEUPDATE", "UPDATENO");
			
			String strbtnupdate=myPrefs.getString("btnupdate", "btnupdateNO");
			
			// A pending "UPDATEYES" is turned back to "UPDATENO", so the flag is acted on for one
			// launch only.
			if(strDBASEUPDATE.equals("UPDATEYES")){
				prefsEditor = myPrefs.edit();
				prefsEditor.putString("DBASEUPDATE", "UPDATENO");
				prefsEditor.commit();
				
			}
			
			if(strbtnupdate.equals("btnupdateYES")){
			}
			
	}
    

    
    // Back is left unhandled; every other key gets the default handling
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {  
        // Because && short-circuits, super.onKeyDown is not called for Back and false is returned.
        return keyCode != KeyEvent.KEYCODE_BACK && super.onKeyDown(keyCode, msg);  
    } 
    
    /**
     * The URL is built, and the config downloaded, parsed and saved, off the main thread.
     */
    class SplashValuesAsync extends AsyncTask<String, String, String> {
		String dealerconfigurl;
		String dealerConfigFileName;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			 // The first showDialog call with this id runs onCreateDialog, which creates
			 // mProgressDialog.
			 showDialog(DIALOG_DOWNLOAD_PROGRESS);
		}

		@Override
		protected String doInBackground(String... aurl) {
			// Any exception from reading the preference or building the URL is swallowed, and
			// dealerconfigurl is left as it was.
			try {
				
				dealerConfigFileName=myPrefs.getString("DEALERCONFIG_SINGLE", "");
				// When DEALERCONFIG_SINGLE is empty, no URL is built and dealerconfigurl stays
				// null on this new task. Example: a file name "d42" gives Constants.configFileUrl
				// + "d42.xml".
				if (dealerConfigFileName.length() > 0) {
					dealerconfigurl=Constants.configFileUrl
							+ dealerConfigFileName + ".xml";
					 Log.v(KK_TAG, "dealerconfigurl:" + dealerconfigurl);
				}
			} catch (Exception e) {
				
			}

			// The download, parse, save and the start of the next activity all happen here on the
			// worker thread; the null result is ignored by onPostExecute.
			setConstantValues(dealerconfigurl);
			return null;

		}

		@Override
		protected void onProgressUpdate(String... progress) {
			// progress[0] must be an integer string, or Integer.parseInt throws
			// NumberFormatException.
			mProgressDialog.setProgress(Integer.parseInt(progress[0]));
		}

		@Override
		protected void onPostExecute(String unused) {
			// The config was parsed and saved in doInBackground, so the spinner stayed up until then.
			dismissDialog(DIALOG_DOWNLOAD_PROGRESS);

		}
	}
	
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case DIALOG_DOWNLOAD_PROGRESS: //we set this to 0
            // The Activity keeps the dialog returned here for this id, so later showDialog calls
            // reuse it and mProgressDialog keeps pointing to it.
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("Data Loading.Please wait...");
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Back cannot close the spinner, so only dismissDialog in onPostExecute closes it.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
            return mProgressDialog;
        default:
            return null;
        }
    }
	
    

	/**
	 * Parses the config at dealerconfigurl and copies each field into "myPrefs" under the same key
	 * name. A missing or non-numeric count reads as 0.
	 */
	public void setConstantValues(String dealerconfigurl) {
		
		int intTotalRoadAccisatanceCount=0;
		int intYoutubeCount=0;
		int intMgfSpecialsCount=0;
		int intfinancePaymentCounter=0;
		
		int intOnlineServiceCounter=0;
		
		
		String xml = Splash.getXML(dealerconfigurl);
		Document docSetDataConfig = Splash.XMLfromString(xml);
		// A null document returns before any write and before any activity is started, so neither
		// flag is set and the screen stays up.
		if (docSetDataConfig == null) {
			return;
		}
		NodeList nodesSetDataConfig = docSetDataConfig
				.getElementsByTagName("dealerConfig");
		// Only the first dealerConfig element is used; if there is none, nothing is saved.
		Element eSetDataConfig = (Element) nodesSetDataConfig.item(0);
		if (eSetDataConfig == null) {
			return;
		}

		// This local editor hides the field of the same name, so the prefsEditor field used in
		// onCreate is not touched here.
		SharedPreferences.Editor prefsEditor = myPrefs.edit();

		// Each value is saved under the same key as its XML tag name, so readers of myPrefs use
		// the tag names as keys.
		prefsEditor.putString("dealerGroupId",
				Splash.getValue(eSetDataConfig, "dealerGroupId"));

		prefsEditor.putString("dealerId",
				Splash.getValue(eSetDataConfig, "dealerId"));

		prefsEditor.putString("dealerName",
				Splash.getValue(eSetDataConfig, "dealerName"));

		prefsEditor.putString("headerImage",
				Splash.getValue(eSetDataConfig, "headerImage"));

		prefsEditor.putString("address",
				Splash.getValue(eSetDataConfig, "address"));

		prefsEditor.putString("annotationHeader",
				Splash.getValue(eSetDataConfig, "annotationHeader"));
		prefsEditor.putString("annotationSubHeader",
				Splash.getValue(eSetDataConfig, "annotationSubHeader"));

		prefsEditor.putString("Klatitude",
				Splash.getValue(eSetDataConfig, "Klatitude"));

		prefsEditor.putString("Klongitude",
				Splash.getValue(eSetDataConfig, "Klongitude"));

		prefsEditor.putString("KlatitudeDelta",
				Splash.getValue(eSetDataConfig, "KlatitudeDelta"));

		prefsEditor.putString("KlongitudeDelta",
				Splash.getValue(eSetDataConfig, "KlongitudeDelta"));

		prefsEditor.putString("inAppDirections",
				Splash.getValue(eSetDataConfig, "inAppDirections"));

		prefsEditor.putString("servicePhone",
				Splash.getValue(eSetDataConfig, "servicePhone"));
		prefsEditor.putString("salesPhone",
				Splash.getValue(eSetDataConfig, "salesPhone"));

		prefsEditor.putString("inventoryPhone",
				Splash.getValue(eSetDataConfig, "inventoryPhone"));

		prefsEditor.putString("mainPhone",
				Splash.getValue(eSetDataConfig, "mainPhone"));

		prefsEditor.putString("partsPhone",
				Splash.getValue(eSetDataConfig, "partsPhone"));

		prefsEditor.putString("collisionPhone",
				Splash.getValue(eSetDataConfig, "collisionPhone"));

		prefsEditor.putString("serviceEmail",
				Splash.getValue(eSetDataConfig, "serviceEmail"));
		prefsEditor.putString("salesEmail",
				Splash.getValue(eSetDataConfig, "salesEmail"));

		prefsEditor.putString("salesHours",
				Splash.getValue(eSetDataConfig, "salesHours"));

		prefsEditor.putString("serviceHours",
				Splash.getValue(eSetDataConfig, "serviceHours"));

		prefsEditor.putString("partsHours",
				Splash.getValue(eSetDataConfig, "partsHours"));

		prefsEditor.putString("collisionHours",
				Splash.getValue(eSetDataConfig, "collisionHours"));

		// The count strings are saved as raw text here and are parsed again below to set how many
		// numbered entries are copied.
		prefsEditor.putString("roadsideAssistanceCount",
				Splash.getValue(eSetDataConfig, "roadsideAssistanceCount"));

		prefsEditor.putString("youtubeChoiceCount",
				Splash.getValue(eSetDataConfig, "youtubeChoiceCount"));

		prefsEditor.putString("mfgSpecialsChoiceCount",
				Splash.getValue(eSetDataConfig, "mfgSpecialsChoiceCount"));

		prefsEditor.putString("financePaymentChoiceCount",
				Splash.getValue(eSetDataConfig, "financePaymentChoiceCount"));

		// The counts are read again from the element, not from the editor, because a value that
		// was put is not readable until the commit.
		intTotalRoadAccisatanceCount = NumberUtils.parseInt(Splash.getValue(
				eSetDataConfig, "roadsideAssistanceCount"));

		intYoutubeCount = NumberUtils.parseInt(Splash.getValue(eSetDataConfig,
				"youtubeChoiceCount"));

		intMgfSpecialsCount = NumberUtils.parseInt(Splash.getValue(eSetDataConfig,
				"mfgSpecialsChoiceCount"));

		intfinancePaymentCounter = NumberUtils.parseInt(Splash.getValue(
				eSetDataConfig, "financePaymentChoiceCount"));

		// The bound is inclusive, so the loop runs count + 1 times. Example: a
		// roadsideAssistanceCount of "2" copies the Name/Phone pairs 0, 1 and 2, and a count of 0
		// still copies pair 0.
		for (int i = 0; i <= intTotalRoadAccisatanceCount; i++) {
			prefsEditor.putString("roadsideAssistanceName" + i, Splash
					.getValue(eSetDataConfig, "roadsideAssistanceName" + i));
			prefsEditor.putString("roadsideAssistancePhone" + i, Splash
					.getValue(eSetDataConfig, "roadsideAssistancePhone" + i));
		}

		for (int i = 0; i <= intYoutubeCount; i++) {
			prefsEditor.putString("youtubeChoice" + i,
					Splash.getValue(eSetDataConfig, "youtubeChoice" + i));
			prefsEditor.putString("youtubeURL" + i,
					Splash.getValue(eSetDataConfig, "youtubeURL" + i));
		}

		for (int i = 0; i <= intMgfSpecialsCount; i++) {
			prefsEditor.putString("mfgSpecialsChoice" + i,
					Splash.getValue(eSetDataConfig, "mfgSpecialsChoice" + i));
			prefsEditor.putString("mfgSpecialsURL" + i,
					Splash.getValue(eSetDataConfig, "mfgSpecialsURL" + i));

		}

		for (int i = 0; i <= intfinancePaymentCounter; i++) {
			prefsEditor.putString("financePaymentChoice" + i,
					Splash.getValue(eSetDataConfig, "financePaymentChoice" + i));
			prefsEditor.putString("financePaymentURL" + i,
					Splash.getValue(eSetDataConfig, "financePaymentURL" + i));

		}

		prefsEditor.putString("facebookURL",
				Splash.getValue(eSetDataConfig, "facebookURL"));

		prefsEditor.putString("twitterURL",
				Splash.getValue(eSetDataConfig, "twitterURL"));

		prefsEditor.putString("blogURL",
				Splash.getValue(eSetDataConfig, "blogURL"));

		prefsEditor.putString("weatherURL",
				Splash.getValue(eSetDataConfig, "weatherURL"));

		prefsEditor.putString("tripCostURL",
				Splash.getValue(eSetDataConfig, "tripCostURL"));

		prefsEditor.putString("gasBuddyURL",
				Splash.getValue(eSetDataConfig, "gasBuddyURL"));

		prefsEditor.putString("alternateGasURL",
				Splash.getValue(eSetDataConfig, "alternateGasURL"));

		prefsEditor.putString("vehicleAddtionalInfoURL",
				Splash.getValue(eSetDataConfig, "vehicleAddtionalInfoURL"));

		prefsEditor.putString("vehicleAddtionalImagesURL",
				Splash.getValue(eSetDataConfig, "vehicleAddtionalImagesURL"));

		prefsEditor.putString("vehicleInventoryURL",
				Splash.getValue(eSetDataConfig, "vehicleInventoryURL"));

		prefsEditor.putString("carfaxDealerReportURL",
				Splash.getValue(eSetDataConfig, "carfaxDealerReportURL"));
		prefsEditor.putString("carfaxReportURL",
				Splash.getValue(eSetDataConfig, "carfaxReportURL"));
		prefsEditor.putString("autoCheckReportURL",
				Splash.getValue(eSetDataConfig, "autoCheckReportURL"));

		prefsEditor.putString("timeHighwayLoginRequired",
				Splash.getValue(eSetDataConfig, "timeHighwayLoginRequired"));
		prefsEditor.putString("timeHighwayLoginURL",
				Splash.getValue(eSetDataConfig, "timeHighwayLoginURL"));

		prefsEditor.putString("activationURL",
				Splash.getValue(eSetDataConfig, "activationURL"));

		prefsEditor.putString("userLoginURL",
				Splash.getValue(eSetDataConfig, "userLoginURL"));

		prefsEditor.putString("moduleUpdateURL",
				Splash.getValue(eSetDataConfig, "moduleUpdateURL"));

		prefsEditor.putString("usageURL",
				Splash.getValue(eSetDataConfig, "usageURL"));

		prefsEditor.putString("BBAutocheckServiceId",
				Splash.getValue(eSetDataConfig, "BBAutocheckServiceId"));

		prefsEditor.putString("baseDataURL",
				Splash.getValue(eSetDataConfig, "baseDataURL"));

		prefsEditor.putString("basePririLinDataURL",
				Splash.getValue(eSetDataConfig, "basePririLinDataURL"));

		prefsEditor.putString("baseImageURL",
				Splash.getValue(eSetDataConfig, "baseImageURL"));

		prefsEditor.putString("viewMessageURL",
				Splash.getValue(eSetDataConfig, "viewMessageURL"));

		prefsEditor.putString("messageReadURL",
				Splash.getValue(eSetDataConfig, "messageReadURL"));

		prefsEditor.putString("serviceHistoryURL",
				Splash.getValue(eSetDataConfig, "serviceHistoryURL"));

		prefsEditor.putString("recallNoticeURL",
				Splash.getValue(eSetDataConfig, "recallNoticeURL"));

		prefsEditor.putString("onlineServiceChoiceCount",
				Splash.getValue(eSetDataConfig, "onlineServiceChoiceCount"));

		intOnlineServiceCounter = NumberUtils.parseInt(Splash.getValue(
				eSetDataConfig, "onlineServiceChoiceCount"));

		// Uses the same inclusive bound as the loops above, from
		// onlineServiceChoice0/onlineServiceURL0 up to the parsed count.
		for (int i = 0; i <= intOnlineServiceCounter; i++) {

			prefsEditor.putString("onlineServiceChoice" + i,
					Splash.getValue(eSetDataConfig, "onlineServiceChoice" + i));

			prefsEditor.putString("onlineServiceURL" + i,
					Splash.getValue(eSetDataConfig, "onlineServiceURL" + i));

		}
		prefsEditor.putString("recallNoticeURL",
				Splash.getValue(eSetDataConfig, "recallNoticeURL"));
		
		// These flags go in the same commit as the config fields, so after the commit the flags
		// and the fields are stored together.
		prefsEditor.putString("AllTimeUpdate","UPDATEYES");
		prefsEditor.putString("SPLASHVALUES","YESSPLASH");
		// commit writes synchronously, so the reads below see the new values.
		prefsEditor.commit();
		
		 // getSharedPreferences returns the same instance for a name, so this reads the values
		 // just committed.
		 myPrefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
		String strURL=myPrefs.getString("blogURL", "");
		
		 
		String strbtnupdate=myPrefs.getString("btnupdate", "btnupdateNO");
		
		String strfacebookURL=myPrefs.getString("facebookURL", "");
		
		Log.v(KK_TAG, "facebookURL:" + strfacebookURL);
		Log.v(KK_TAG, "blogURL:" + strURL);
		// btnupdateYES leads to Profile, and any other value, including the default, leads to
		// Splash.
		if(strbtnupdate.equals("btnupdateYES")){
			Intent myIntent = new Intent(this, Profile.class);
	        startActivityForResult(myIntent, 0);
		}else{
		Intent myIntent = new Intent(this, Splash.class);
        startActivityForResult(myIntent, 0);
		}

	}
	
}
