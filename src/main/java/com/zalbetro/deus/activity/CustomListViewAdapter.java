/*
 * Fills list rows from RowItem objects, reusing recycled row views and caching each row's child
 * views in a holder kept as the view's tag.
 */
package com.zalbetro.deus.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalbetro.launch.MMDGeneric.R;

import java.util.List;

/**
 * Binds each RowItem to one row of the given layout, which holds the views icon, title and desc.
 */
public class CustomListViewAdapter extends ArrayAdapter<RowItem> {
	private Context context;
	private int resourceId;

	public CustomListViewAdapter(Context context, int resourceId, List<RowItem> items) {
		super(context, resourceId, items);
		this.context = context;
		this.resourceId = resourceId;
	}

	/**
	 * Cache of a row's three child views, so findViewById runs only when a row is first inflated,
	 * not on every scroll.
	 */
	private class ViewHolder {
		ImageView imageView;
		TextView txtTitle;
		TextView txtDesc;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		RowItem rowItem = getItem(position);
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A null convertView means no view can be reused, so a new row is inflated and its
			// holder is built and stored as its tag.
			convertView = mInflater.inflate(resourceId, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.icon);
			holder.txtTitle = (TextView) convertView.findViewById(R.id.title);
			holder.txtDesc = (TextView) convertView.findViewById(R.id.desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every row is rebound here, because a recycled view still shows the previous item's icon
		// and text.
		holder.imageView.setImageResource(rowItem.getImageId());
		holder.txtTitle.setText(rowItem.getTitle());
		holder.txtDesc.setText(rowItem.getDesc());
		return convertView;
	}
}
