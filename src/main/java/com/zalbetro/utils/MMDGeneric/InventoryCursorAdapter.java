/*
 * Fills a list with one row per InventoryVehicleBean: id, year, make, model, price, stock number,
 * a favourite marker and a thumbnail. Rows are recycled through a ViewHolder kept in each view's
 * tag, so lookups happen only when a row is first inflated. The thumbnail is loaded asynchronously
 * by the shared ImageLoader using the options built in the constructor. A listener shows the row's
 * progress bar while loading, resets the icon on failure, and fades the image in on success.
 */
package com.zalbetro.utils.MMDGeneric;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalbetro.launch.MMDGeneric.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class InventoryCursorAdapter extends ArrayAdapter<InventoryVehicleBean> {

	private ArrayList<InventoryVehicleBean> mVehicleBeans;

	private Context mContext;
	 /**
	  * This is the image loader's shared singleton, so every adapter instance uses the same loader
	  * and caches.
	  */
	 protected ImageLoader imageLoader = ImageLoader.getInstance();	
	 private DisplayImageOptions options;

		public InventoryCursorAdapter(Context activity, int id, ArrayList<InventoryVehicleBean> arrayList) {
			
			super(activity, id, arrayList);
			this.mContext = activity;
			this.mVehicleBeans= arrayList;
			 // The stub icon shows while loading. RGB_565 uses 2 bytes per pixel instead of the 4
			 // of ARGB_8888. EXACTLY scales the bitmap to the view's size, and cacheOnDisc keeps
			 // downloads on disk for later rows.
			 options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.icon)			.bitmapConfig(Bitmap.Config.RGB_565) 
			.imageScaleType(ImageScaleType.EXACTLY)
			.cacheOnDisc(true)
			.build();
		}
		
		public View getView(final int pos, View inView, final ViewGroup parent) {
			View v = inView;

			final ViewHolder mViewHolder;
				// New rows are inflated once and keep their holder in the tag. Recycled rows reuse
				// that holder and skip findViewById.
				if (v == null) 
				{
					mViewHolder = new ViewHolder();
					LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = mInflater.inflate(R.layout.savedilisttabentry, null, false);
					mViewHolder.mId =(TextView)v.findViewById(R.id.id_entry1);
					mViewHolder.mYear =(TextView)v.findViewById(R.id.inv_Year);
					mViewHolder.mMake=(TextView)v.findViewById(R.id.inv_Make);
					mViewHolder.mModel =(TextView)v.findViewById(R.id.Inv_Model_vl);
					mViewHolder.mPrice=(TextView)v.findViewById(R.id.Inv_Price_vl);
					mViewHolder.mFav=(ImageView)v.findViewById(R.id.inv_fav);
					mViewHolder.mStock =(TextView)v.findViewById(R.id.Inv_Stock_vl);
					mViewHolder.mIcon=(ImageView)v.findViewById(R.id.inv_image);
					mViewHolder.mProgress=(ProgressBar) v.findViewById(R.id.loading);
					
					v.setTag(mViewHolder);
					
				} else {
					mViewHolder = (ViewHolder) v.getTag();
				}

				InventoryVehicleBean mBean = mVehicleBeans.get(pos);
				String imageURL = mBean.getImage();
					  final ViewHolder tempHolder = mViewHolder;					  
					  // The listener writes into this row's holder, so the progress bar and icon
					  // it changes belong to the view being bound.
					  imageLoader.displayImage(imageURL, mViewHolder.mIcon, options, new ImageLoadingListener() {			 
						    @Override
						    public void onLoadingStarted(String imageUri, View view) {
						     tempHolder.mProgress.setVisibility(View.VISIBLE);
						    }
						 
						    @Override
						    public void onLoadingFailed(String imageUri, View view,
						      FailReason failReason) {
						     tempHolder.mProgress.setVisibility(View.GONE);
						     // On failure the row falls back to the same icon used as the stub.
						     tempHolder.mIcon.setImageResource(R.drawable.icon);
						    }
						 
						    @Override
						    public void onLoadingComplete(String imageUri, View view,
						      Bitmap loadedImage) {
						     tempHolder.mProgress.setVisibility(View.GONE);
						     // The fade-in plays only when the load completes.
						     Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
						     tempHolder.mIcon.setAnimation(anim);
						     anim.start();
						    }
						 
						    @Override
						    public void onLoadingCancelled(String imageUri, View view) {}
						   });  
					
				// Concatenation turns the id into a String for setText.
				mViewHolder.mId.setText(mBean.getId()+"");
				mViewHolder.mYear.setText(mBean.getYear());
				mViewHolder.mMake.setText(mBean.getMake());
				mViewHolder.mModel.setText(mBean.getModel());
				// A marquee scrolls only while the TextView is selected, so both calls are needed
				// for long model names to scroll.
				mViewHolder.mModel.setSelected(true);
				mViewHolder.mModel.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				// getPrice must not be null. When it is blank after trimming, for example "  ",
				// the special value is shown instead.
				if(mBean.getPrice().trim().length()!= 0)
				{
				mViewHolder.mPrice.setText(mBean.getPrice());
				}
				else
				{
					mViewHolder.mPrice.setText(mBean.getSpecial());
				}
				// Comparing from the literal side lets a null favourite flag simply hide the
				// marker.
				if("Y".equals(mBean.getFavorite())){
					mViewHolder.mFav.setVisibility(View.VISIBLE);
				}else{
					mViewHolder.mFav.setVisibility(View.GONE);
				}
				
				mViewHolder.mStock.setText(mBean.getStocknum());
				return v;
		}


	private class ViewHolder
	{
		TextView mId;
		TextView mYear;
		TextView mMake;
		TextView mModel;
		TextView mPrice;
		ImageView mIcon;
		ImageView mFav;
		TextView mStock;
		ProgressBar mProgress;
	}

}
