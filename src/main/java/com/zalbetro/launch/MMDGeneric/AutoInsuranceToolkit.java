/*
 * Main menu of an insurance toolkit: a list of six tools, each opening its own screen, plus a Go
 * button that dials a phone number kept in MMDGenericPreferences. On creation it loads the
 * collision and service numbers with hyphens removed, picks a header image named after a stored
 * preference, and reports usage when a network is active. The list text and the position switch in
 * onListItemClick must stay in the same order.
 */
package com.zalbetro.launch.MMDGeneric;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.zalbetro.deus.utils.MMDGenericPreferences;

public class AutoInsuranceToolkit extends ListActivity {
	
	int urlConnectionTimeoutCount = 0;
	
	String msg, collisionPhone, servicePhone;
	/**
	 * Index here equals the case number in onListItemClick; for example, index 3 "Record Location"
	 * opens RecordLocation.
	 */
	String[] lists = { "Policy", "Driver", "Witness", "Record Location",
			"Voice Recorder", "Photo Recorder" };

	Button btnGo;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.autoinsurancetoolkit);

		collisionPhone = MMDGenericPreferences.readString(this, MMDGenericPreferences.Key.COLLISIONPHONE.getKeyName(), "");
		// Hyphens are stripped before the number goes into a tel: URI, so "12-34" becomes "1234".
		collisionPhone = collisionPhone.replaceAll("-", "");

		servicePhone = MMDGenericPreferences.readString(this,
				MMDGenericPreferences.Key.SERVICEPHONE.getKeyName(), "");
		servicePhone = servicePhone.replaceAll("-", "");

		String header = MMDGenericPreferences.readString(getApplicationContext(),
				MMDGenericPreferences.Key.HEADERIMAGE, "");
		// The stored header name becomes a drawable name: "Logo.png" turns into "logo.png_inner"
		// and then, after ".png" is removed below, "logo_inner".
		header = header.toLowerCase();

		header = header + "_inner";

		ImageView imageview = (ImageView) findViewById(R.id.header_logo);

		// getIdentifier searches this package's drawables by name and returns 0 when nothing
		// matches.
		int iconId = getResourceId(this, header.replaceAll(".png", ""),
				"drawable");

		imageview.setImageResource(iconId);
		
		// This uses the class's own isOnline check, since the screen extends ListActivity; screen
		// id "7" is handed to Splash.sendUsage.
		if(isOnline()){
			String tabScreenId = "7";
			new Splash().sendUsage(AutoInsuranceToolkit.this, tabScreenId);			
		}
		
		Button next = (Button) findViewById(R.id.imgbtn1);
		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				finish();
			}
		});
		setListAdapter(new ArrayAdapter<String>(this, R.layout.arow,
				R.id.text1, lists));

		btnGo = (Button) findViewById(R.id.button2);
		btnGo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The collision number is preferred, and the service number is dialed only when
				// the collision number is empty. ACTION_CALL dials immediately and needs the
				// CALL_PHONE permission.
				if (collisionPhone.length() > 0) {

					Intent callIntent = new Intent("android.intent.action.CALL");
					callIntent.setData(Uri.parse("tel:"
							+ collisionPhone));
					startActivity(callIntent);
				} else if (collisionPhone.length() == 0) {

					Intent callIntent = new Intent("android.intent.action.CALL");
					callIntent
							.setData(Uri.parse("tel:" + servicePhone));
					startActivity(callIntent);
				}
			}
		});

	}

	public void onListItemClick(ListView parent, View v, int position, long id) {
		switch (position) {
		case 0:
			Intent intent1 = new Intent(this, Policy.class);
			intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent1);
			break;
		case 1:
			Intent intent2 = new Intent(this, Driver.class);
			intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent2);
			break;

		case 2:
			Intent intent3 = new Intent(this, Witness.class);
			intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent3);
			break;
		case 3:
			Intent intent4 = new Intent(this, RecordLocation.class);
			intent4.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent4);
			break;
		// The voice and photo tools also finish this menu after starting, so leaving them does not
		// come back here, unlike the first four tools.
		case 4:
			Intent intent5 = new Intent(this, AudioRecorder.class);
			intent5.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent5);
			finish();
			break;
		case 5:
			Intent intent6 = new Intent(this, Photo.class);
			intent6.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent6);
			finish();
			break;
		}
	}

	/**
	 * Resolves a resource id by name and type in the context's package, for example ("logo_inner",
	 * "drawable").
	 */
	public static int getResourceId(Context context, String pVariableName,
			String pResourcename) {
		return context.getResources().getIdentifier(pVariableName,
				pResourcename, context.getPackageName());
	}

	private AlertDialog makeAndShowDialogBox() {
		AlertDialog myQuittingDialogBox = new AlertDialog.Builder(this)
				.setTitle("Emergency")
				.setMessage("              Call 911")
				.setPositiveButton("NO",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						})
				.setNegativeButton("YES",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
						
								Intent callIntent = new Intent(
										"android.intent.action.CALL");
								callIntent.setData(Uri.parse("tel:"
										+ collisionPhone));
								startActivity(callIntent);

							}
						}).create();
		return myQuittingDialogBox;
	}

	/**
	 * Back finishes this screen and returns false; other keys get the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		boolean BackButtonPress = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			BackButtonPress = false;
		}
		return BackButtonPress && super.onKeyDown(keyCode, msg);
	}
	
	public boolean isOnline() 
	{
	    ConnectivityManager cm =
	        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    // Online means an active network exists and reports isConnected; no active network gives
	    // false.
	    if (netInfo != null && netInfo.isConnected()) {
	        return true;
	    }
	    return false;
	}

}
