/*
 * Application subclass whose only content is public static strings and a flag, shared across the
 * whole process.
 */
package com.zalbetro.launch.MMDGeneric;

import android.app.Application;

public class Utils extends Application {
	
	public static String notiTitle = "";
	public static String notiType = "";
	public static String notiMsg = "";
	public static String notiUrl = "ewrte";
	public static String registrationId = "";
	public static boolean notificationReceived = false;
}
