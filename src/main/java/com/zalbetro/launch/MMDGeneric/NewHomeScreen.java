/*
 * Acts as the app's home screen. onCreate reads stored preferences to decide whether the user is
 * an authenticated dealer. It then fills a header logo, a paged ViewFlow with a title indicator, a
 * WebView showing the dealership's bundled home page, and either eight dealer menu lists or four
 * retail ones, built from parallel arrays in NewHomeScreenConstants. Tapping a row writes that
 * row's code into function_called and calls call_functions, which compares the code against fixed
 * strings and starts the matching screen, often after checking connectivity or the BBDbase
 * preference. The back key raises a managed exit dialog whose buttons either return to the
 * launcher and kill the process or close the dialog. When online, onCreate also registers with GCM
 * if no id is stored and shows any pending notification held in Utils, and onDestroy releases the
 * registrar if it is registered.
 */
package com.zalbetro.launch.MMDGeneric;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.zalbetro.deus.activity.BaseActivity;
import com.zalbetro.deus.activity.Webworks;
import com.zalbetro.deus.utils.MMDGenericPreferences;

/**
 * This class is intended for displaying new home screen.
 */
public class NewHomeScreen extends BaseActivity implements AdapterView.OnItemClickListener{

	 /**
	  * Shows the dealership's home page from the app's assets, with JavaScript enabled and every
	  * link kept inside this view.
	  */
	 WebView mWebView;
	 /**
	  * Bundle taken from the launching intent under LAST_VEHICLE_EXTRA and passed on unchanged to
	  * the inventory, values, search and history screens; it is null when the intent carries no
	  * such extra.
	  */
	 Bundle lastVehicleInTheSearch;

		/**
		 * Id passed to showDialog and dismissDialog and matched in onCreateDialog; all three must
		 * use this same value for the exit dialog to appear and close.
		 */
		static final int EXIT_DIALOG = 0;
		ListViewCustomAdapter adapter;
		/**
		 * True only when the AUTHENTICATED preference equals YES; it decides whether the dealer or
		 * the retail arrays fill the menu lists.
		 */
		boolean dealer = false;
		Button exitDialog_Update;
		Button exitDialog_Dismiss;
		TextView exitDialog_TextView;
		/**
		 * Menu code of the last tapped row. Each list's click listener writes it just before
		 * calling call_functions, which reads it; it stays null until a row is tapped.
		 */
		String function_called;
		/**
		 * BBDbase preference, read again at the start of every call_functions. The value Update
		 * unlocks the blue-book features; anything else, including the default Not Update, sends
		 * those features to BBUpdateDialog.
		 */
		String bbdbase;
		int urlConnectionTimeoutCount = 0;
		
		/**
		 * Horizontal paged view filled by a DiffAdapter in onCreate.
		 */
		private ViewFlow viewFlow;
	 

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitle(R.string.diff_title);
		
	
		// setContentView must run before any findViewById below; without it those lookups return
		// null.
		setContentView(R.layout.nhs_title_layout);
		
		// The dealership name also names both the asset folder and the page file loaded into the
		// WebView further down.
		String getDealer = MMDGenericPreferences.readString(this.getApplicationContext(),
				MMDGenericPreferences.Key.DEALERSHIPNAME, "");
		
		//Dealer true only if Authentic is YES
		String auth = MMDGenericPreferences.readString(this , "AUTHENTICATED","");
		// The comparison is case-sensitive and the default is empty, so only the exact string YES
		// selects the dealer view.
		if (auth.equals("YES")){
			dealer = true;
		}
		// Copied into a static so the branch choice below reads one shared value; it is
		// overwritten on every onCreate.
		NewHomeScreenConstants.dealer = dealer;
		
		//////////////////////////////////////////HEADER START
		String headerPng = MMDGenericPreferences.readString(this.getApplicationContext(), MMDGenericPreferences.Key.HEADERIMAGE, "").toLowerCase();
		ImageView imageview = (ImageView)findViewById(R.id.header_logo);
		// Strips the extension to get a drawable name. For example, a stored header of Logo.PNG
		// becomes logo.png after toLowerCase and then logo, which is looked up among the drawable
		// resources.
		int imageLogoRid = getResourceId(this, headerPng.replaceAll(".png", ""), "drawable");
		imageview.setImageResource(imageLogoRid);
		/////////////////////////////////////////HEADER END
		
		//////////////////////////////////////////VIEW FLOW START
		viewFlow = (ViewFlow) findViewById(R.id.viewflow);
        // This local adapter, not the field of the same name, serves both as the page source for
        // the ViewFlow and as the title provider for the indicator.
        DiffAdapter adapter = new DiffAdapter(this);
        viewFlow.setAdapter(adapter);
        
