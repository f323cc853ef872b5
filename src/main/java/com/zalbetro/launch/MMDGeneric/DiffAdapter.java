/*
 * Supplies a fixed set of home-screen panels, one layout per position, and titles for them through
 * TitleProvider. NewHomeScreenConstants.dealer chooses both the item count, 8 or 4, and the title
 * array getTitle reads, so those two must stay in step. The constructor also copies the WIDTH and
 * HEIGHT strings from the "myPrefs" preferences into fields.
 */
package com.zalbetro.launch.MMDGeneric;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class DiffAdapter extends BaseAdapter implements
TitleProvider {
	private static final String KK_TAG = "KK AHH!!!";
	private LayoutInflater mInflater;
	int width, height;
	/**
	 * Must exceed every value getItemViewType can return; with at most 8 items, the types run from
	 * 0 to 7.
	 */
	private static final int VIEW_MAX_COUNT = 9;

	private static final int VIEW1 = 0;
	private static final int VIEW2 = VIEW1 + 1;
	private static final int VIEW3 = VIEW2 + 1;
	private static final int VIEW4 = VIEW3 + 1;
	private static final int VIEW5 = VIEW4 + 1;
	private static final int VIEW6 = VIEW5 + 1;
	private static final int VIEW7 = VIEW6 + 1;
	private static final int VIEW8 = VIEW7 + 1;

	String Width="", Height="";

	public DiffAdapter(Context context) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		SharedPreferences pref = context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
		Width = pref.getString("WIDTH", "");
		Height = pref.getString("HEIGHT", "");

	}

	private SharedPreferences getSharedPreferences(String string, int modePrivate) {
		return null;
	}

	@Override
	public int getItemViewType(int position) {
		// Each position is its own view type, so a recycled convertView is only offered back for
		// the same position and needs no re-binding.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_MAX_COUNT;
	}

	/**
	 * In dealer mode positions 0 to 7 map to VIEW1 to VIEW8; otherwise only the first four layouts
	 * are reachable.
	 */
	public int getCount() {
		if(NewHomeScreenConstants.dealer)
		{

			return 8;

		}
		else
		{

			return 4;
		}


	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		int view = getItemViewType(position);
		// A non-null convertView is returned unchanged, because its type, and so its layout,
		// already matches this position.
		if (convertView == null) {
			switch (view) {

			case (VIEW1):

				convertView = mInflater.inflate(R.layout.newhomescreen_my_ride,
						null);

				break;
			case (VIEW2):

				convertView = mInflater
				.inflate(R.layout.newhomescreen_my_dealership, null);




				break;
			case (VIEW3):
				convertView = mInflater.inflate(R.layout.newhomescreen_messages, null);
				break;
			case (VIEW4):

				convertView = mInflater.inflate(R.layout.newhomescreen_my_tools,
						null);
				break;
			case (VIEW5):

				convertView = mInflater.inflate(R.layout.newhomescreen_my_extra,
						null);
				break;


			case (VIEW6):

				convertView = mInflater
				.inflate(R.layout.newhomescreen_analytics, null);

				break;
			case (VIEW7):

				convertView = mInflater
				.inflate(R.layout.newhomescreen_used_car, null);
				break;
			case (VIEW8):

				convertView = mInflater.inflate(R.layout.newhomescreen_my_fleet,
						null);
				break;

			}
		}
		return convertView;
	}

	/**
	 * position must be a valid index into dealer_names or retailer_names, which getCount keeps
	 * within 0 to 7 or 0 to 3.
	 */
	@Override
	public String getTitle(int position) {


		if(NewHomeScreenConstants.dealer)
		{
			return NewHomeScreenConstants.dealer_names[position];
		} else {


			return NewHomeScreenConstants.retailer_names[position];


		}
	}
}
