/*
 * Handles Google Cloud Messaging callbacks. A received message is copied into static fields on
 * Utils and shown as a notification that opens NewHomeScreen. A new registration id is saved to
 * preferences and then sent to a server URL as query parameters, together with user and device
 * details read from the same preferences. The error and unregister callbacks do nothing.
 */
package com.zalbetro.launch.MMDGeneric;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

////////////////////////////////////////////////////////////////////////
// receives the GCM messages, displays the pushed notifications in the
// dashboard and sends the registration details to the server
////////////////////////////////////////////////////////////////////////
public class GCMIntentService extends GCMBaseIntentService 
{
	
	
	private static final String KK_TAG = "KK AHH!!!";
	
	// drops spaces, as before, and encodes a value for use in the query string
	private static String enc(String v)
	{
		try {
			// For example "Ann Marie" becomes "AnnMarie" and "a&b" becomes "a%26b". If UTF-8 were
			// unsupported, the raw value would come back with its spaces intact.
			return URLEncoder.encode(v.replace(" ", ""), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return v;
		}
	}
	
	public GCMIntentService() 
	{
	  super(Constants.GCMSenderId);
	}	
	
    @Override
	protected void onError(Context context, String s)
	{
    	
	} 	
 
	 @Override
	protected void onMessage(Context context, Intent data)
	{
    	handleMessage(context,data);
	}	
    
    @Override
	protected void onRegistered(Context context, String s)
    {
    	handleRegistration(context,s);
    	
	}
	
    @Override
	protected void onUnregistered(Context context, String s)
	{
    	
    	
	} 
	
 ///////////////////////////////////////////////////////////////////
//  shows a notification for the received message on the device	
	private void handleMessage(Context context, Intent data)
	{
    	// The extras are written to Utils before the notification is built, leaving the last
    	// message readable there. notificationReceived is set only after notify has been called.
    	Utils.notiMsg = data.getStringExtra("msg");
    	Utils.notiTitle = data.getStringExtra("title");
    	Utils.notiType = data.getStringExtra("type");
    	Utils.notiUrl =  data.getStringExtra("url");
		int icon = R.drawable.accounticon;
		CharSequence tickerText = Utils.notiTitle;
		long when = System.currentTimeMillis();
		// Concatenating with "" turns a missing msg extra into the text "null" rather than a null
		// title.
		CharSequence contentTitle = "" + Utils.notiMsg;
		CharSequence contentText = "" ;
		 
		NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(icon, tickerText, when);
		 
		Intent notificationIntent = new Intent(context, NewHomeScreen.class);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
		 
		notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
		 
		// AUTO_CANCEL removes the notification when it is tapped; INSISTENT repeats its sound
		// until it is tapped or cancelled.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_INSISTENT;
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.defaults |= Notification.DEFAULT_SOUND;
		// The pattern reads: wait 100 ms, vibrate 100 ms, pause 200 ms, vibrate 500 ms.
		notification.vibrate = new long[] { 100, 100, 200, 500};
		 
		// The id is fixed at 1, so each new message replaces the previous notification instead of
		// adding another.
		mgr.notify(1, notification);
		 
		 Utils.notificationReceived = true;
		 
		PowerManager pm = (PowerManager) context.getSystemService( Context.POWER_SERVICE );
		// ACQUIRE_CAUSES_WAKEUP turns the screen on as the message arrives; the lock lapses after 10 s.
		PowerManager.WakeLock wl = pm.newWakeLock( PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG" );
		wl.acquire(10000);
			
	}
	
   //////////////////////////////////////////////////////////////////////////////////////////	 
    // sends the stored registration details to the server in the expected URL format
	private void handleRegistration(Context context, String s)
    {
		
		Utils.registrationId = s;
		Log.v(KK_TAG, "registration id : " + s);
		// commit writes synchronously, so the preferences read back below already hold the new
		// registration id.
		SharedPreferences myPrefs = getSharedPreferences("myPrefs", MODE_PRIVATE);;
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
        prefsEditor.putString("REGISTRATIONID", s);
        prefsEditor.commit();
        
		myPrefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
		
		String APPVERSION = myPrefs.getString("APPVERSION", "");
    	
    	String CARRIER = myPrefs.getString("CARRIER", "");
		String OSVERSION = myPrefs.getString("OSVERSION", "");
        String DEVICETYPE = "Android";
    	String TIMEZONE = myPrefs.getString("TIMEZONE", "");
		
		String FNAME = myPrefs.getString("FNAME", "");
		String LNAME = myPrefs.getString("LNAME", "");
		String EMAIL = myPrefs.getString("EMAIL", "");
		String PHONE = myPrefs.getString("PHONE", "");
		String VIN = myPrefs.getString("PDVIN", "");
		String REGISTRATIONID = myPrefs.getString("REGISTRATIONID", "");
		
		String userLoginURL = myPrefs.getString("userLoginURL", "");
		String dealerId = myPrefs.getString("dealerId", "");
		 
		// Only the names, VIN, email, phone and carrier pass through enc. OS_VER, APP_VER and
		// DEVICE_ZONE are appended raw, and DEVICE_ID and NOTIFY_ID both carry
		// Constants.GCM_DEVICEID. dealerId follows userLoginURL with no separator.
		String read_url = userLoginURL + dealerId +
								"&DEVICE_ID=" + Constants.GCM_DEVICEID +
								"&FRST_NAME=" + enc(FNAME) +
								"&LAST_NAME=" + enc(LNAME) + 
								"&VIN=" + enc(VIN) +
								"&EMAIL=" + enc(EMAIL) +
								"&PHONE=" + enc(PHONE) +
								"&NOTIFY_ID=" + Constants.GCM_DEVICEID +
								"&OS_VER=" + OSVERSION + 
								"&DEVICE_TYP=" + DEVICETYPE + 
								"&APP_VER=" + APPVERSION +
								"&CARRIER_NAME=" + enc(CARRIER) +
								"&DEVICE_ZONE=" + TIMEZONE +
								"&DMS_CUST_ID=" + REGISTRATIONID;
	    	
		// Strips spaces left in the raw parts; a TIMEZONE of "GMT +5" is sent as "GMT+5".
		String strreplace = read_url.replaceAll(" ", ""); 
		
		HttpClient httpclient = new DefaultHttpClient();
	    HttpPost httppost = new HttpPost(strreplace);
	    // The POST has no body, since all data is in the query string. Protocol and IO failures
	    // are ignored, and the connection manager is shut down in every case.
	    try {
	    	httpclient.execute(httppost);
		 } catch (ClientProtocolException e) {
		    } catch (IOException e) {
		    } finally {
		    	httpclient.getConnectionManager().shutdown();
		    }
        
    }
  }
