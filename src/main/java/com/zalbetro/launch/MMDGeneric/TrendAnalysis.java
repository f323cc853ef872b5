/*
 * Looks up the saved vehicle through DataAccessor and turns each of its mileage ranges into one
 * text row, where every wholesale condition value is shifted by that range's adjustment. The rows
 * fill a ListView; when none can be built, the screen starts Message with a not-found notice and
 * closes itself instead.
 */
package com.zalbetro.launch.MMDGeneric;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import com.zalbetro.deus.activity.BaseActivity;
import com.zalbetro.utils.MMDGeneric.DataAccessor;
import com.zalbetro.utils.MMDGeneric.Message;

/**
 * Wholesale pricing trend for the vehicle SpecsTrends saved in "myPrefs" ("UVC", "MODEL"): the
 * wholesale values of that UVC across the mileage ranges of the valuation data.
 */
public class TrendAnalysis extends BaseActivity {

	DataAccessor da;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trends);

		SharedPreferences myPrefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
		String selectedUVC = myPrefs.getString("UVC", "");
		String selectedModel = myPrefs.getString("MODEL", "");
		((TextView) findViewById(R.id.title)).setText(selectedModel + " Wholesale Pricing Trends");

		// The accessor reads the data files in the app's private files folder; the field is used
		// only within onCreate.
		da = new DataAccessor(getFilesDir().getPath(), "HruIIpI6pI8puHptup9E", "U");
		ArrayList<String> trend = new ArrayList<String>();
		// Only the first record of the result is used; a null or empty result leaves trend empty
		// and leads to the notice below.
		Vector vehicle = da.getVehicleByUVC(selectedUVC, "0");
		if (vehicle != null && vehicle.size() > 0) {
			HashMap myMap = (HashMap) vehicle.get(0);
			Vector mileage = (Vector) myMap.get("Mileage");
			// The null test sits in the loop condition, so a record without a "Mileage" entry adds
			// no rows instead of failing.
			for (int i = 0; mileage != null && i < mileage.size(); i++) {
				HashMap m = (HashMap) mileage.get(i);
				// Values appear as extra clean, clean, average and rough, two spaces apart; for
				// example a clean value of 13000 with a range adjustment of -2300 shows 10700.
				trend.add(m.get("BeginRange") + "-" + m.get("EndRange") + " miles:  "
						+ adjust(myMap.get("WholesaleXClean"), m.get("XClean")) + "  "
						+ adjust(myMap.get("WholesaleClean"), m.get("Clean")) + "  "
						+ adjust(myMap.get("WholesaleAverage"), m.get("Average")) + "  "
						+ adjust(myMap.get("WholesaleRough"), m.get("Rough")));
			}
		}

		if (trend.isEmpty()) {
			Intent myIntent = new Intent(getApplicationContext(), Message.class);
			myIntent.putExtra("MessageHeader", "Wholesale Pricing Trends");
			myIntent.putExtra("Message",
					"Wholesale pricing trends not found.Please select some other vehicle and then try again. ");
			// The screen closes right after starting the notice, and the return skips the list and
			// button setup that would otherwise run on an empty list.
			startActivityForResult(myIntent, 0);
			finish();
			return;
		}
		((ListView) findViewById(R.id.list)).setAdapter(new ArrayAdapter<String>(this, R.layout.textlist, trend));

		Button next = (Button) findViewById(R.id.home_btn);
		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
	}

	/**
	 * Wholesale value plus the mileage adjustment of one range; "N/A" on either side gives "N/A".
	 */
	private String adjust(Object value, Object adj) {
		try {
			// Both sides are trimmed before parsing, so " 13000" and "-2300 " still add up to
			// "10700".
			return Integer.toString(Integer.parseInt(value.toString().trim()) + Integer.parseInt(adj.toString().trim()));
		} catch (NumberFormatException e) {
			return "N/A";
		}
	}
}
