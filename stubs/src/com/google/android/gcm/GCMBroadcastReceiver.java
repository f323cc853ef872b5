// Stand-in for the GCM client library's GCMBroadcastReceiver (com.google.android.gcm): hands push intents to the app's GCMIntentService.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		Intent service = new Intent(intent);
		service.setComponent(null);
		service.setClassName(context, getGCMIntentServiceClassName(context));
		context.startService(service);
	}

	/** The service of the app named GCMIntentService, in whatever package the manifest declares it. */
	protected String getGCMIntentServiceClassName(Context context) {
		try {
			ServiceInfo[] services = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
			if (services != null) {
				for (ServiceInfo info : services) {
					if (info.name.endsWith(".GCMIntentService")) {
						return info.name;
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return context.getPackageName() + ".GCMIntentService";
	}
}
