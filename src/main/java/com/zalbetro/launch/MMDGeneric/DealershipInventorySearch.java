/*
 * Shows a list of dealership vehicles from either the new or the pre-owned inventory, chosen by
 * the stored "InventoryType" preference, and lets the user filter it by a full-text search or
 * restore the full list. Each display method loads a fresh list from DBHandler into cursort and
 * wraps it in a new InventoryCursorAdapter, so the list and the adapter are always replaced
 * together. Tapping a row records exit preferences and opens InventoryVehicle with that row's id.
 * Other buttons record a different exit preference and move to the favorites or full-inventory
 * screens, finishing this one.
 */
package com.zalbetro.launch.MMDGeneric;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbetro.deus.activity.BaseActivity;
import com.zalbetro.deus.dbutils.DBHandler;
import com.zalbetro.deus.utils.MMDGenericPreferences;
import com.zalbetro.utils.MMDGeneric.InventoryCursorAdapter;
import com.zalbetro.utils.MMDGeneric.InventoryVehicleBean;

import java.util.ArrayList;

public class DealershipInventorySearch extends BaseActivity {

	private InventoryCursorAdapter mAdapter;
	/**
	 * Holds the same list that the current adapter shows, so a tapped list position indexes the
	 * matching vehicle here.
	 */
	private ArrayList<InventoryVehicleBean> cursort;
	private ListView mListView;
	private EditText invsrchtxt;
	private Button searchcancel_btn, search_btn;
	/**
	 * Request code passed when the single-vehicle screen is launched from a row tap.
	 */
	private static final int INV_VEH = 1;
	private SharedPreferences.Editor prefsEditor;
	/**
	 * Chooses new (true) or pre-owned (false) for every query; it must be set in onCreate before
	 * the first doAllDisplay call.
	 */
	private boolean isNewInventory;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inventory_search);
		mListView = (ListView) findViewById(R.id.inventory_search_list);
		
		MMDGenericPreferences.readString(this,"GETDEALER","");
		
		// Any stored value other than "new", including the empty default when nothing is stored,
		// selects the pre-owned inventory.
		String typeofInventory = MMDGenericPreferences.readString(this,"InventoryType","");
		if(typeofInventory.equals("new")) {
			// Usage is reported only when a connection is active, with a different code for each
			// inventory type.
			if (isOnline())
				updateUsage("10");
			isNewInventory = true;
		}
		else {
			if (isOnline())
				updateUsage("12");
			isNewInventory = false;
		}

		Intent invSrchIntent = getIntent();
		Bundle b = invSrchIntent.getBundleExtra(Constants.LAST_VEHICLE_EXTRA);
		
		if (b == null) {
		}
		invsrchtxt = (EditText) findViewById(R.id.search_txt);
		// Pressing the keyboard action runs the search with the trimmed field text, for example "
		// civic " becomes "civic".
		invsrchtxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				doSearchDisplay(invsrchtxt.getText().toString().trim());
				// Returning false leaves the event unconsumed, so the editor's default action
				// handling still runs.
				return false;
			}
		});

		// Fires on both gaining and losing focus, so moving into or out of the field re-runs the
		// search with the current text.
		invsrchtxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				doSearchDisplay(invsrchtxt.getText().toString().trim());
			}
		});

		search_btn = (Button) findViewById(R.id.searchinv_btn);
		search_btn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {

				doSearchDisplay(invsrchtxt.getText().toString().trim());

			}
		});
		searchcancel_btn = (Button) findViewById(R.id.searchcancel_btn);
		searchcancel_btn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Restores the unfiltered list first, then empties the field; setText(null) leaves
				// the field showing no text.
				doAllDisplay();
				invsrchtxt.setText(null);
			}
		});
		

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Intent myIntent = new Intent(view.getContext(), InventoryVehicle.class);
				
				// Both values are committed before the next screen starts, so they are stored by
				// the time InventoryVehicle is created.
				SharedPreferences.Editor prefsEditor = MMDGenericPreferences.getEditor(DealershipInventorySearch.this);
				prefsEditor.putString("dealership_inv", "YES");
				prefsEditor.putString("DEALERSHIPINVENTORYEXIT",
						"SEARCHINVENTORY");
				prefsEditor.commit();
				
				// The tapped vehicle's row id in the new or used table is sent as a string, since
				// the list shown may be a search result.
				myIntent.putExtra(
						"com.zalbetro.launch.MMDGeneric.InventoryVehicle",
						String.valueOf(cursort.get(position).getId()));
				// With CLEAR_TOP, an InventoryVehicle already in the task is brought forward and
				// the activities above it are removed.
				myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(myIntent, INV_VEH);
				finish();
			}

		});
		mListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

			}
			public void onNothingSelected(AdapterView<?> adapterView) {
				return;
			}
		});
		// The first full list is loaded only after isNewInventory has been set and the row
		// listeners are attached.
		doAllDisplay();
		Button home_btn = (Button) findViewById(R.id.home_btn);
		home_btn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});

		Button showfav_btn = (Button) findViewById(R.id.showfav_btn);
		showfav_btn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View view) {
				// Records that the user left toward favorites before switching screens; this
				// screen then finishes.
				prefsEditor = MMDGenericPreferences.getEditor(DealershipInventorySearch.this);
				prefsEditor.putString("DEALERSHIPINVENTORYEXIT",
						"FAVORITEINVENTORY");
				prefsEditor.commit();
				Intent myIntent1 = new Intent(DealershipInventorySearch.this,
						DealershipInventoryFavorite.class);
				myIntent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent1);
				finish();
			}
		});

		// ---Show All button---
		Button showall_btn = (Button) findViewById(R.id.showall_btn);
		showall_btn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View view) {
				// Records that the user left toward the full inventory before opening
				// DealershipInventory.
				prefsEditor = MMDGenericPreferences.getEditor(DealershipInventorySearch.this);
				prefsEditor.putString("DEALERSHIPINVENTORYEXIT",
						"ALLINVENTORY");
				prefsEditor.commit();
				Intent myIntent = new Intent(DealershipInventorySearch.this,
						DealershipInventory.class);
				myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);
				finish();
			}
		});
	}
	
	@Override
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no active network, so both checks are
		// needed before reporting online.
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}

	/**
	 * Replaces the list with every vehicle of the current inventory type; if loading fails, the
	 * stack trace is printed and the previous adapter stays on screen.
	 */
	protected void doAllDisplay() {
		try {
			if (isNewInventory)
				cursort = DBHandler.getInstance().getNewVehicles();
			else
				cursort = DBHandler.getInstance().getPreOwnedVehicles();
			mAdapter = new InventoryCursorAdapter(getApplicationContext(), R.layout.savedilisttabentry12,cursort);

			mListView.setAdapter(mAdapter);
			mListView.postInvalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows only the favorites of the current inventory type, passing isNewInventory to the query.
	 */
	protected void doFavDisplay() {
		try {

			cursort = DBHandler.getInstance().getAllFavoriteVehicles(isNewInventory);
			
			mAdapter = new InventoryCursorAdapter(getApplicationContext(),
					R.layout.savedilisttabentry12, cursort);

			mListView.setAdapter(mAdapter);

			mListView.postInvalidate();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs a full-text match for the given text in the current inventory type; on failure only the
	 * message is printed and the list already shown stays.
	 */
	protected void doSearchDisplay(String searchString) {
		try {
			if (isNewInventory)
				cursort = DBHandler.getInstance().getAllVehiclesMatchesByFTS(searchString, true);
			else
				cursort = DBHandler.getInstance().getAllVehiclesMatchesByFTS(searchString, false);

			mAdapter = new InventoryCursorAdapter(getApplicationContext(),R.layout.savedilisttabentry12, cursort);

			mListView.setAdapter(mAdapter);
			mListView.postInvalidate();
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Asks the VM to run garbage collection once the activity has been torn down.
		System.gc();
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// For the back key, ret becomes false, so the && short-circuits: super.onKeyDown is
		// skipped and false is returned after finish(). For any other key, ret stays true and the
		// result is whatever super.onKeyDown returns.
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ret = false;
		}
		return ret && super.onKeyDown(keyCode, msg);
	}

}
