/*
 * Binds a list of InventoryVehicleBean rows into recycled rows of the savedilisttabentry layout
 * for a list view. getView inflates a row only when no view is given, caches its child views in a
 * ViewHolder stored as the view's tag, and on later calls reuses that holder to fill year, make,
 * model, price, favorite mark and stock number from the bean at the requested position.
 */
package com.zalbetro.deus.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalbetro.launch.MMDGeneric.R;
import com.zalbetro.utils.MMDGeneric.InventoryVehicleBean;

import java.util.ArrayList;

public class ServiceAdapter extends ArrayAdapter<InventoryVehicleBean>{
	private Context mContext;
	/**
	 * The same list is handed to the superclass, so getView reads from the rows the base adapter
	 * counts.
	 */
	private ArrayList<InventoryVehicleBean> mVehicleBeans;
	public ServiceAdapter(Context context, int textViewResourceId,ArrayList<InventoryVehicleBean> mCursor) {
		super(context, textViewResourceId,mCursor);
		this.mContext = context;
		this.mVehicleBeans = mCursor;
	}

	@Override
	public View getView(final int pos, View inView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// A null view means there is no recycled row, so the layout is inflated and its views are
		// looked up once; reused rows skip the findViewById calls.
		if(inView==null){
			mViewHolder = new ViewHolder();
			final LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inView = mInflater.inflate(R.layout.savedilisttabentry, null, false);
			mViewHolder.mId = (TextView)inView.findViewById(R.id.id_entry1);
			mViewHolder.mYear = (TextView)inView.findViewById(R.id.inv_Year); 
			mViewHolder.mMake = (TextView)inView.findViewById(R.id.inv_Make); 
			mViewHolder.mModel = (TextView)inView.findViewById(R.id.Inv_Model_vl); 
			mViewHolder.mPrice = (TextView)inView.findViewById(R.id.Inv_Price_vl);
			mViewHolder.mFav = (ImageView)inView.findViewById(R.id.inv_fav);
			mViewHolder.mStock = (TextView)inView.findViewById(R.id.Inv_Stock_vl);
			mViewHolder.mIcon = (ImageView)inView.findViewById(R.id.inv_image);
			mViewHolder.mProgress = (ProgressBar)inView.findViewById(R.id.loading);

			inView.setTag(mViewHolder);
		}
		else{
			mViewHolder=(ViewHolder) inView.getTag();
		}

		// Set the data for the nth row.
		final InventoryVehicleBean mBean = mVehicleBeans.get(pos);

		mViewHolder.mId.setText("" + mBean.getId());
		mViewHolder.mYear.setText(mBean.getYear());
		mViewHolder.mMake.setText(mBean.getMake());
		mViewHolder.mModel.setText(mBean.getModel());
		// The model text scrolls as a marquee only while the view is selected, which is why
		// selection is set beside the ellipsize mode.
		mViewHolder.mModel.setSelected(true);
		mViewHolder.mModel.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// A price that is empty or only whitespace falls back to the special value, so "  " shows
		// getSpecial(); getPrice must not be null here.
		if(mBean.getPrice().trim().length() != 0){
			mViewHolder.mPrice.setText(mBean.getPrice());
		}
		else{
			mViewHolder.mPrice.setText(mBean.getSpecial());
		}
		
		// Only the exact string "Y" shows the favorite icon, and GONE also frees its space; both
		// branches set visibility because a recycled row keeps its last state.
		if("Y".equals(mBean.getFavorite())){
			mViewHolder.mFav.setVisibility(View.VISIBLE);
		}else{
			mViewHolder.mFav.setVisibility(View.GONE);
		}
		mViewHolder.mStock.setText(mBean.getStocknum());

		return inView;
	}

	private class ViewHolder{
		TextView mId;
		TextView mYear;
		TextView mMake;
		TextView mModel;
		TextView mPrice;
		ImageView mFav;
		TextView mStock;
		ImageView mIcon;
		ProgressBar mProgress;
	}
}
