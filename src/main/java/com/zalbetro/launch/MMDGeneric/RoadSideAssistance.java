/*
 * Reads the provider count and collects each provider that has a phone as a two-string array of
 * drawable name and phone. The list shows them through an ArrayAdapter with its own row view and
 * dials the tapped entry.
 */
package com.zalbetro.launch.MMDGeneric;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbetro.deus.activity.BaseActivity;
import com.zalbetro.deus.utils.MMDGenericPreferences;
import com.zalbetro.deus.utils.MMDGenericPreferences.Key;
import com.zalbetro.deus.utils.NumberUtils;

import java.util.ArrayList;

/**
 * "Call For Roadside Assistance": the providers of the dealer config, each row the provider's
 * image (drawable named by roadsideAssistanceImage<i>) and phone (roadsideAssistancePhone<i>). A tap
 * calls that provider.
 */
public class RoadSideAssistance extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.roadsideassitance);

		// The config loop stores suffixes 0..count, so count itself is included here as well;
		// entries without a phone are left out.
		int count = NumberUtils.parseInt(MMDGenericPreferences.readString(this, Key.ROADASSIATANCECOUNT, ""));
		// Holds only providers with a phone, so list positions differ from config suffixes once
		// one is skipped. The click handler indexes this same list, so a tap still reaches that
		// row's phone.
		final ArrayList<String[]> providers = new ArrayList<String[]>();
		for (int i = 0; i <= count; i++) {
			// Keys are the key's name with the suffix appended: for i = 2, the image is read from
			// the ROADSIDEASSISTANCENAME key name followed by "2".
			String image = MMDGenericPreferences.readString(this, Key.ROADSIDEASSISTANCENAME.getKeyName() + i, "");
			String phone = MMDGenericPreferences.readString(this, Key.ROADSIDEASSISTANCEPHONE.getKeyName() + i, "");
			if (phone.length() > 0) {
				// The image value becomes a drawable name: it is lowercased and matches of the
				// ".png" pattern are removed, where the pattern's dot matches any character;
				// "Tow.PNG" becomes "tow".
				providers.add(new String[] { image.toLowerCase().replaceAll(".png", ""), phone });
			}
		}

		ListView list = (ListView) findViewById(R.id.homescreenlayout);
		list.setAdapter(new ArrayAdapter<String[]>(this, R.layout.roadsideassistance_twolines, providers) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled row is reused; otherwise the two-line layout is inflated against the
				// parent without being attached, as a ListView row must be.
				View row = convertView != null ? convertView
						: getLayoutInflater().inflate(R.layout.roadsideassistance_twolines, parent, false);
				// getIdentifier looks the name up among this package's drawables on each bind; a
				// name with no drawable gives 0.
				String[] provider = getItem(position);
				((ImageView) row.findViewById(R.id.icon)).setImageResource(
						getResources().getIdentifier(provider[0], "drawable", getPackageName()));
				((TextView) row.findViewById(R.id.line_detail)).setText(provider[1]);
				return row;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				// Hyphens are dropped before dialling: "1-800-555" becomes "tel:1800555".
				callIntent.setData(Uri.parse("tel:" + providers.get(position)[1].replaceAll("-", "")));
				startActivity(callIntent);
			}
		});
	}
}
