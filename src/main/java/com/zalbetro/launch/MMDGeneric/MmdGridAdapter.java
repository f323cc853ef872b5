/*
 * Feeds a grid of twelve cells, each an icon above a bold label, built from the "myPrefs" shared
 * preferences. The constructor reads functionIconN, functionNameN and functionDisplayN for N from
 * 1 to 12 once, into three parallel arrays. Later preference changes are not seen by an adapter
 * that already exists. Icon preferences hold paths: getIconName reduces each path to a bare name,
 * and that name is looked up as a drawable in the Constants.iconResourcePath package. getView tags
 * each cell view with its function name, so code holding the view can read the name with getTag.
 */
package com.zalbetro.launch.MMDGeneric;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MmdGridAdapter extends BaseAdapter
{
    private Context mContext;

    /**
     * Drawable ids by position. getIdentifier returns 0 when no drawable has the name.
     */
    private Integer[] icons;
    private String[] names;
    private String[] displayNames;

    /**
     * Preferences store that supplies all three arrays.
     */
    SharedPreferences dealer_config;
    
    public MmdGridAdapter(Context context)
    {
        mContext = context;
        
        dealer_config=context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        
        // A missing preference defaults to "blank", which getIconName leaves unchanged, so "blank"
        // is looked up as the drawable name.
        icons = new Integer[]{
        		context.getResources().getIdentifier(getIconName(dealer_config.getString("functionIcon1", "blank")), "drawable", Constants.iconResourcePath),
        		context.getResources().getIdentifier(getIconName(dealer_config.getString("functionIcon2", "blank")), "drawable", Constants.iconResourcePath),
        		context.getResources().getIdentifier(getIconName(dealer_config.getString("functionIcon3", "blank")), "drawable", Constants.iconResourcePath),
        		context.getResources().getIdentifier(getIconName(dealer_config.getString("functionIcon4", "blank")), "drawable", Constants.iconResourcePath),
        		context.getResources().getIdentifier(getIconName(dealer_config.getString("functionIcon5", "blank")), "drawable", Constants.iconResourcePath),
        		context.getResources().getIdentifier(getIconName(dealer_config.getString("functionIcon6", "blank")), "drawable", Constants.iconResourcePath),
        		context.getResources().getIdentifier(getIconName(dealer_config.getString("functionIcon7", "blank")), "drawable", Constants.iconResourcePath),
        		context.getResources().getIdentifier(getIconName(dealer_config.getString("functionIcon8", "blank")), "drawable", Constants.iconResourcePath),
        		context.getResources().getIdentifier(getIconName(dealer_config.getString("functionIcon9", "blank")), "drawable", Constants.iconResourcePath),
        		context.getResources().getIdentifier(getIconName(dealer_config.getString("functionIcon10", "blank")), "drawable", Constants.iconResourcePath),
        		context.getResources().getIdentifier(getIconName(dealer_config.getString("functionIcon11", "blank")), "drawable", Constants.iconResourcePath),
        		context.getResources().getIdentifier(getIconName(dealer_config.getString("functionIcon12", "blank")), "drawable", Constants.iconResourcePath),
        	};

        // Function names, used only as view tags. A missing entry becomes "".
        names = new String[]{
        		dealer_config.getString("functionName1","")
        		,dealer_config.getString("functionName2","")
        		,dealer_config.getString("functionName3","")
        		,dealer_config.getString("functionName4","")
        		,dealer_config.getString("functionName5","")
        		,dealer_config.getString("functionName6","")
        		,dealer_config.getString("functionName7","")
        		,dealer_config.getString("functionName8","")
        		,dealer_config.getString("functionName9","")
        		,dealer_config.getString("functionName10","")
        		,dealer_config.getString("functionName11","")
        		,dealer_config.getString("functionName12","")
        		};
        
       displayNames = new String[]{
    		   dealer_config.getString("functionDisplay1","")
       			,dealer_config.getString("functionDisplay2","")
       			,dealer_config.getString("functionDisplay3","")
       			,dealer_config.getString("functionDisplay4","")
       			,dealer_config.getString("functionDisplay5","")
       			,dealer_config.getString("functionDisplay6","")
       			,dealer_config.getString("functionDisplay7","")
       			,dealer_config.getString("functionDisplay8","")
       			,dealer_config.getString("functionDisplay9","")
       			,dealer_config.getString("functionDisplay10","")
       			,dealer_config.getString("functionDisplay11","")
       			,dealer_config.getString("functionDisplay12","")
       };
    }

    @Override
    public int getCount()
    {
        // Always 12, the length of the fixed icons array, which also bounds the names and
        // displayNames indexes.
        return icons.length;
    }

    @Override
    public Object getItem(int position)
    {
        // Cells carry their data through the views built in getView, not through items or ids.
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }
    
    /**
     * Takes the text after the last "/" and then everything before the first ".". For example
     * "img/icons/car.png" gives "car.png" and then "car". With no "/", lastIndexOf returns -1 and
     * the whole string is kept, so "a.b.png" gives "a".
     */
    private String getIconName(String iconString){
    	int separatorIndex = iconString.lastIndexOf("/");
		// Debug print of the file part to standard error.
		System.err.println(iconString.substring(separatorIndex+1));
		
		return iconString.substring(separatorIndex+1).split("\\.")[0];
	
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LinearLayout ll;
        ImageView imageView;
        TextView tx;
        
        // Builds a vertical layout with the ImageView as child 0 and the TextView as child 1. The
        // reuse branch depends on that order when it casts the children.
        if (convertView == null) {
            imageView = new ImageView(mContext);
            ll = new LinearLayout(mContext);
            ll.setOrientation(LinearLayout.VERTICAL);

            tx = new TextView(mContext);
            tx.setGravity(Gravity.CENTER_HORIZONTAL);
            ll.setGravity(Gravity.CENTER_HORIZONTAL);
            tx.setTextSize(12);
            tx.setTypeface(Typeface.DEFAULT_BOLD);

            // Fixed 85 by 85 pixels, with 8 pixels of padding on every side.
            imageView.setLayoutParams(new AbsListView.LayoutParams(85, 85));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setPadding(8, 8, 8, 8);
            ll.addView(imageView);
            ll.addView(tx);
        } else {
            ll = (LinearLayout) convertView;
            imageView = (ImageView)ll.getChildAt(0);
            tx = (TextView) ll.getChildAt(1);
        }

        // Set on every call, so recycled views are refilled for their new position.
        imageView.setImageResource(icons[position]);
        ll.setTag(names[position]);
        tx.setText(displayNames[position]);

        return ll;

    }

}
