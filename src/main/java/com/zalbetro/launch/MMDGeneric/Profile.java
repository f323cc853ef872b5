/*
 * Shows the user's stored profile (name, email, phone, VIN) and a menu of settings screens, and
 * downloads a zip of valuation data and unpacks it into the app's files directory. An update
 * starts in onCreate when the BBDbase preference reads "Update", either at once or after the
 * change-dealership flow has set btnupdate to YES; the update button can also start one.
 * downloadValuationData and the button both start a DownloadTask and show a progress dialog. The
 * task runs doDownload off the main thread, which fetches the file with up to three tries,
 * extracts it and sets BBDbase back to "Update". onTaskCompleted then dismisses the dialog if
 * onPrepareDialog has marked it shown.
 */
package com.zalbetro.launch.MMDGeneric;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.zalbetro.deus.utils.MMDGenericPreferences;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.http.util.ByteArrayBuffer;

public class Profile extends ListActivity 
implements OnClickListener {

	public String vin;
	public String fname;
	public String lname;
	public String email;
	public String phone;
	private boolean mShownDialog;
	private String bbdbase;
	private static final int DIALOG_ID = 1;
	private DownloadTask mTask;
	/**
	 * zipFile and entries are set only by fileExtractor and are used only while one extraction
	 * runs.
	 */
	private ZipFile zipFile;
	private Enumeration entries;
	/**
	 * Written by performFileDownload1 and read both by doDownload and by the task's wait loop on
	 * its background thread.
	 */
	private boolean fileDownloaded1;
	/**
	 * Counts consecutive failed download attempts. performFileDownload1 stops retrying at 3, and
	 * the task's wait loop also stops at 3.
	 */
	private int urlConnectionTimeoutCount = 0;
	private String test1 = "";
	/**
	 * Menu order matters: onListItemClick maps positions 0, 1 and 2 to the first, second and third
	 * entry of whichever array is shown.
	 */
	private String[] lists = {"Personal Details", "Time Highway Login", "Dealer Details"};
	private String[] lists2 = {"Personal Details", "Time Highway Login"};
	private String[] list = {"Personal Details"};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.profile); 

		String fstname = MMDGenericPreferences.readString(this,"FNAME","");
		String lstname = MMDGenericPreferences.readString(this,"LNAME","");
		bbdbase = MMDGenericPreferences.readString(this,"BBDbase","Not Update");

		// For example, a stored value "Logo.PNG" becomes "logo.png_inner", and the replace below
		// turns that into "logo_inner", which is the drawable looked up.
		String header = MMDGenericPreferences.readString(getApplicationContext(),MMDGenericPreferences.Key.HEADERIMAGE,"").toLowerCase()+"_inner";
		Log.v("KK AHH!!!","header:"+header);
		ImageView imageview = (ImageView) findViewById(R.id.header_logo);
		int iconId = getResourceId(this, header.replaceAll(".png", ""), "drawable");
		imageview.setImageResource(iconId);

		// BBDbase "Update" means the stored data may be refreshed, so the download starts
		// automatically whenever the screen is created online.
		if(bbdbase.equals("Update")){
			if(isOnline()){
				downloadValuationData();
			}else{
				Crouton.makeText(this,"Network connection needed to update database. Please try when you have network connection.",Style.ALERT).show();
			}
		}

		// Both names are joined with a space, so the field shows a single space when neither name
		// is stored.
		String fullname = fstname+" "+lstname;
		((EditText)findViewById(R.id.fnameValue)).setText(fullname);
		((EditText)findViewById(R.id.emailValue)).setText(MMDGenericPreferences.readString(this, "EMAIL", test1));
		((EditText)findViewById(R.id.phoneValue)).setText(MMDGenericPreferences.readString(this, "PHONE", test1));
		((EditText)findViewById(R.id.vinValue)).setText(MMDGenericPreferences.readString(this, "PDVIN", test1));

		Button next = (Button) findViewById(R.id.imgbtn1); 
		next.setOnClickListener(new OnClickListener(){ 
			public void onClick(View view){ 
				Intent myIntent3 = new Intent(getApplicationContext(), 
						NewHomeScreen.class); 
				myIntent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
				startActivityForResult(myIntent3, 0); 
			} 
		});

		Button changeDealership = (Button) findViewById(R.id.changeDealership); 
		changeDealership.setOnClickListener(new OnClickListener(){ 
			public void onClick(View v){ 

				if(isOnline()){
					Splash obj = new Splash();
					obj.sendUsage(Profile.this,"33");
				}

				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						// The count is read only when the delayed runnable fires. An empty or
						// non-numeric value makes the handler return without leaving this screen.
						String dealeshipCount = MMDGenericPreferences.readString(Profile.this, "DEALERSHIPCOUNT","");

						int count;
						try {
							count = Integer.parseInt(dealeshipCount);
						} catch (NumberFormatException e) {
							return;
						}
						// More than one dealership opens SplashValues and otherwise
						// SplashValuesOne. Both branches set btnupdate to YES, so a later onCreate
						// of this screen starts the download.
						if(count>1){
							Intent myIntent = new Intent(Profile.this, 
									SplashValues.class);

							SharedPreferences.Editor prefsEditor = MMDGenericPreferences.getEditor(Profile.this);
							prefsEditor.putString("btnupdate","btnupdateYES");
							prefsEditor.commit();

							startActivityForResult(myIntent, 0);
						} else{
							Intent myIntent = new Intent(Profile.this, 
									SplashValuesOne.class);

							SharedPreferences.Editor prefsEditor = MMDGenericPreferences.getEditor(Profile.this);
							prefsEditor.putString("btnupdate","btnupdateYES");
							prefsEditor.commit();

							startActivityForResult(myIntent, 0); 
						}
					}
				}, 150);
			} 
		});

		// The YES value is set by the change-dealership flow. downloadValuationData resets it to NO before
		// downloading, so each request triggers at most one update.
		String btnupdate = MMDGenericPreferences.readString(this, "btnupdate","btnupdateNO");
		if(btnupdate.equals("btnupdateYES")){
			if(bbdbase.equals("Update")){
				downloadValuationData();
			}else{
				Crouton.makeText(this,"Please Update your details in Personal details to access here.",Style.ALERT).show();
			}
		}

		Button btnupdateDatabase = (Button) findViewById(R.id.updatedbase); 
		btnupdateDatabase.setOnClickListener(new OnClickListener(){ 
			public void onClick(View v){ 

				// Unlike downloadValuationData, this path does not reset BBDbase or btnupdate
				// before starting the task. doDownload still sets BBDbase to "Update" when it
				// finishes.
				if(!bbdbase.equals("Update")){
					Crouton.makeText(Profile.this,"Please Update your details in Personal details to access here.",Style.ALERT).show();
				} else{
					if(isOnline()){
						Splash obj = new Splash();
						obj.sendUsage(Profile.this,"29");
						mTask = new DownloadTask(Profile.this);
						mTask.execute();
						showDialog(DIALOG_ID);
					}else{
						Crouton.makeText(Profile.this,"Network connection needed to update database. Please try when you have network connection",Style.ALERT).show();
					}
				}
			} 
		});

		String Dealer = MMDGenericPreferences.readString(Profile.this,"DEALER","");
		String timeHighwayLoginRequired = MMDGenericPreferences.readString(Profile.this,"timeHighwayLoginRequired","");
		// DEALER "Dealer" shows all three entries, and a required Time Highway login shows two.
		// Any other case shows only Personal Details.
		if(Dealer.equals("Dealer")){
			setListAdapter(new ArrayAdapter<String>(this, R.layout.row,R.id.text1,lists));
		}else if(timeHighwayLoginRequired.equals("YES")){
			setListAdapter(new ArrayAdapter<String>(this, R.layout.row,R.id.text1,lists2));
		}else{
			setListAdapter(new ArrayAdapter<String>(this, R.layout.row,R.id.text1,list));
		}
	}

	/**
	 * BBDbase is set to "Not Update" and btnupdate to NO before the task starts, so recreating the
	 * screen mid-download does not start a second one. doDownload restores "Update" in its finally
	 * block.
	 */
	public void downloadValuationData(){
		if(isOnline()){
			SharedPreferences.Editor prefsEditor = MMDGenericPreferences.getEditor(this);
			prefsEditor.putString("btnupdate","btnupdateNO");
			prefsEditor.putString("BBDbase","Not Update");
			prefsEditor.commit();
			Splash obj = new Splash();
			obj.sendUsage(this,"29");
			mTask = new DownloadTask(this);
			mTask.execute();
			showDialog(DIALOG_ID);
		}else{
			Crouton.makeText(this,"Network connection needed to update database. Please try when you have network connection.",Style.ALERT).show();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		switch(id) {
		case DIALOG_ID:
			// The dialog is cancelable, but cancelling it only hides it; nothing in this class
			// stops the running task.
			dialog = new ProgressDialog(this);
			((ProgressDialog)dialog).setMessage("Data Loading.Please wait...");
			((ProgressDialog)dialog).setCancelable(true);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}
	
	/**
	 * Looks up a resource by name in this app's package. Android returns 0 when no such resource
	 * exists.
	 */
	public static int getResourceId(Context context, String name, String resourceType) {

	    return context.getResources().getIdentifier(name, resourceType, context.getPackageName());

	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);

		if(id == DIALOG_ID) {
			// Records that the progress dialog was prepared, so onTaskCompleted only dismisses a
			// dialog that has actually been set up.
			mShownDialog = true;
		}
	}

	void onTaskCompleted() {
		if(mShownDialog) {
			dismissDialog(DIALOG_ID);
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {

		switch(position) {

		case 0:
			Intent i = new Intent(this, PersonalDetails.class);
			startActivity(i);
			break;
		case 1: 
			Intent j = new Intent(this, TimeHighwayLogin.class);
			startActivity(j);
			break;
		case 2: 
			Intent k = new Intent(this, Details.class);
			startActivity(k);
			break;

		
		}
	}

	public void onLongClick(View v) {

	}

	public boolean onKeyDown(int keyCode, KeyEvent msg) {

		// Back returns to NewHomeScreen with CLEAR_TOP instead of finishing. Every other key
		// goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent myIntent = new Intent(this, 
					NewHomeScreen.class); 
			myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
			startActivityForResult(myIntent, 0); 
			return false; 
		}
		return super.onKeyDown(keyCode, msg);
	}

	/**
	 * True only when an active network exists and reports itself connected. With no active
	 * network, getActiveNetworkInfo returns null and the result is false.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = 
				(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}

	/**
	 * Runs doDownload in the background and reports back to the Profile it holds. completed and
	 * failed let a newly attached activity get the same completion notice.
	 */
	private static class DownloadTask extends AsyncTask<Void, Void, Void> {

		private Profile activity;
		private boolean completed;
		private boolean failed;
		private DownloadTask (Profile activity) {
			this.activity = activity;
		}
		protected void onPreExecute() {

		}

		protected Void doInBackground(Void... v) {
			try {
				activity.doDownload();

			} catch (IOException e) {

				// A failed download or extraction is only flagged here; the alert is shown later
				// on the main thread in notifyActivityTaskCompleted.
				failed = true;
				e.printStackTrace();
			}

			try {
				// doInBackground returns after a successful download or the third failed try, so
				// onPostExecute and the dialog dismissal follow either.
				while(!activity.fileDownloaded1 && activity.urlConnectionTimeoutCount < 3){
					//Wait for the file to be downloaded
				}
			} catch(Exception e) {

			}
			return null;
		}

		protected void onPostExecute(Void param) {
			// Runs on the main thread, so dismissing the dialog and showing the alert are allowed
			// here.
			completed = true;
			notifyActivityTaskCompleted();
		}

		private void notifyActivityTaskCompleted() {
			if (null != activity) {
				activity.onTaskCompleted();
				if (failed)
					Crouton.makeText(activity,"Database update failed. Please try again.",Style.ALERT).show();
			}
		}

		/**
		 * Swaps in another Profile instance. If the task has already finished, the completion is
		 * delivered to it at once.
		 */
		private void setActivity(Profile activity) {
			this.activity = activity;
			if (completed)
				notifyActivityTaskCompleted();
		}
	}  

	/**
	 * Extraction runs only after a successful download, because a failed attempt leaves
	 * fileDownloaded1 false. BBDbase goes back to "Update" either way, so the update can be retried.
	 */
	public void doDownload() throws IOException {
		// Resetting the counter gives each doDownload call a fresh set of three attempts.
		urlConnectionTimeoutCount = 0;
		performFileDownload1();
		try {
			if(!fileDownloaded1){
				throw new IOException("Database download failed");
			}
			fileExtractor(Constants.FILE1);
		} finally {
			MMDGenericPreferences.getEditor(this).putString("BBDbase","Update").commit();
		}
	}

	public void onDestroy(){
		super.onDestroy();
	}

	/**
	 * Reads the whole response into memory one byte at a time, then overwrites FILE1 in the files
	 * directory with it. On an IOException it calls itself again until the count reaches 3:
	 * failures 1 and 2 retry, and failure 3 stops with fileDownloaded1 false. Success resets the
	 * count to 0.
	 */
	public void performFileDownload1() {
		try {
			URL url = new URL(Constants.productionServer ?
					Constants.test_dataDownload1: Constants.test_dataDownload1);
			String filespath = this.getFilesDir().getPath();
			File file = new File(filespath, Constants.FILE1);
			if(!file.exists()){
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			HttpURLConnection ucon = (HttpURLConnection) url.openConnection();
			try {
				// Both timeouts are 15 seconds. A timeout surfaces as an IOException and counts as
				// one failed attempt.
				ucon.setConnectTimeout(15000);
				ucon.setReadTimeout(15000); 

				InputStream is = ucon.getInputStream();
				try {
					BufferedInputStream bis = new BufferedInputStream(is, 50000);
					ByteArrayBuffer baf = new ByteArrayBuffer(1024);
					int current = 0;
					while ((current = bis.read()) != -1) {
						baf.append((byte) current);
					}
					FileOutputStream fos = new FileOutputStream(file);
					try {
						fos.write(baf.toByteArray());
					} finally {
						fos.close();
					}
				} finally {
					is.close();
				}
			} finally {
				ucon.disconnect();
			}

			fileDownloaded1 = true;
			urlConnectionTimeoutCount = 0;
		} catch (IOException e) {
			urlConnectionTimeoutCount++;
			fileDownloaded1 = false;
			if(urlConnectionTimeoutCount < 3){
				performFileDownload1();
			}
		}
	}

	/**
	 * Writes every entry of the downloaded zip under the files directory, checking each path with
	 * entryTarget. The finally block closes the zip and deletes the archive even when extraction
	 * throws, so each update needs a new download.
	 */
	private void fileExtractor(String downloadedFile) throws IOException 
	{

		File file = new File(this.getFilesDir(), downloadedFile);
		zipFile = new ZipFile(file);
		try {
		entries  = zipFile.entries();

		while (entries.hasMoreElements()) 
		{
			ZipEntry entry = (ZipEntry) entries.nextElement();
			// TODO: if the zip contains directories, these must be created
			// before creating the files, otherwise fail
			if (entry.isDirectory())
			{
				//Assume directories are stored parents first then children.
				entryTarget(this.getFilesDir(), entry.getName()).mkdir();
				continue;
			}

			// File entries get no parent-directory creation here. Only directory entries call
			// mkdir.
			copyInputStream(zipFile.getInputStream(entry),
					new BufferedOutputStream(new FileOutputStream(entryTarget(this.getFilesDir(), entry
							.getName())), 8192));
		}

		} finally {
			zipFile.close();
			file.delete();
		}
	}

	/**
	 * Resolves an entry name against baseDir and rejects any name whose canonical path falls
	 * outside it, such as "../x". The separator suffix matters: with base /d/files, the path
	 * /d/files2/a starts with "/d/files" but not with "/d/files/", so it is rejected.
	 */
	private File entryTarget(File baseDir, String name) throws IOException
	{
		File target = new File(baseDir, name);
		String basePath = baseDir.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
			throw new IOException("Zip entry outside target directory: " + name);
		}
		return target;
	}

	/**
	 * Copies until read returns -1, then closes both streams even if the copy fails. The inner
	 * finally closes out even when in.close throws.
	 */
	public void copyInputStream(InputStream in, OutputStream out)throws IOException 
	{

		byte[] buffer = new byte[1024];
		int len;

		try {
			while ((len = in.read(buffer)) >= 0)
			{out.write(buffer, 0, len);}
		} finally {
			try {
				in.close();
			} finally {
				out.close();
			}
		}
	}
}
