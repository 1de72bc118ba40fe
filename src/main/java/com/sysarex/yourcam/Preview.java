package com.sysarex.yourcam;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.IOException;

/**
 * Shows the live picture of one camera. CameraActivity creates it for the selected camera id,
 * hands it the opened camera and adds it to the camera_preview frame; the preview starts once the
 * surface exists, turned for the display rotation and the camera's facing. pauseCamera stops the
 * preview and releases the camera.
 */
public class Preview extends SurfaceView implements SurfaceHolder.Callback {
	private final int cameraId;
	private Camera camera;

	public Preview(Context context, int cameraId) {
		super(context);
		this.cameraId = cameraId;
		getHolder().addCallback(this);
	}

	public void setCamera(Camera camera) {
		this.camera = camera;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			return;
		}
		camera.setDisplayOrientation(displayOrientation());
		camera.startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/**
	 * Degrees to turn the preview so that it stands upright on the display; the front camera's
	 * picture is mirrored, so its turn goes the other way.
	 */
	private int displayOrientation() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		int degrees = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getRotation() * 90;
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			return (360 - (info.orientation + degrees) % 360) % 360;
		}
		return (info.orientation - degrees + 360) % 360;
	}
}
