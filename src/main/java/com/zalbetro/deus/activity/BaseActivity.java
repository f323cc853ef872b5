/*
 * Gives the app's activities a shared base. It caches progress, buffering and error dialogs that
 * the platform reaches through onCreateDialog. A main-thread Handler shows Crouton alerts, opens
 * NewHomeScreen or shows the error dialog. A ResultReceiver routes replies from XHTTPService to
 * the overridable onRestResult and onRestError hooks. Each dialog must be built with its build
 * method before showDialog is called with its id, or onCreateDialog has nothing to return.
 * updateUsage sends a POST whose successful reply is not forwarded, and a KillReceiver registered
 * for the KILL_ALL broadcast finishes the activity.
 */
package com.zalbetro.deus.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;

import com.zalbetro.deus.dbutils.DBHandler;
import com.zalbetro.deus.rest.XHTTPService;
import com.zalbetro.deus.utils.DialogUtils;
import com.zalbetro.deus.utils.Logger;
import com.zalbetro.deus.utils.MMDGenericPreferences;
import com.zalbetro.deus.utils.ReturnToHomeAction;
import com.zalbetro.launch.MMDGeneric.NewHomeScreen;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

public class BaseActivity extends Activity {

	/**
	 * updateHandler has no case for this code; SetupWizard handles it on its own handler, and
	 * onDestroy still clears it here.
	 */
	protected static final int DISMISSPROGRESS = 7;

	private ProgressDialog mProgressDialog;

	/**
	 * Dialog ids passed to showDialog; onCreateDialog maps 0, 1 and 3 to the cached dialogs.
	 */
	protected final int PROGRESS_DIALOG = 0;

	private AlertDialog mErrorDialog;

	protected final int ERROR_DIALOG = 1;

	private ProgressDialog mBufferingDialog;

	protected final int BUFFERING_DIALOG = 3;

	protected final int SHOW_MESSAGE = 6;

	protected static final int START_NEXTACTIVITY_ONSUCCESS = 8;

	protected static final int ON_ERROR = 9;

	protected KillReceiver mKillReceiver;

	public static final String KILL_ALL = "com.zalbetro.deus.ACTION_KILL_ALL";

