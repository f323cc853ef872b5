/*
 * Callback contract for camera events: preview frames, JPEG and raw captures as byte arrays,
 * shutter, and supplying a video file name.
 */
package com.zalbetro.launch.MMDGeneric;

import android.hardware.Camera;

public interface CameraCallback {
	void onPreviewFrame(byte[] data, android.hardware.Camera camera);
	void onJpegPictureTaken(byte[] data, Camera camera);
	void onRawPictureTaken(byte[] data, Camera camera);
	void onShutter();
	String onGetVideoFilename();
}