        TitleFlowIndicator indicator = (TitleFlowIndicator)findViewById(R.id.viewflowindic);
        indicator.setTitleProvider(adapter);
        // Linking the indicator to the flow lets page swipes move the title strip along with them.
        viewFlow.setFlowIndicator(indicator);
		//////////////////////////////////////////VIEW FLOW END
		
		
		lastVehicleInTheSearch = getIntent().getBundleExtra(Constants.LAST_VEHICLE_EXTRA);

		// The footer button opens AdMenu. CLEAR_TOP finishes any activities above an existing
		// AdMenu in the task instead of stacking a second copy.
		Button next = (Button) findViewById(R.id.FooterImgView);
		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent(v.getContext(), AdMenu.class);
				myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);
			}
		});
		
		
		
		// GCM code
		if (isOnline() == true) {

			// Make sure the device has the proper dependencies.
			GCMRegistrar.checkDevice(this);

			// Make sure the manifest was properly set.
			GCMRegistrar.checkManifest(this);

			// An empty id means the device has no stored registration, so registration starts only
			// in that case; a stored id skips it.
			final String regId = GCMRegistrar.getRegistrationId(this);

			if (regId.equals("")) {
				// Automatically registers application on startup.
				GCMRegistrar.register(this, Constants.GCMSenderId);
			}
			// This static flag is set elsewhere when a push message arrives. The pending message
			// is shown here, and only while online, because the check sits inside the connectivity
			// test.
			if (Utils.notificationReceived) {
				onNotification();
			}
		}

		mWebView = (WebView) findViewById(R.id.MyWebview);
		// JavaScript is enabled so the scripts in the bundled home page run.
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Color 0 is fully transparent, so the layout background shows through the page.
		mWebView.setBackgroundColor(0);

		 mWebView.setWebViewClient(new
				 WebViewClient(){public boolean shouldOverrideUrlLoading(WebView
				 view, String url) {
				 // Loading the URL in the same view and returning true keeps every link inside
				 // this WebView instead of handing it to an external browser.
				 view.loadUrl(url); return true; }
				 
				 public void onPageFinished(WebView view, String url){
					
				 }
				 
				 
				 });
				 
				 String adurl = "file:///android_asset/"+ getDealer + "/" + getDealer
						+ "home.html";
				mWebView.loadUrl(adurl);

		// for Information Screen
		if (MMDGenericPreferences.readString(this, "InstructionScreen",
				"InstructionScreenNO").equals("InstructionScreenNO")) {

			// The Instruction screen starts when the InstructionScreen preference is missing or
			// still set to InstructionScreenNO. startActivity does not stop the rest of onCreate,
			// so the menu lists below are still built.
			Intent myIntent = new Intent(this, Instruction.class);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(myIntent);
		}
				
						
		// To see if the view is for Dealer or for retail customer
		if (NewHomeScreenConstants.dealer) {

			// Call listview for This is my ride section
			ListView list_myride = (ListView) this.findViewById(R.id.listView_myride);
			// Each ListViewCustomAdapter gets four parallel arrays for one section: function
			// codes, main labels, sub labels and images. The click handler indexes the function
			// array by row position, so that array needs an entry for every row shown.
			list_myride.setAdapter(new ListViewCustomAdapter(this,
					NewHomeScreenConstants.dealer_function_myride,
					NewHomeScreenConstants.dealer_maintag_myride,
					NewHomeScreenConstants.dealer_subtag_myride,
					NewHomeScreenConstants.dealer_image_myride));
			// A ListView holds only one item-click listener. The anonymous listener set in the
			// next statement replaces this one, so the activity's own onItemClick is not used for
			// this list.
			list_myride.setOnItemClickListener(this);

			list_myride.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
					// Function to click Items
					public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
						// Turns the tapped row into its function code, then call_functions
						// dispatches on it. For example, position 0 reads the first entry of
						// dealer_function_myride.
						function_called = NewHomeScreenConstants.dealer_function_myride[position];
						call_functions();
					}
			});

			// Call listview for My Dealership section
			ListView list_mydealership = (ListView) this.findViewById(R.id.listView_mydealership);
			list_mydealership.setAdapter(new ListViewCustomAdapter(this,
					NewHomeScreenConstants.dealer_function_mydealership,
					NewHomeScreenConstants.dealer_maintag_mydealership,
					NewHomeScreenConstants.dealer_subtag_mydealership,
					NewHomeScreenConstants.dealer_image_mydealership));
			list_mydealership.setOnItemClickListener(this);

			list_mydealership.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						// Function to click Items
						public void onItemClick(AdapterView<?> arg0, View v,
								int position, long id) {
							function_called = NewHomeScreenConstants.dealer_function_mydealership[position];
							call_functions();

						}
					});

			// Call listview for Messages section
			ListView list_Messages = (ListView) this.findViewById(R.id.listView_Messages);
			list_Messages.setAdapter(new ListViewCustomAdapter(this,
					NewHomeScreenConstants.dealer_function_Messages,
					NewHomeScreenConstants.dealer_maintag_Messages,
					NewHomeScreenConstants.dealer_subtag_Messages,
					NewHomeScreenConstants.dealer_image_Messages));
			list_Messages.setOnItemClickListener(this);

			list_Messages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						
					// Function to click Items
						public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
							function_called = NewHomeScreenConstants.dealer_function_Messages[position];
							call_functions();
						}
					});

			// Call listview for MyTool section
			ListView list_MyTool = (ListView) this.findViewById(R.id.listView_MyTool);

			list_MyTool.setAdapter(new ListViewCustomAdapter(this,
					NewHomeScreenConstants.dealer_function_MyTool,
					NewHomeScreenConstants.dealer_maintag_MyTool,
					NewHomeScreenConstants.dealer_subtag_MyTool,
					NewHomeScreenConstants.dealer_image_MyTool));
			list_MyTool.setOnItemClickListener(this);

			list_MyTool.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						
					// Function to click Items
						public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
						function_called = NewHomeScreenConstants.dealer_function_MyTool[position];
						call_functions();
						}
					});

			// Call listview for MyExtra section
			ListView list_MyExtra = (ListView) this.findViewById(R.id.listView_MyExtra);
			list_MyExtra.setAdapter(new ListViewCustomAdapter(this,
					NewHomeScreenConstants.dealer_function_MyExtra,
					NewHomeScreenConstants.dealer_maintag_MyExtra,
					NewHomeScreenConstants.dealer_subtag_MyExtra,
					NewHomeScreenConstants.dealer_image_MyExtra));
			list_MyExtra.setOnItemClickListener(this);

			list_MyExtra.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						
					// Function to click Items
						public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
						function_called = NewHomeScreenConstants.dealer_function_MyExtra[position];
						call_functions();
					}
			});

			// Call listview for Analytic section
			ListView list_Analytic = (ListView) this.findViewById(R.id.listView_Analytic);
			list_Analytic.setAdapter(new ListViewCustomAdapter(this,
					NewHomeScreenConstants.dealer_function_Analytic,
					NewHomeScreenConstants.dealer_maintag_Analytic,
					NewHomeScreenConstants.dealer_subtag_Analytic,
					NewHomeScreenConstants.dealer_image_Analytic));
			list_Analytic.setOnItemClickListener(this);

			list_Analytic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						
					// Function to click Items
					public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
						function_called = NewHomeScreenConstants.dealer_function_Analytic[position];
						call_functions();
					}
				});
			// Call listview for UsedCar section
			ListView list_UsedCar = (ListView) this.findViewById(R.id.listView_UsedCar);
			list_UsedCar.setAdapter(new ListViewCustomAdapter(this,
					NewHomeScreenConstants.dealer_function_UsedCar,
					NewHomeScreenConstants.dealer_maintag_UsedCar,
					NewHomeScreenConstants.dealer_subtag_UsedCar,
					NewHomeScreenConstants.dealer_image_UsedCar));
			list_UsedCar.setOnItemClickListener(this);

			list_UsedCar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						
				// Function to click Items
				public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
					function_called = NewHomeScreenConstants.dealer_function_UsedCar[position];
					call_functions();
					}
				});
			
			// Call listview for MyFleet section
			ListView list_MyFleet = (ListView) this.findViewById(R.id.listView_MyFleet);
			list_MyFleet.setAdapter(new ListViewCustomAdapter(this,
					NewHomeScreenConstants.dealer_function_MyFleet,
					NewHomeScreenConstants.dealer_maintag_MyFleet,
					NewHomeScreenConstants.dealer_subtag_MyFleet,
					NewHomeScreenConstants.dealer_image_MyFleet));
			list_MyFleet.setOnItemClickListener(this);

			list_MyFleet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					// Function to click Items
					public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
					function_called = NewHomeScreenConstants.dealer_function_MyFleet[position];
					call_functions();
					}
				});
			
		
			
			// TO check for the retail customer View
		} else if (NewHomeScreenConstants.dealer == false) {

			// Call listview for This is my ride section
			ListView list_myride = (ListView) this.findViewById(R.id.listView_myride);

			// Retail arrays fill the same list views as the dealer arrays, so a given row position
			// maps to a different function code depending on the dealer flag.
			list_myride.setAdapter(new ListViewCustomAdapter(this,
					NewHomeScreenConstants.retail_function_myride,
					NewHomeScreenConstants.retail_maintag_myride,
					NewHomeScreenConstants.retail_subtag_myride,
					NewHomeScreenConstants.retail_image_myride));
			list_myride.setOnItemClickListener(this);

			list_myride.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						
					// Function to click Items
						public void onItemClick(AdapterView<?> arg0, View v, int position,long id) {
							function_called = NewHomeScreenConstants.retail_function_myride[position];
							call_functions();
						}
					});

			// Call listview for My Dealership section
			ListView list_mydealership = (ListView) this.findViewById(R.id.listView_mydealership);

			list_mydealership.setAdapter(new ListViewCustomAdapter(this,
					NewHomeScreenConstants.retail_function_mydealership,
					NewHomeScreenConstants.retail_maintag_mydealership,
					NewHomeScreenConstants.retail_subtag_mydealership,
					NewHomeScreenConstants.retail_image_mydealership));
			list_mydealership.setOnItemClickListener(this);

			list_mydealership.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						
					// Function to click Items
					public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
							function_called = NewHomeScreenConstants.retail_function_mydealership[position];
							call_functions();
						}
					});

			// Call listview for Messages section
			ListView list_Messages = (ListView) this.findViewById(R.id.listView_Messages);
			list_Messages.setAdapter(new ListViewCustomAdapter(this,
					NewHomeScreenConstants.retail_function_Messages,
					NewHomeScreenConstants.retail_maintag_Messages,
					NewHomeScreenConstants.retail_subtag_Messages,
					NewHomeScreenConstants.retail_image_Messages));
			list_Messages.setOnItemClickListener(this);

			list_Messages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						
					// Function to click Items
						public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
							function_called = NewHomeScreenConstants.retail_function_Messages[position];
							call_functions();
						}
					});

			// Call listview for MyTool section
			ListView list_MyTool = (ListView) this.findViewById(R.id.listView_MyTool);
			list_MyTool.setAdapter(new ListViewCustomAdapter(this,
					NewHomeScreenConstants.retail_function_MyTool,
					NewHomeScreenConstants.retail_maintag_MyTool,
					NewHomeScreenConstants.retail_subtag_MyTool,
					NewHomeScreenConstants.retail_image_MyTool));
			list_MyTool.setOnItemClickListener(this);

			list_MyTool.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						
					// Function to click Items
						public void onItemClick(AdapterView<?> arg0, View v,
								int position, long id) {

							function_called = NewHomeScreenConstants.retail_function_MyTool[position];
							call_functions();

						}
					});

		}
	}	

	/**
	 * Launches the screen for the selected function.
	 */
	public void call_functions() {
		
		// Read once here so every blue-book check below, within this one call, uses the same
		// value.
		bbdbase = MMDGenericPreferences.readString(this, "BBDbase", "Not Update");
		// Dispatch uses an exact, case-sensitive string match; a code that matches no branch does
		// nothing at all.
		if (function_called.equals("SERVICE_HISTORY")) { // Function to load Service History for Account Information

			String fname = MMDGenericPreferences.readString(NewHomeScreen.this, "FNAME", "");
			String lname = MMDGenericPreferences.readString(NewHomeScreen.this, "LNAME", "");
			String email = MMDGenericPreferences.readString(NewHomeScreen.this, "EMAIL", "");
			String phone = MMDGenericPreferences.readString(NewHomeScreen.this, "PHONE", "");
			String vin = MMDGenericPreferences.readString(NewHomeScreen.this, "PDVIN", "");

			// All five personal-detail preferences must be non-empty. If any one is missing, the
			// reminder dialog shows instead of ServiceView.
			if ( (fname.length() <= 0)
					|| (lname.length() <= 0)
					|| (email.length() <= 0)
					|| (phone.length() <= 0)
					|| (vin.length() <= 0)) {
				
				AlertDialog dialog = new AlertDialog.Builder(this).create();
				dialog.setTitle("Information Empty");
				dialog.setMessage("Please fill in your account information under 'Home -> Extras -> Settings -> Personal Details' section of this app.");
				dialog.setButton("OK",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								// The OK button only closes the dialog and leaves the user on this
								// screen.
								return;
							}
						});
				dialog.show();
				
			} else {
				Intent myIntent = new Intent(this,ServiceView.class);
				myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);
			}

		} else if (function_called.equals("SCHEDULE_SERVICE")) { // Function to call Service Schedule

			if (isOnline() == true) {

				Intent myIntent = new Intent(this, Webworks.class);
				// Webworks receives a code constant under EXTRA_URL_CODE. The online check comes
				// first, so without a network only the toast appears.
				myIntent.putExtra(Webworks.EXTRA_URL_CODE, Webworks.LOAD_SCHDULE_SERVICE);
				myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);

			} else {
				
				showToast("Please try when you have network connection");
			}

		} else if (function_called.equals("RECALL_NOTICE")) { // Function to launch recalls notice
			
			// Two gates run in order. First, BBDbase must be Update, or BBUpdateDialog opens. Only
			// then is the network checked, with a toast when offline.
			if (bbdbase.equals("Update")) {
			if (isOnline() == true) {

				SharedPreferences.Editor prefsEditor = MMDGenericPreferences.getEditor(this);
				// The search screen is entered with FORTHESEARCH set to Recalls Notice. commit
				// writes synchronously, so the value is stored before TheSearch starts.
				prefsEditor.putString("FORTHESEARCH", "Recalls Notice");
				prefsEditor.commit();

				
				Intent myIntent = new Intent(this, TheSearch.class);

				myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);

			} else {

				showToast("Please try when you have network connection");
			}
			}

			else {
				Intent myIntent = new Intent(this, BBUpdateDialog.class);
				myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);
			}

		} else if (function_called.equals("ACCIDENT_TOOLKIT")) { // Function to launch Accident Tool Kit

			if (isOnline() == true) {
				
				// Usage is reported only when online, but the toolkit screen opens either way.
				updateUsage("3");
			}

			Intent myIntent = new Intent(this, AutoInsuranceToolkit.class);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(myIntent);

		} else if (function_called.equals("PROFILE_SETUP")) { // Function to launch Account Information Profile Setup

			Intent myIntent = new Intent(this, Profile.class);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(myIntent);

		} else if (function_called.equals("NEW_INVENTORY")) { // Function to launch New Inventory

			SharedPreferences.Editor prefsEditor = MMDGenericPreferences.getEditor(this);
			// Stores new as the inventory type before DealershipInventory opens; the
			// USED_INVENTORY branch stores preOwned under the same key.
			prefsEditor.putString("InventoryType", "new");
			prefsEditor.commit();

			MMDGenericPreferences.writeString(this, "InventoryType", "new");
			Intent myIntent = new Intent(this,DealershipInventory.class);
			myIntent.putExtra(Constants.LAST_VEHICLE_EXTRA,
					lastVehicleInTheSearch);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(myIntent);

		} else if (function_called.equals("USED_INVENTORY")) { // Function to launch Used Inventory

			SharedPreferences.Editor prefsEditor = MMDGenericPreferences.getEditor(this);
			prefsEditor.putString("InventoryType", "preOwned");
			prefsEditor.commit();

			MMDGenericPreferences.writeString(this, "InventoryType", "preOwned");
			Intent myIntent = new Intent(this,DealershipInventory.class);
			myIntent.putExtra(Constants.LAST_VEHICLE_EXTRA,lastVehicleInTheSearch);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(myIntent);

		} else if (function_called.equals("CALL_DEALER")) { // Function to launch Contact UI
			Intent myIntent = new Intent(this, Contact.class);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(myIntent);

		} else if (function_called.equals("DIRECTIONS")) { // Function to launch Map

			Intent myIntent = new Intent(this, Direction.class);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(myIntent);

		} else if (function_called.equals("VEHICLE_WORTH")) { // Function to launch Blue book values search

			if (bbdbase.equals("Update")) {
				if (isOnline() == true) {
					SharedPreferences.Editor prefsEditor = MMDGenericPreferences.getEditor(this);
					prefsEditor.putString("FORTHESEARCH", "Values");
					prefsEditor.commit();

					Intent myIntent = new Intent(this, TheSearch.class);
					myIntent.putExtra(Constants.LAST_VEHICLE_EXTRA,lastVehicleInTheSearch);
					myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(myIntent);
				} else {
					showToast("Please try when you have network connection");
				}
			}

			else {

				Intent myIntent = new Intent(this, BBUpdateDialog.class);
				myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);

			}
		
		}else if (function_called.equals("INBOX")) { // Function to launch INBOX
			if (isOnline() == true) {
				Intent myIntent = new Intent(this,Inbox.class);
				myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);
			}

			else {
				
					showToast("Please try when you have network connection");
			}

		} else if (function_called.equals("SOCIAL_MEDIA")) { // Function to launch Social Media
			// Only shows the code itself in a short toast; no screen is opened.
			Toast.makeText(this.getApplicationContext(), " Function name-> " + function_called,Toast.LENGTH_SHORT).show();

		} else if (function_called.equals("MANUFACTURER")) { // Function to launch manufacturer page
			if (isOnline() == true) {
				Intent myIntent = new Intent(this, Webworks.class);
				myIntent.putExtra(Webworks.EXTRA_URL_CODE, Webworks.LOAD_MANUFACTURER);
				myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);
			}
			else {
				
				showToast("Please try when you have network connection");
			}

		} else if (function_called.equals("ROADSIDE_ASSISTANCE")) { // Function to launch Roadside assistance
						
					Intent myIntent = new Intent(this,RoadSideAssistance.class);
					myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(myIntent);

		} else if (function_called.equals("ACCIDENTAL_TOOLKIT")) { // Function to launch Accident Tool Kit

			// ACCIDENTAL_TOOLKIT opens the same screen as ACCIDENT_TOOLKIT, but with no usage
			// report and no online check.
			Intent myIntent = new Intent(this, AutoInsuranceToolkit.class);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(myIntent);

		} else if (function_called.equals("CALCULATOR")) { // Function to launch Calculator

							Intent myIntent = new Intent(this, CalcActivity.class);
							myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(myIntent);

		} else if (function_called.equals("FLASH_LITE")) { // Function to launch flash light
			Toast.makeText(this.getApplicationContext(), " Function name-> " + function_called,Toast.LENGTH_SHORT).show();

	} else if (function_called.equals("GAS_PRICE")) { // Function to launch GAS price
		if (isOnline() == true) {
			Intent myIntent = new Intent(this, Webworks.class);
			myIntent.putExtra(Webworks.EXTRA_URL_CODE, Webworks.LOAD_GASBUDDY);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(myIntent);
		}
		
		else {
			
				showToast("Please try when you have network connection");
		}

	} else if (function_called.equals("TRIP_COST")) { // Function to launch trip cost
		if (isOnline() == true) {
				Intent myIntent = new Intent(this, Webworks.class);
				myIntent.putExtra(Webworks.EXTRA_URL_CODE, Webworks.LOAD_TRIPCOST);
				myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);
			}
			
		else {
			
				showToast("Please try when you have network connection");
		}

	
	} 
	
		//////////////////////////////////////// Analytics part
		else if (function_called.equals("SUMMARY")
				|| function_called.equals("SALES_LEADS")
				|| function_called.equals("SERVICE_LEADS")) {
			// Analytics entries have no action
		}
	
		else if (function_called.equals("VALUES")) { // Function to launch values
			// VALUES depends only on the blue-book flag, with no network check, unlike
			// VEHICLE_WORTH, which also needs a connection.
			if (bbdbase.equals("Update")) {	
				Intent myIntent = new Intent(this, Values.class);
				myIntent.putExtra(Constants.LAST_VEHICLE_EXTRA,lastVehicleInTheSearch);
				myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);
			}
			
			else {

				Intent myIntent = new Intent(this, BBUpdateDialog.class);
				myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);

			}
		
		} else if (function_called
				.equals("HISTORY")) { // Function to launch history
			// Reads AUTHENTICATED again rather than using the dealer field, so the check uses the
			// current stored value.
			String auth = MMDGenericPreferences.readString(this , "AUTHENTICATED","");	//check for if dealer or retail

			if (auth.equals("YES")){
				// if yes, continue
				MMDGenericPreferences.writeString(this, "FORTHESEARCH", "History");
				Intent myIntent = new Intent(this,TheSearch.class);
				myIntent.putExtra(Constants.LAST_VEHICLE_EXTRA,lastVehicleInTheSearch);
				myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);
		
			}else{
				
				//If not, be a dealer to use feature
				AlertDialog.Builder alert_box = new AlertDialog.Builder(this);

				alert_box.setMessage("Be a Dealer to access this option.");

				alert_box.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// OK reopens this activity with CLEAR_TOP and the same last-vehicle
							// bundle, which finishes anything above the existing home screen in
							// the task.
							Intent myIntent = new Intent(NewHomeScreen.this,
									NewHomeScreen.class);
							myIntent.putExtra(
									Constants.LAST_VEHICLE_EXTRA,
									lastVehicleInTheSearch);

							myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(myIntent);
						}
					});

				alert_box.show();
			}
		} else if (function_called.equals("VEHICLE_SPECS")) { // Function to launch specs
			// Sets the Specs Trend mode; this branch checks only the blue-book flag, not the
			// network.
			if (bbdbase.equals("Update")) {
			SharedPreferences.Editor prefsEditor = MMDGenericPreferences.getEditor(this);

			prefsEditor.putString("FORTHESEARCH", "Specs Trend");

			prefsEditor.commit();
			Intent myIntent = new Intent(this, TheSearch.class);
			myIntent.putExtra(Constants.LAST_VEHICLE_EXTRA,
					lastVehicleInTheSearch);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(myIntent);
		}
			
			else {

				Intent myIntent = new Intent(this, BBUpdateDialog.class);
				myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);

			}
		} else if (function_called.equals("FAVORITES")) { // Function to launch Favorite
			if (bbdbase.equals("Update")) {
			SharedPreferences.Editor prefsEditor = MMDGenericPreferences.getEditor(this);
			prefsEditor.putString("FORTHESEARCH", "Favorites");
			prefsEditor.commit();

			Intent myIntent = new Intent(this, TheSearch.class);
			myIntent.putExtra(Constants.LAST_VEHICLE_EXTRA,
					lastVehicleInTheSearch);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(myIntent);
			}

			else {

				Intent myIntent = new Intent(this, BBUpdateDialog.class);
				myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);

			}
		} else if (function_called.equals("FLEET")) { // Function to launch My fleet
			
			Toast.makeText(this.getApplicationContext(),
					" Function name-> " + function_called,
					Toast.LENGTH_SHORT).show();
		} else if (function_called.equals("SCHDULE_SERVICE")) { // Function to pick a service date
			
			// SCHDULE_SERVICE, a separate code from SCHEDULE_SERVICE above, opens a local
			// DateTimePicker rather than an online Webworks page.
			Intent myIntent = new Intent(this, DateTimePicker.class);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(myIntent);
		} else if (function_called.equals("ADD_ON")) { // Function to launch inventory Add on
		Toast.makeText(this.getApplicationContext(), " Function name-> " + function_called,Toast.LENGTH_SHORT).show();
	
		} else if (function_called.equals("HOURS")) { // Function to launch hours
					Intent myIntent = new Intent(this, Hour.class);
					myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(myIntent);
		} else if (function_called.equals("FACEBOOK")) {// Function to launch Social Media - FACEBOOK
			if (isOnline() == true) {
				Intent myIntent = new Intent(this, Webworks.class);
				myIntent.putExtra(Webworks.EXTRA_URL_CODE, Webworks.LOAD_FACEBOOK);
				myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);
			} else {

				// Shows the same message the other offline branches pass to showToast, but here
				// directly and with a long duration.
				Toast.makeText(this.getApplicationContext(), "Please try when you have network connection", Toast.LENGTH_LONG).show();
			}
			
		} else if (function_called.equals("TWITTER")) {// Function to launch Social Media - TWITTER
			if (isOnline() == true) {
				Intent myIntent = new Intent(this, Webworks.class);
				myIntent.putExtra(Webworks.EXTRA_URL_CODE, Webworks.LOAD_TWITTER);
				myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);
			}
			else {
				
				showToast("Please try when you have network connection");
			}
			
		}else if (function_called.equals("GAME_PUZZLE")) { // Function to launch game for Puzzle
					if (isOnline() == true) {		
						Intent myIntent = new Intent(this, Webworks.class);
						myIntent.putExtra(Webworks.EXTRA_URL_CODE, Webworks.LOAD_GAME);
						myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(myIntent);
					}
					else {
						
							showToast("Please try when you have network connection");
					}

		} else if (function_called.equals("YOUTUBE")) {// Function to launch Social Media - YOUTUBE
			if (isOnline() == true) {
				Intent myIntent = new Intent(this, Webworks.class);
				myIntent.putExtra(Webworks.EXTRA_URL_CODE, Webworks.LOAD_YOUTUBE);
				myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);
			}
			
			else {
				
					showToast("Please try when you have network connection");
			}

		} else if (function_called.equals("LOCAL_WEATHER")) { // Function to show Local Weather
			if (isOnline() == true) {
				Intent myIntent = new Intent(this, Webworks.class);
				myIntent.putExtra(Webworks.EXTRA_URL_CODE, Webworks.LOAD_LOCALWEATHER);
				myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);
			}
			else {
				
					showToast("Please try when you have network connection");
			}

		} else if (function_called.equals("LOAN_PAYMENT")) { // Function to launch loan Payment
			if (isOnline() == true) {
				Intent myIntent = new Intent(this, Webworks.class);
				myIntent.putExtra(Webworks.EXTRA_URL_CODE, Webworks.LOAD_LOANPAYMENT);
				myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);
			}
			else {
			
				showToast("Please try when you have network connection");
			}

		} else if (function_called.equals("CONTACT_DEALER")) { // Function to launch Contact dealer
					// CONTACT_DEALER requires a connection, while CALL_DEALER opens the same
					// Contact screen even when offline.
					if (isOnline() == true) {
						Intent myIntent = new Intent(this, Contact.class);
						myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(myIntent);
			} 
					
					else {
						
						showToast("Please try when you have network connection");
			}
		} else if (function_called.equals("ALTERNATE FUEL")) { // Function to launch alternate fuel
					// The matched code contains a space, so the menu array entry must read
					// ALTERNATE FUEL exactly to reach this branch.
					if (isOnline() == true) {
						Intent myIntent = new Intent(this, Webworks.class);
						myIntent.putExtra(Webworks.EXTRA_URL_CODE, Webworks.LOAD_ALTERNATE_GASPRICE);
						myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(myIntent);
					}
					
					else {
						
							showToast("Please try when you have network connection");
					}
		}
	}

	


	

	public void clearAllResources() {
		// Both calls only request a garbage collection; the VM may run it later or skip it.
		System.gc();
		Runtime.getRuntime().gc();

	}

	/*
	 * @see
	 * android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
	 * .AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * Method to check network connection status.
	 */
	@Override
	public boolean isOnline() {
		// getActiveNetworkInfo returns null when no network is active, and the null check turns
		// that into false. A network that exists but is not yet connected also gives false.
		ConnectivityManager cm = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {

			return true;
		} else
			return false;

	}

	/**
	 * Method to create the exit dialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		// The dialog stays null for any id other than EXIT_DIALOG, so showDialog with another id
		// gets no dialog.
		Dialog dialog = null;

		switch (id) {

		case EXIT_DIALOG:

			dialog = new Dialog(this);

			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			// The dialog is not cancelable, so the back key and outside taps cannot close it; only
			// its two buttons do.
			dialog.setCancelable(false);

			// findViewById on the dialog finds these buttons only after setContentView has
			// inflated the layout.
			dialog.setContentView(R.layout.exit_dialog);

			exitDialog_Update = (Button) dialog.findViewById(R.id.submit);

			exitDialog_Dismiss = (Button) dialog.findViewById(R.id.backbtn);

			// The listener fields are assigned when the activity is constructed, before
			// onCreateDialog can run, so they are already set here.
			exitDialog_Update.setOnClickListener(exitDialog_UpdateOnClickListener);

			exitDialog_Dismiss.setOnClickListener(exitDialog_DismissOnClickListener);

			break;

		default:

			break;

		}

		return dialog;

	}

	/**
	 * Listener that goes to the home screen and exits the application.
	 */
	private View.OnClickListener exitDialog_UpdateOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {

			// Opens the launcher in a new task first and then kills this process; the home intent
			// has to be sent before the process ends.
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);

			android.os.Process.killProcess(android.os.Process.myPid());

		}
	};

	/**
	 * Method to close dialog screen.
	 */
	private View.OnClickListener exitDialog_DismissOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {

			// dismissDialog hides the managed dialog but keeps it, so the next back press shows
			// the same instance again.
			dismissDialog(EXIT_DIALOG);

		}
	};

	/**
	 * Key listener for exit Dialog
	 */
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Back shows the exit dialog and returns false. Every other key is passed on to super.
		boolean handled = false;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			// showDialog builds the dialog through onCreateDialog on first use and reuses that
			// same instance afterward.
			showDialog(EXIT_DIALOG);

			break;

		default:

			handled = super.onKeyDown(keyCode, msg);

			break;

		}

		return handled;

	}

	/*
	 * @see com.zalbetro.deus.activity.BaseActivity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// GCM Code
		if (GCMRegistrar.isRegistered(this)) {
			// Registrar cleanup runs only when a registration exists, and it happens before
			// super.onDestroy carries out the activity's own teardown.
			GCMRegistrar.onDestroy(this);
		}
		super.onDestroy();
	}

	/**
	 * Shows the received notification in an alert dialog.
	 */
	public void onNotification() {
		// Clearing the shared flag first means a later onCreate does not show the same
		// notification again.
		Utils.notificationReceived = false;

		PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		
		// The title and message come from the static fields in Utils for the last notification;
		// the dialog is cancelable, and OK simply dismisses it.
		AlertDialog.Builder mAlert = new AlertDialog.Builder(NewHomeScreen.this);
		mAlert.setCancelable(true);
		mAlert.setTitle(Utils.notiTitle);
		mAlert.setMessage(Utils.notiMsg);
		mAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int id) {
				dialog.dismiss();
			}
		});
		mAlert.show();
	}

}
