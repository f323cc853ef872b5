package com.zalbetro.launch.MMDGeneric;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Camera preview surface. The camera is opened when the surface exists and released when it goes;
 * preview frames, the shutter and the taken picture are passed to the CameraCallback.
 */
public class CameraSurface extends SurfaceView implements SurfaceHolder.Callback {
	private Camera camera = null;
	private CameraCallback callback = null;

	public CameraSurface(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	public void setCallback(CameraCallback callback) {
		this.callback = callback;
	}

	/** The camera stops its preview after a picture, so the caller restarts it here. */
	public void startPreview() {
		if (camera != null) {
			camera.startPreview();
		}
	}

	public void startTakePicture() {
		if (camera == null) {
			return;
		}
		camera.takePicture(new Camera.ShutterCallback() {
			public void onShutter() {
				if (callback != null) callback.onShutter();
			}
		}, new Camera.PictureCallback() {
			public void onPictureTaken(byte[] data, Camera c) {
				if (callback != null) callback.onRawPictureTaken(data, c);
			}
		}, new Camera.PictureCallback() {
			public void onPictureTaken(byte[] data, Camera c) {
				if (callback != null) callback.onJpegPictureTaken(data, c);
			}
		});
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		camera = Camera.open();
		if (camera == null) {
			return; // no back-facing camera
		}
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
			camera.release();
			camera = null;
			return;
		}
		camera.setPreviewCallback(new Camera.PreviewCallback() {
			public void onPreviewFrame(byte[] data, Camera c) {
				if (callback != null) callback.onPreviewFrame(data, c);
			}
		});
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		startPreview();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
