// Stand-in for the GCM client library's GCMRegistrar (com.google.android.gcm); the push service is simulated here.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;

import java.util.UUID;

public final class GCMRegistrar {

	static final String INTENT_FROM_GCM_REGISTRATION_CALLBACK = "com.google.android.c2dm.intent.REGISTRATION";
	static final String INTENT_FROM_GCM_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_ERROR = "error";
	static final String PREFERENCES = "com.google.android.gcm";
	static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	public static void checkDevice(Context context) {
		// Only the API level is checked, while the GCM library also throws when the Google
		// services framework package is missing.
		if (Build.VERSION.SDK_INT < 8) {
			throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of " + Build.VERSION.SDK_INT + ")");
		}
	}

	/** Throws IllegalStateException when the manifest lacks the C2D_MESSAGE permission or the GCM receiver. */
	public static void checkManifest(Context context) {
		String packageName = context.getPackageName();
		String permissionName = packageName + ".permission.C2D_MESSAGE";
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
			boolean declared = false;
			if (info.permissions != null) {
				for (PermissionInfo permission : info.permissions) {
					declared |= permission.name.equals(permissionName);
				}
			}
			if (!declared) {
				throw new IllegalStateException("Application does not define permission " + permissionName);
			}
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Could not get package info for " + packageName);
		}
		for (String action : new String[] { INTENT_FROM_GCM_REGISTRATION_CALLBACK, INTENT_FROM_GCM_MESSAGE }) {
			Intent intent = new Intent(action).setPackage(packageName).addCategory(packageName);
			if (context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty()) {
				throw new IllegalStateException("No receiver allowed to receive " + action);
			}
		}
	}

	/** Asks the push service for an id; it answers with a REGISTRATION broadcast to the app's receiver. */
	public static void register(Context context, String... senderIds) {
		String sender = String.join(",", senderIds);
		// No push service is contacted, unlike the GCM library: the id comes from package and
		// senders, so it repeats for the same pair.
		String regId = "APA91" + UUID.nameUUIDFromBytes((context.getPackageName() + ":" + sender).getBytes()).toString().replace("-", "");
		Intent answer = new Intent(INTENT_FROM_GCM_REGISTRATION_CALLBACK);
		answer.setPackage(context.getPackageName());
		answer.putExtra(EXTRA_REGISTRATION_ID, regId);
		context.sendBroadcast(answer);
	}

	public static String getRegistrationId(Context context) {
		return getPreferences(context).getString(PROPERTY_REG_ID, "");
	}

	public static boolean isRegistered(Context context) {
		return getRegistrationId(context).length() > 0;
	}

	/** Ends the registration session of the screen that started it. */
	public static void onDestroy(Context context) {
		// Only logs, where the GCM library unregisters the receiver it set up for retries.
		android.util.Log.v("GCMRegistrar", "onDestroy: " + context.getClass().getName());
	}

	static void setRegistrationId(Context context, String regId) {
		getPreferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
