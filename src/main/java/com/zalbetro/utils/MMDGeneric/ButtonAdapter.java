package com.zalbetro.utils.MMDGeneric;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

/**
 * Grid cells for the region choice: one Button per "Abbrev:Name" string. The grid's item listeners
 * take the click, so the buttons neither focus nor click themselves.
 */
public class ButtonAdapter extends BaseAdapter {

	private Context mContext;
	private String[] mItems;

	public ButtonAdapter(Context c, String[] items) {
		mContext = c;
		mItems = items;
	}

	public int getCount() {
		return mItems.length;
	}

	public Object getItem(int position) {
		return mItems[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Button btn;
		if (convertView == null) {
			btn = new Button(mContext);
			btn.setFocusable(false);
			btn.setClickable(false);
		} else {
			btn = (Button) convertView;
		}
		btn.setText(mItems[position]);
		return btn;
	}
}
