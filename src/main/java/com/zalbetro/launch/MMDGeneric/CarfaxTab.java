/*
 * Hosts CarfaxList as an embedded local activity and relays the results of the sort, legend, login
 * and no-network screens to it. The latest instance is published in the static group field, and
 * back finishes the whole group.
 */
package com.zalbetro.launch.MMDGeneric;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

public class CarfaxTab extends ActivityGroup
{
	private static final int LEGEND = 0;
	private static final int CARFAX_SORT = 2;
	private static final int CARFAX_REPORT = 3;
	private static final int CARFAX_LOGIN = 5;
	private static final int NO_NETWORK = 7;

	/**
	 * Holds the most recently created tab group until that group is destroyed.
	 */
	public static CarfaxTab group;
	View view;
	/**
	 * 13 equals the status sort code that CarfaxListSort returns.
	 */
	int sortOrder = 13;
	
	@Override 
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState); 
		group = this; 
		view = getLocalActivityManager().startActivity("CarfaxList", new Intent(this, CarfaxList.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
		replaceView(view);
	}
	
	public void replaceView(View v)
	{
		setContentView(v);
	}
	
	public int getSortOrder()
	{
		return sortOrder;
	}
	
	@Override
	public void onBackPressed() {
		back();
	}
	
	@Override
	protected void onDestroy()
	{
		// Cleared only if no newer instance has replaced it, so destroying an old group does not
		// drop a live one.
		if (group == this)
			group = null;
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Each case casts the current local activity to CarfaxList, so it must be the embedded
		// list. Unknown request codes are ignored.
		switch(requestCode)
		{
			// No break: a sort result also falls into the legend case and turns off report
			// auto-loading.
			case CARFAX_SORT:
				((CarfaxList)getCurrentActivity()).setSortingOrder(resultCode);
			case LEGEND:
				((CarfaxList)getCurrentActivity()).setAutoLoadReport(false);
				break;
			case CARFAX_LOGIN:
				((CarfaxList)getCurrentActivity()).setAutoLoginWarned(true);
				break;
			case NO_NETWORK:
				((CarfaxList)getCurrentActivity()).setAutoNetworkWarned(true);
				break;
		}
	}
	
	public void back()
	{
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean toReturn = false;
		
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			back();
			// Returning true marks the key as handled, so default back handling does not also run.
			toReturn = true;
		}
		else
			toReturn = super.onKeyDown(keyCode, event);
		return toReturn;
	}
}
