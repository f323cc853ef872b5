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
 * Lists either new or pre-owned vehicles from the local database, depending on the stored
 * InventoryType.
 */
public class DealershipInventory extends BaseActivity {

	private static final int INV_VEH = Menu.FIRST;
	private ListView mListView;
	private InventoryCursorAdapter mAdapter;
	private SharedPreferences.Editor prefsEditor;
	private boolean isNewInventory;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inventory_all);

		MMDGenericPreferences.readString(this, "GETDEALER", "");

		mListView = (ListView) findViewById(R.id.inventory_list);
		
		// Only the exact value "new" selects new inventory. Any other value, including a missing
		// preference (which reads as ""), shows pre-owned vehicles and records usage "12".
		if (MMDGenericPreferences.readString(DealershipInventory.this,
				"InventoryType", "").equals("new")) {
			updateUsage("10");
			isNewInventory = true;
		} else {
			updateUsage("12");
			isNewInventory = false;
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
						.getEditor(DealershipInventory.this);
				// commit writes synchronously, so these values are stored before InventoryVehicle
				// is started below.
				prefsEditor.putString("dealership_inv", "YES");
				prefsEditor.putString("DEALERSHIPINVENTORYEXIT", "ALLINVENTORY");
				prefsEditor.commit();
				// The vehicle is passed as a one-based row number in string form. For example, the
				// first row (position 0) is sent as "1".
				myIntent.putExtra(
						"com.zalbetro.launch.MMDGeneric.InventoryVehicle",
						String.valueOf(position + 1));
				myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);
			}
		});
		
		// Must run after isNewInventory is set above, or the wrong vehicle set is loaded.
		doAllDisplay();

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
						.getEditor(DealershipInventory.this);
				prefsEditor
						.putString("DEALERSHIPINVENTORYEXIT", "SEARCHINVENTORY");
				prefsEditor.commit();
				
				Intent myIntent = new Intent(DealershipInventory.this,
						DealershipInventorySearch.class);
				myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);
				finish();	
			}
		});

		Button showfav_btn = (Button) findViewById(R.id.showfav_btn);
		showfav_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				prefsEditor = MMDGenericPreferences
						.getEditor(DealershipInventory.this);
				prefsEditor.putString("DEALERSHIPINVENTORYEXIT",
						"FAVORITEINVENTORY");
				prefsEditor.commit();
				
				Intent myIntent1 = new Intent(DealershipInventory.this,
						DealershipInventoryFavorite.class);
				myIntent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent1);
				finish();
			}
		});
	}

	/**
	 * If the database call throws, the error is printed and the list keeps its previous adapter,
	 * or has none.
	 */
	protected void doAllDisplay() {
		try {

			ArrayList<InventoryVehicleBean> mCursor;
			if (isNewInventory)
				mCursor = DBHandler.getInstance().getNewVehicles();	
			else
				mCursor = DBHandler.getInstance().getPreOwnedVehicles();

			// Now create a simple adapter and set it to display

			mAdapter = new InventoryCursorAdapter(getApplicationContext(),
					R.layout.savedilisttabentry12, mCursor);
			mListView.setAdapter(mAdapter);
			mListView.postInvalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Back finishes the screen. Every other key gets the default key handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {

		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			DealershipInventory.this.finish();
			return false;
		}

		return super.onKeyDown(keyCode, msg);
	}

}
