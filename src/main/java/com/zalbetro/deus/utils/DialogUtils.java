/*
 * Static builders for AlertDialogs: one shows a string resource in a text view of an inflated
 * layout, and two build message dialogs with a single OK button.
 */
package com.zalbetro.deus.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * This class builds dialog box
 */
public class DialogUtils {

	public static AlertDialog buildDialogFromLayout(Activity mActivity, int layout, int layout_root_id, int text_view_id, int Message){
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// When layout_root_id is found in the activity, inflate attaches the new views to that
		// group and returns the group. When it is not found, the root is null and the inflated
		// layout itself is returned.
		View layout1 = inflater.inflate(layout,
		                               (ViewGroup) mActivity.findViewById(layout_root_id));

		TextView tv = (TextView) layout1.findViewById(text_view_id);
		// Message is a string resource id, so setText(int) loads the text from resources.
		tv.setText(Message);
		AlertDialog.Builder Cancelbuilder = new AlertDialog.Builder(
				mActivity);

		Cancelbuilder.setView(layout1);
		return Cancelbuilder.create();
	}

	public static AlertDialog buildNetworkProblemDialog(Context mContext, int message_id, DialogInterface.OnClickListener listener){
		// setCancelable(false) stops the back key from dismissing the dialog, so OK is its only
		// exit.
		return new AlertDialog.Builder(mContext).setTitle("Network Problem").
				setCancelable(false).setPositiveButton("OK", listener).setMessage(
						mContext.getString(message_id)).create();
	}

	public static AlertDialog buildUnknownClient(Context mContext, int message_id, DialogInterface.OnClickListener listener){
		return new AlertDialog.Builder(mContext).setTitle("Alert").
				setCancelable(false).setPositiveButton("OK", listener).setMessage(
						mContext.getString(message_id)).create();
	}


}
