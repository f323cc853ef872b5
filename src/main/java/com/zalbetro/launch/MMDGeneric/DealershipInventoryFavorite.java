package com.zalbetro.launch.MMDGeneric;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.zalbetro.deus.activity.BaseActivity;
import com.zalbetro.deus.dbutils.DBHandler;
import com.zalbetro.deus.utils.MMDGenericPreferences;
import com.zalbetro.utils.MMDGeneric.InventoryCursorAdapter;
import com.zalbetro.utils.MMDGeneric.InventoryVehicleBean;

import java.util.ArrayList;

/**
 * Shows favorite vehicles, limited to new or pre-owned according to the stored InventoryType.
 */
public class DealershipInventoryFavorite extends BaseActivity {
	private static final int INV_VEH = Menu.FIRST;
	private ListView mListView;
	private InventoryCursorAdapter mAdapter;
	private SharedPreferences.Editor prefsEditor;
	private ArrayList<InventoryVehicleBean> cursort;
	private boolean isNewInventory;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inventory_favorites);

		mListView = (ListView) findViewById(R.id.inventory_fav_list);

		MMDGenericPreferences.readString(this, "GETDEALER", "");
		
		// Only the exact value "new" selects new inventory, and anything else means pre-owned.
		// Usage is recorded only when online, but the inventory type is set either way.
		if (MMDGenericPreferences.readString(DealershipInventoryFavorite.this,
				"InventoryType", "").equals("new")) {
			if (isOnline())
				updateUsage("10");
			isNewInventory = true;
		} else {
			if (isOnline())
				updateUsage("12");
			isNewInventory = false;
		}
		
		Bundle myParamdata = getIntent().getBundleExtra(
				Constants.LAST_VEHICLE_EXTRA);
		if (myParamdata == null) {

		}

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {


				Intent myIntent = new Intent(view.getContext(),
						InventoryVehicle.class);
				// Save into the Shared Preferences that this is for Dealership
				// Inventory
				SharedPreferences.Editor prefsEditor = MMDGenericPreferences
						.getEditor(DealershipInventoryFavorite.this);
				prefsEditor.putString("dealership_inv", "YES");
				prefsEditor.putString("DEALERSHIPINVENTORYEXIT",
						"FAVORITEINVENTORY");
				prefsEditor.commit();
				myIntent.putExtra(
						"com.zalbetro.launch.MMDGeneric.InventoryVehicle",
						String.valueOf(position + 1));
				myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(myIntent, 1);
				finish();

			}
		});
		// Must run after isNewInventory is set above, since it selects which favorites are loaded.
		doFavDisplay();

		Button home_btn = (Button) findViewById(R.id.home_btn);
		home_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				
				finish();
			}
		});

		Button searchcancel_btn = (Button) findViewById(R.id.searchcancel_btn);
		searchcancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				prefsEditor = MMDGenericPreferences
						.getEditor(DealershipInventoryFavorite.this);
				prefsEditor
						.putString("DEALERSHIPINVENTORYEXIT", "SEARCHINVENTORY");
				prefsEditor.commit();
				Intent myIntent = new Intent(DealershipInventoryFavorite.this,
						DealershipInventorySearch.class);
				myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);
				finish();
			}
		});

		Button showall_btn = (Button) findViewById(R.id.showall_btn);
		showall_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				prefsEditor = MMDGenericPreferences
						.getEditor(DealershipInventoryFavorite.this);
				prefsEditor.putString("DEALERSHIPINVENTORYEXIT", "ALLINVENTORY");
				prefsEditor.commit();
				Intent myIntent = new Intent(DealershipInventoryFavorite.this,
						DealershipInventory.class);
				myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);
				finish();
			}
		});

	}

	/**
	 * Loads favorites of the current inventory type. If the database call throws, the error is
	 * printed and the list is left without new data.
	 */
	protected void doFavDisplay() {
		try {
			cursort = DBHandler.getInstance().getAllFavoriteVehicles(
					isNewInventory);

			// Now create a simple adapter and set it to display

			mAdapter = new InventoryCursorAdapter(getApplicationContext(),
					R.layout.savedilisttabentry12, cursort);
			mListView.setAdapter(mAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Full-text search limited to the same new or pre-owned type chosen in onCreate. The result
	 * replaces the current adapter.
	 */
	protected void doSearchDisplay(String searchString) {
		try {

			if (isNewInventory)
				cursort = DBHandler.getInstance().getAllVehiclesMatchesByFTS(
						searchString, true);
			else
				cursort = DBHandler.getInstance().getAllVehiclesMatchesByFTS(
						searchString, false);

			// Now create a simple adapter and set it to display

			mAdapter = new InventoryCursorAdapter(getApplicationContext(),
					R.layout.savedilisttabentry12, cursort);
			mListView.setAdapter(mAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// System.gc is only a request, and the runtime may ignore it.
		System.gc();
	}

	/**
	 * Back finishes the screen. Every other key gets the default key handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {

		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			DealershipInventoryFavorite.this.finish();
			return false;
		}

		return super.onKeyDown(keyCode, msg);
	}

}
