/*
 * Builds a list of dealerships from three comma-separated strings in the "myPrefs" preferences,
 * holding image ids, names and config file names, and shows them through CustomListViewAdapter.
 * Tapping a row splits that row's text into a dealer name and a config value and saves them as
 * DEALERNAME and DEALERCONFIG.
 */
package com.zalbetro.launch.MMDGeneric;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.zalbetro.deus.activity.BaseActivity;
import com.zalbetro.deus.activity.CustomListViewAdapter;
import com.zalbetro.deus.activity.RowItem;

import java.util.ArrayList;
import java.util.List;

public class ImageTextListViewActivity extends BaseActivity implements
		OnItemClickListener {

	List<RowItem> rowItems;
	String bundledealernamearr[] ;
	String bundledealerconfigarr[] ;
	String bundleimagearr[] ;
	
	private static final String KK_TAG = "KK AHH!!!";
	
	ListView listView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splashvalues);
		
			
		SharedPreferences myPrefs = getSharedPreferences("myPrefs", MODE_PRIVATE);;
		String imagesforlist_str = myPrefs.getString("BUNDLEIMAGE", "");
		String dealerNamelist_str = myPrefs.getString("BUNDLEDEALERNAME", "");
		String dealerConfigFileNamelist_str = myPrefs.getString("BUNDLEDEALERCONFIG", "");
		
		// Brackets and every space are removed before splitting, so "[12, 34]" gives {"12","34"}
		// and names lose their inner spaces. A missing key yields a one-element array holding "".
		bundleimagearr = imagesforlist_str.replace("[", "").replace("]", "").replace(" ", "").split(",");
		bundledealernamearr = dealerNamelist_str.replace("[", "").replace("]", "").replace(" ", "").split(",");
		bundledealerconfigarr = dealerConfigFileNamelist_str.replace("[", "").replace("]", "").replace(" ", "").split(",");
		
		
		appDealerConfig();
	
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Every whitespace character becomes a comma, and the split stops at the first one: "Name
		// cfg.xml" gives "Name" and "cfg.xml". Row text with no whitespace leaves parts with one
		// element, and reading parts[1] then throws ArrayIndexOutOfBoundsException.
		String Title = rowItems.get(position).toString().replaceAll("\\s", ",");
		String[] parts = Title.split(",",2);
		String string1 = parts[0]; // dealerName
		String string2 = parts[1]; // dealerConfig
		
		Log.v(KK_TAG,"Title:"+Title);
		Log.v(KK_TAG,"string1:"+string1);
		Log.v(KK_TAG,"string2:"+string2);

        SharedPreferences myPrefs = getSharedPreferences("myPrefs", MODE_PRIVATE);;
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
        prefsEditor.putString("DEALERNAME", string1);
        prefsEditor.putString("DEALERCONFIG", string2);
        // A tap only saves these two values; no other screen is started here.
        prefsEditor.commit();
        
}

	
	
	public void appDealerConfig()
	{
		int[] ints_image = new int[bundleimagearr.length];
		for (int i = 0; i < bundleimagearr.length; i++) {
			// Each image entry must be a decimal integer. An empty or non-numeric entry throws
			// NumberFormatException.
			ints_image[i] = Integer.parseInt(bundleimagearr[i]);
		}
	
		SharedPreferences myPrefs = getSharedPreferences("myPrefs",
				MODE_PRIVATE);
		
		String dealershipcount = myPrefs.getString("DEALERSHIPCOUNT", "");
		
		// DEALERSHIPCOUNT sets how many rows are built, and it must not exceed the length of any
		// of the three arrays. A missing value ("") throws NumberFormatException.
		int dealershipcountInt = Integer.parseInt(dealershipcount);
		
		rowItems = new ArrayList<RowItem>();
		for (int j = 0; j < dealershipcountInt; j++) 
		{
			RowItem item = new RowItem(ints_image[j], bundledealernamearr[j], bundledealerconfigarr[j] );
				
			rowItems.add(item);
		}

		listView = (ListView) findViewById(R.id.list);
		CustomListViewAdapter adapter = new CustomListViewAdapter(this,
				R.layout.splashvalueslist, rowItems);
		listView.setAdapter(adapter);
		// Row taps go to onItemClick, whose position indexes rowItems.
		listView.setOnItemClickListener(this);
		
	}
}
