/*
 * The four arrays are read in parallel by position. getCount uses the length of function, so
 * maintag, subtag and image need at least as many entries, or getView throws
 * ArrayIndexOutOfBoundsException for the later rows.
 */
package com.zalbetro.launch.MMDGeneric;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Rows of one home-screen section: row i shows image[i], maintag[i] as title and subtag[i] below
 * it, and keeps function[i], the code the screen runs when the row is tapped.
 */
public class ListViewCustomAdapter extends BaseAdapter {
	private String[] function;
	private String[] maintag;
	private String[] subtag;
	private int[] image;
	private LayoutInflater inflater;

	public ListViewCustomAdapter(Activity context, String[] function, String[] maintag, String[] subtag, int[] image) {
		this.function = function;
		this.maintag = maintag;
		this.subtag = subtag;
		this.image = image;
		inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return function.length;
	}

	public Object getItem(int position) {
		return function[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public static class ViewHolder {
		ImageView imgViewLogo;
		TextView txtViewTitle;
		TextView txtViewDescription;
		TextView functionname;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when the list has no view to reuse. Its child views are found
		// once and cached in a ViewHolder set as the row's tag, so a recycled row skips
		// findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.nhs_listitem_row, null);
			holder = new ViewHolder();
			holder.imgViewLogo = (ImageView) convertView.findViewById(R.id.imgViewLogo);
			holder.txtViewTitle = (TextView) convertView.findViewById(R.id.txtViewTitle);
			holder.txtViewDescription = (TextView) convertView.findViewById(R.id.txtViewDescription);
			holder.functionname = (TextView) convertView.findViewById(R.id.functionname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is set on each call, recycled rows included, so nothing from a row's earlier
		// position stays on screen.
		holder.imgViewLogo.setImageResource(image[position]);
		holder.txtViewTitle.setText(maintag[position]);
		holder.txtViewDescription.setText(subtag[position]);
		// The function code is also written into a TextView of the row itself; getItem returns the
		// same string by position.
		holder.functionname.setText(function[position]);
		return convertView;
	}
}
