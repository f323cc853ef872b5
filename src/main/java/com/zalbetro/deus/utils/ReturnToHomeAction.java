/*
 * Dialog listener that, on an OK click or a cancel, broadcasts BaseActivity.KILL_ALL through the
 * held activity and then finishes that activity.
 */
package com.zalbetro.deus.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.zalbetro.deus.activity.BaseActivity;

public class ReturnToHomeAction implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

	Activity mContext;

	public ReturnToHomeAction(Activity mContext) {
		this.mContext = mContext;
	}

	/**
	 * The button in which is ignored; any click and any cancel take the same path.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		finishAllScreens();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		finishAllScreens();
	}

	public void finishAllScreens() {
		Intent mIntent = new Intent(BaseActivity.KILL_ALL);
		mContext.sendBroadcast(mIntent);
		mContext.finish();
	}

}