	/**
	 * Created with the activity on the main thread, so it runs on the main looper and its cases
	 * may touch dialogs and views. Codes without a case are ignored.
	 */
	protected Handler updateHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case SHOW_MESSAGE:
				// Senders must put a CharSequence in msg.obj. showToast passes its CharSequence through
				// unchanged.
				CharSequence mesg = (CharSequence) msg.obj;
				Crouton.makeText(BaseActivity.this, mesg, Style.ALERT).show();
				break;
			// msg.obj is ignored here; finish removes this activity so back does not return to it.
			case START_NEXTACTIVITY_ONSUCCESS:
				startActivity(new Intent(getApplicationContext(),
						NewHomeScreen.class));
				finish();
				break;
			case ON_ERROR:
				// Needs buildErrorDialog to have run first, since onCreateDialog only hands back
				// the cached mErrorDialog.
				showDialog(ERROR_DIALOG);
				break;
			}
		};

	};

	/**
	 * Built with updateHandler, so callbacks run on the main thread. A bundle carrying REST_RESULT
	 * counts as success; anything else, including a null bundle, is reported as an error with the
	 * same code.
	 */
	protected ResultReceiver mRestResultReceiver = new ResultReceiver(
			updateHandler) {

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			Logger.log("The Rest Result received in Base::::::::::::;"+resultCode);
			if (resultData != null
					&& resultData
							.containsKey(XHTTPService.REST_RESULT)) {
				// Results of usage reports (parse code 61) are not forwarded
				if (resultCode != XHTTPService.USAGE_REQUEST_CODE) {
					onRestResult(
							resultCode,
							resultData
									.getString(XHTTPService.REST_RESULT));
				}
			} else {
				Logger.log("The Rest eorror received ::::::::::::;"+resultCode);
				onRestError(resultCode);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Runs for every subclass that calls super.onCreate, before its own setup.
		super.onCreate(savedInstanceState);
		/** Ensure the database connection */
		DBHandler.getInstance().ensureDbConnection(this);

	}

	/**
	 * Build an error dialog, and cache it for later. This dialog will allow the
	 * user to return to the main menu.
	 * 
	 * @param messageId
	 *            a resource ID specifying the error message
	 */
	public void buildErrorDialog(int messageId, Activity mContext) {
		// Uses the passed activity as context; a later call replaces the cached dialog.
		ReturnToHomeAction mReturner = new ReturnToHomeAction(mContext);
		mErrorDialog = DialogUtils.buildNetworkProblemDialog(mContext,
				messageId, mReturner);
	}

	public void changeProgressMessage(String message) {
		// Only updates a dialog that is showing, so call it after showDialog(PROGRESS_DIALOG), not
		// before.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.setMessage(message);
		}
	}

	/**
	 * @return {@code true} if the progress dialog is currently showing
	 */
	public boolean getProcessDialogVisiblity() {
		if (null != mProgressDialog)
			return mProgressDialog.isShowing();
		else
			return false;
	}

	public boolean getBufferingDialogVisiblity() {
		if (null != mBufferingDialog)
			return mBufferingDialog.isShowing();
		else
			return false;
	}

	/**
	 * Build a progress dialog, and cache it for later.
	 * 
	 * @param messageId
	 *            A resource ID specifying the message to display.
	 */
	public void buildProgressDialog(int messageId) {
		// Each call makes a new dialog, but the platform calls onCreateDialog only the first time
		// an id is shown, so a rebuild after that may not reach the screen.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage(getText(messageId));
	}

	/**
	 * Build a buffering dialog, and cache it for later.
	 * 
	 * @param messageId
	 *            A resource ID specifying the message to display.
	 */
	public void buildBufferingDialog(int messageId) {
		mBufferingDialog = new ProgressDialog(this);
		mBufferingDialog.setIndeterminate(true);
		mBufferingDialog.setCancelable(false);
		mBufferingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mBufferingDialog.setMessage(getText(messageId));
	}

	/**
	 * Empty default hook; resultCode is the parse code given to XHTTPService, which subclasses
	 * switch on.
	 */
	protected void onRestResult(int code, String response) {

	}

	protected void onRestError(int code) {

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		// Ids whose build method has not run, and unknown ids, yield null.
		switch (id) {
		case PROGRESS_DIALOG:
			dialog = mProgressDialog;
			break;

		case ERROR_DIALOG:
			dialog = mErrorDialog;
			break;

		case BUFFERING_DIALOG:
			dialog = mBufferingDialog;
			break;
		default:
			dialog = null;
			break;
		}
		return dialog;
	}

	/**
	 * The receiver finishes this activity, not con; pair it with unregisterKiller on the same
	 * activity.
	 */
	protected void registerKiller(final Activity con) {
		mKillReceiver = new KillReceiver();
		IntentFilter mFilter = new IntentFilter(KILL_ALL);
		con.registerReceiver(mKillReceiver, mFilter);

	}

	protected void unregisterKiller(final Activity con) {
		if (mKillReceiver != null) {
			con.unregisterReceiver(mKillReceiver);
		}
	}

	protected final class KillReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Compared ignoring case, so only this action finishes the activity.
			if (intent.getAction().equalsIgnoreCase(KILL_ALL)) {
				Logger.log("Killing all the activities in the application");
				finish();
			}

		}
	}

	/**
	 * Reports one usage event. Example: usageURL "U", dealer "D", device "X" and usageString
	 * "menu" give "UD&CUST_ID=39&DEVICE_ID=X&USAGE_TYPE=menu&USAGE_COUNT=1", with values appended
	 * unencoded.
	 */
	protected void updateUsage(String usageString) {

		// Uses the preferences helper's check, not isOnline below; when offline the event is only
		// logged and not sent.
		if (MMDGenericPreferences.isOnline(getApplicationContext())) {

			String DeviceId = MMDGenericPreferences.readString(
					getApplicationContext(), MMDGenericPreferences.Key.DEVICEID, "");
			String usageURL = MMDGenericPreferences.readString(
					getApplicationContext(), MMDGenericPreferences.Key.USAGEURL, "");
			String dealerId = MMDGenericPreferences.readString(
					getApplicationContext(), MMDGenericPreferences.Key.DEALERID, "");

			String url = usageURL + dealerId + "&CUST_ID=39&DEVICE_ID="
					+ DeviceId + "&USAGE_TYPE=" + usageString
					+ "&USAGE_COUNT=1";

			Intent configIntent = new Intent(getApplicationContext(),
					XHTTPService.class);
			configIntent.setData(Uri.parse(url));
			Bundle params = new Bundle();

			configIntent.putExtra(XHTTPService.EXTRA_HTTP_VERB,
					XHTTPService.POST);
			// Empty bundle: all data travels in the query string.
			configIntent.putExtra(XHTTPService.EXTRA_PARAMS, params);
			configIntent.putExtra(XHTTPService.EXTRA_PARSE_CODE,
					XHTTPService.USAGE_REQUEST_CODE);
			// Successful replies to this code are dropped by mRestResultReceiver, but failures
			// still reach onRestError.
			configIntent.putExtra(XHTTPService.EXTRA_RESULT_RECEIVER,
					mRestResultReceiver);
			startService(configIntent);
		} else {
			Logger.log("Device is not online :::::::");
		}
	}

	public void showToast(CharSequence msg) {
		// Posts instead of showing directly, so it may be called from any thread; the alert
		// appears on the main thread.
		updateHandler.obtainMessage(SHOW_MESSAGE, msg).sendToTarget();
	}

	public boolean isOnline() {
		// True only when there is an active network that reports connected; no active network
		// gives false.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}

	/**
	 * Looks the name up in the app's own package; getIdentifier returns 0 when there is no match.
	 */
	public static int getResourceId(Context context, final String name,
			final String resourceType) {
		return context.getResources().getIdentifier(name, resourceType,
				context.getPackageName());
	}

	@Override
	protected void onDestroy() {

		// Queued messages for these codes are cleared so none run after destroy.
		updateHandler.removeMessages(SHOW_MESSAGE);
		updateHandler.removeMessages(START_NEXTACTIVITY_ONSUCCESS);
		updateHandler.removeMessages(ON_ERROR);
		updateHandler.removeMessages(0);
		updateHandler.removeMessages(DISMISSPROGRESS);
		super.onDestroy();
	}

	

}
