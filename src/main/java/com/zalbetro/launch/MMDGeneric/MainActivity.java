/*
 * Shows a live camera preview when external storage is mounted writable, and saves each captured
 * JPEG into a fixed folder on that storage. Pressing the take-picture button asks CameraSurface to
 * capture. The JPEG bytes come back through onJpegPictureTaken, which writes the file and restarts
 * the preview. Photo and video names come from the TEXT_DATA extra of the launching intent, or
 * from the current time in milliseconds when that text is empty. The back key closes this screen
 * and reopens Photo with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.zalbetro.launch.MMDGeneric;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.zalbetro.deus.activity.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Registered as the CameraSurface callback in setupPictureMode, so every camera event for this
 * screen arrives at the methods below.
 */
public class MainActivity extends BaseActivity implements CameraCallback {
	public static final String TEXT_DATA = "textData";
	private FrameLayout cameraholder = null;
	private CameraSurface camerasurface = null;
	/**
	 * Last video path built by onGetVideoFilename.
	 */
	String filename;
	/**
	 * The TEXT_DATA extra, read in onJpegPictureTaken; onGetVideoFilename names videos with the
	 * same value.
	 */
	String theText;
	
	/**
	 * Folder on the external card (/sdcard on a device). Every photo and video name built below is
	 * placed in this folder.
	 */
	private final String FILE_FOLDER = Environment.getExternalStorageDirectory() + "/My_Mobile_Dealer/Photos/";
	/**
	 * Extension appended to every photo file name.
	 */
	private static final String PHOTO_RECORDER_FILE_EXT_WAV = ".jpg";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		cameraholder = ((FrameLayout) findViewById(R.id.camera_preview));
		String state = Environment.getExternalStorageState();
		// Only a writable card gets a preview. A read-only card falls through both branches, so it
		// shows neither a preview nor the dialog.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			setupPictureMode();
		}
		else if (!Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			// No usable media at all
			
			AlertDialog.Builder alert_box = new AlertDialog.Builder(this);

			// Reached for any state other than mounted or mounted read-only. Pressing OK finishes
			// the activity.
			alert_box.setTitle("Insert SD CARD!!!");
			alert_box.setMessage("Please insert SD card & use this option. ");
			alert_box.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {

							finish();

						}
					});
			
			alert_box.show();
		}
		final Button next1 = (Button) findViewById(R.id.takepicture);
		next1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				
			// Only starts the capture. The JPEG bytes arrive later in onJpegPictureTaken. A
			// read-only card has no preview, so there is nothing to capture.
			if (camerasurface != null) camerasurface.startTakePicture();
			}
		});
		
		final Button next = (Button) findViewById(R.id.back1);
		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				
			finish();
			}
		});
	}
	/**
	 * Creates the preview surface and sizes it to fill the holder. Registering this activity as
	 * its callback routes the captured JPEG to onJpegPictureTaken.
	 */
	private void setupPictureMode() {
		camerasurface = new CameraSurface(this);
		cameraholder.addView(camerasurface, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		camerasurface.setCallback(this); 
	}
	/**
	 * The file written by the most recent capture.
	 */
	File outputFile;
	
	@Override
	public void onJpegPictureTaken(byte[] data, Camera camera) {
		 try { 
            	File wallpaperDirectory = new File(FILE_FOLDER); 
           
            // have the object build the directory structure, if needed. 
            if(!wallpaperDirectory.exists()) {
            // mkdirs also creates any missing parent folders.
            wallpaperDirectory.mkdirs(); 
            } 
            // Any exception in this block, including a missing extra, is only printed, and the
            // preview still restarts below.
            Bundle bd = this.getIntent().getExtras();
    		 theText = bd.getString(TEXT_DATA);
    		
    		if (theText.length() == 0) {
    			// With empty text the name is the current millis plus ".jpg", so each capture gets
    			// a new file.
    			outputFile = new File(wallpaperDirectory, System.currentTimeMillis() + PHOTO_RECORDER_FILE_EXT_WAV);
    				
    			}
    		else{
                  	// resolveInFolder throws when the name escapes the folder, for example text
                  	// "../x". That IOException is caught below, so nothing is written.
                  	outputFile = resolveInFolder(wallpaperDirectory, theText + PHOTO_RECORDER_FILE_EXT_WAV);
    			}
            // create a file output stream 
            FileOutputStream outStream = new FileOutputStream(outputFile); 
            try {
            outStream.write(data); 
            } finally {
            // Closing in finally releases the stream even when write fails.
            outStream.close(); 
            }
            } 
            catch (Exception e) { 
           
            e.printStackTrace(); 
            } 
            
		       // The camera stops its preview after takePicture, so the preview must be restarted
		       // before another capture.
		       camerasurface.startPreview();
	}

	/**
	 * Preview frames, raw picture data and shutter events are ignored by this screen.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		
	}

	@Override
	public void onRawPictureTaken(byte[] data, Camera camera) {
		
	}

	@Override
	public void onShutter() {
		
		
	}

	@Override
	public String onGetVideoFilename() {
		// Same naming rule as photos: empty text gives FILE_FOLDER + "<millis>.3gp", and text
		// "report" gives FILE_FOLDER + "report.3gp".
		if (theText.length() == 0) {
			filename = String.format(FILE_FOLDER + "%d.3gp", System.currentTimeMillis());
		}
		else {
			try {
				// The returned File is discarded. The call only checks that the name stays inside
				// FILE_FOLDER, and the catch falls back to a time-based name.
				resolveInFolder(new File(FILE_FOLDER), theText + ".3gp");
				filename = FILE_FOLDER + theText +".3gp";
			} catch (IOException e) {
				e.printStackTrace();
				filename = String.format(FILE_FOLDER + "%d.3gp", System.currentTimeMillis());
			}
		}
		return filename;
	}

	/**
	 * Resolves both paths canonically, so ".." and links are collapsed before comparing. The
	 * trailing separator on base keeps a sibling such as ".../Photos2/x" from matching the folder
	 * ".../Photos".
	 */
	private static File resolveInFolder(File folder, String name) throws IOException {
		File file = new File(folder, name);
		String base = folder.getCanonicalPath() + File.separator;
		if (!file.getCanonicalPath().startsWith(base)) {
			throw new IOException("Invalid file name: " + name);
		}
		return file;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {

		boolean isActivityBack = true;

		// Back finishes this screen and starts Photo, then returns false so the key is treated as
		// unhandled. Every other key goes to the default handling.
		switch (keyCode) {

			// this is the back button
			case KeyEvent.KEYCODE_BACK: {

				finish();
				Intent myIntent = new Intent(this,Photo.class);
				myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);
				isActivityBack = false;

				break; // for the back button
			}
		}

		if (isActivityBack == true) {

			return super.onKeyDown(keyCode, msg);
		}

		return false;
	}
}
