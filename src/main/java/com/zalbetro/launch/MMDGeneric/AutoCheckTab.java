/*
 * Hosts the AutoCheck list as an embedded child activity and exposes itself through the static
 * group field, so child screens can swap the view it shows. Results for known request codes are
 * forwarded to the current child, cast to AutoCheckList. Back on the group finishes the whole
 * group.
 */
package com.zalbetro.launch.MMDGeneric;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

public class AutoCheckTab extends ActivityGroup {
	private static final int LEGEND =0;
	private static final int AUTOCHECK_SORT = 2;
	private static final int AUTOCHECK_REPORT = 3;
	private static final int AUTOCHECK_LOGIN = 5;
	private static final int NO_NETWORK = 7;

	/**
	 * Assigned in onCreate; child activities reach replaceView and getLocalActivityManager through
	 * it, so it must be set before any child uses it.
	 */
	public static AutoCheckTab group;
	View view;
	int sortOrder=13;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		group = this;
		this.view = getLocalActivityManager().startActivity("AutoCheckList",new Intent(this, AutoCheckList.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
       
				.getDecorView();
		replaceView(view);
	}

	public void replaceView(View v) {   

		setContentView(v);
	}
	public int getSortOrder(){

		return sortOrder;
	}

	public void onBackPressed() 
	{
		group.back();  
		return;
	}


	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Every handled case casts getCurrentActivity() to AutoCheckList, so the current child
		// must be that list when a result arrives; unlisted request codes are ignored.
		switch(requestCode){
		
		 case AUTOCHECK_SORT:
			 ((AutoCheckList)getCurrentActivity()).setSortingOrder(resultCode);
			 
		case LEGEND:
			((AutoCheckList)getCurrentActivity()).setAutoLoadReport(false);
			break;
		case AUTOCHECK_LOGIN:
			((AutoCheckList)getCurrentActivity()).setAutoLoginWarned(true);
			break;
		case NO_NETWORK:
			((AutoCheckList)getCurrentActivity()).setAutoNetworkWarned(true);
			break;
		}
	}

	public void back() 
	{
		finish();
	}


	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean super_result = false;

		// Returning true after finishing the group marks Back as consumed.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			group.back();
			super_result = true;
		}
		else{
			super_result = super.onKeyDown(keyCode, event);
		}

		return super_result;

	}

}
