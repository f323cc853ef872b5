package com.zalbetro.launch.MMDGeneric;

import android.util.Log;

/**
 * Info-level logging under one fixed tag; returns the value from Log.i.
 */
public class AudioLog {
	private static final String APP_TAG = "My_Mobile_Dealer/AudioRecorder"; // Log tag

    
    /**
    * My Logging helper function
    */
    public static int logString(String rawString) {
        return Log.i (APP_TAG, rawString);
    }
}
