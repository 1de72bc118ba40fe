/*
 * Stand-in for the camera device under Robolectric: a shadow of android.hardware.Camera,
 * registered for every run by src/test/resources/robolectric.properties. It has two cameras, id 0
 * facing back and id 1 facing front, each with the settings of a small real device, and lets the
 * real Camera.Parameters code read and write them as a flattened key=value string, so that every
 * getParameters() returns a fresh copy and setParameters() stores one, refusing a mode that the
 * camera does not list. A camera that is open and not released, or an id that does not exist,
 * cannot be opened. takePicture stops the preview and hands back, on the looper of the thread
 * that opened the camera, a JPEG of the picture size.
 */
package com.sysarex.yourcam.stubs;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@Implements(Camera.class)
public class ShadowCameraDevice {
	private static final String[] STARTING_PARAMETERS = {
			// back camera
			"picture-size=640x480;picture-size-values=640x480;picture-format=jpeg;"
					+ "preview-size=640x480;preview-size-values=640x480;"
					+ "flash-mode=off;flash-mode-values=auto,on,off;"
					+ "effect=none;effect-values=none,mono,negative,sepia,aqua;"
					+ "scene-mode=auto;scene-mode-values=auto,action,night,portrait,landscape;"
					+ "whitebalance=auto;whitebalance-values=auto,incandescent,daylight,cloudy-daylight;"
					+ "focus-mode=auto;focus-mode-values=auto,infinity,macro,continuous-picture,fixed;"
					+ "exposure-compensation=0;min-exposure-compensation=-2;"
					+ "max-exposure-compensation=2;exposure-compensation-step=1;"
					+ "zoom-supported=true;zoom=0;max-zoom=10;"
					+ "zoom-ratios=100,120,140,160,180,200,220,240,260,280,300",
			// front camera
			"picture-size=320x240;picture-size-values=320x240;picture-format=jpeg;"
					+ "preview-size=320x240;preview-size-values=320x240;"
					+ "effect=none;effect-values=none,mono,negative;"
					+ "whitebalance=auto;whitebalance-values=auto,daylight;"
					+ "focus-mode=fixed;focus-mode-values=fixed;zoom-supported=false" };
	private static final int[] FACING = { Camera.CameraInfo.CAMERA_FACING_BACK,
			Camera.CameraInfo.CAMERA_FACING_FRONT };
	private static final int[] SENSOR_ORIENTATION = { 90, 270 };
	private static final String[] MODES = { "flash-mode", "effect", "scene-mode", "whitebalance",
			"focus-mode" };

	private static final Set<Integer> openIds = new HashSet<Integer>();

	@RealObject
	private Camera realCamera;
	private int id;
	private String parameters;
	private Handler eventHandler;
	private boolean previewing;
	private boolean released;

	/** Closes every camera; Robolectric does not reset a shadow that a run registers itself. */
	public static void reset() {
		openIds.clear();
	}

	@Implementation
	protected static int getNumberOfCameras() {
		return FACING.length;
	}

	@Implementation
	protected static void getCameraInfo(int cameraId, Camera.CameraInfo info) {
		checkId(cameraId);
		info.facing = FACING[cameraId];
		info.orientation = SENSOR_ORIENTATION[cameraId];
	}

	@Implementation
	protected static Camera open(int cameraId) {
		checkId(cameraId);
		if (!openIds.add(cameraId)) {
			throw new RuntimeException("Fail to connect to camera service: camera " + cameraId
					+ " is in use");
		}
		Camera camera = Shadow.newInstanceOf(Camera.class);
		ShadowCameraDevice device = Shadow.extract(camera);
		device.id = cameraId;
		device.parameters = STARTING_PARAMETERS[cameraId];
		device.eventHandler = new Handler(Looper.myLooper());
		return camera;
	}

	private static void checkId(int cameraId) {
		if (cameraId < 0 || cameraId >= FACING.length) {
			throw new RuntimeException("Unknown camera id " + cameraId);
		}
	}

	@Implementation
	protected String native_getParameters() {
		checkOpen();
		return parameters;
	}

	/**
	 * Stores the settings unless a mode is set to a value that its -values list does not hold,
	 * or that the camera has no list for, which a device refuses.
	 */
	@Implementation
	protected void native_setParameters(String flattened) {
		checkOpen();
		Camera.Parameters wanted = realCamera.getParameters();
		wanted.unflatten(flattened);
		for (String mode : MODES) {
			String value = wanted.get(mode);
			String supported = wanted.get(mode + "-values");
			if (value != null && (supported == null
					|| !Arrays.asList(supported.split(",")).contains(value))) {
				throw new RuntimeException("setParameters failed: " + mode + "=" + value);
			}
		}
		parameters = flattened;
	}

	@Implementation
	protected void setPreviewDisplay(SurfaceHolder holder) {
		checkOpen();
	}

	@Implementation
	protected void setDisplayOrientation(int degrees) {
		checkOpen();
	}

	@Implementation
	protected void startPreview() {
		checkOpen();
		previewing = true;
	}

	@Implementation
	protected void stopPreview() {
		checkOpen();
		previewing = false;
	}

	@Implementation
	protected void release() {
		if (!released) {
			released = true;
			previewing = false;
			openIds.remove(id);
		}
	}

	/**
	 * Stops the preview and posts the shutter, then the JPEG, as a device does once the picture is
	 * taken; the raw callback gets nothing.
	 */
	@Implementation
	protected void takePicture(final Camera.ShutterCallback shutter, Camera.PictureCallback raw,
			final Camera.PictureCallback jpeg) {
		checkOpen();
		previewing = false;
		Camera.Size size = realCamera.getParameters().getPictureSize();
		Bitmap picture = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.GRAY);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		final byte[] data = out.toByteArray();
		eventHandler.post(new Runnable() {
			@Override
			public void run() {
				if (shutter != null) {
					shutter.onShutter();
				}
				if (jpeg != null && !released) {
					jpeg.onPictureTaken(data, realCamera);
				}
			}
		});
	}

	private void checkOpen() {
		if (released) {
			throw new RuntimeException("Camera " + id + " was released");
		}
	}

	/** True between startPreview and stopPreview, takePicture or release. */
	public boolean isPreviewing() {
		return previewing;
	}
}
