package com.sysarex.yourcam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;

import com.sysarex.yourcam.stubs.ShadowCameraDevice;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;

public class StartTest extends CameraTestBase {
	@Test
	public void startShowsShootingScreenAndPreviewsTheBackCamera() {
		start();
		FrameLayout frame = activity.findViewById(R.id.camera_preview);
		Preview preview = (Preview) frame.getChildAt(0);
		ShadowCameraDevice device = Shadow.extract(camera());
		assertFalse(device.isPreviewing());
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(preview.getHolder());
		}
		assertTrue(device.isPreviewing());
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId(), info);
		assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, info.facing);
		assertEquals("10 free days", text(R.id.greetingText));
		assertEquals(View.VISIBLE, visibility(R.id.button_change));
		assertEquals(View.VISIBLE, visibility(R.id.button_ok));
		assertEquals(View.VISIBLE, visibility(R.id.button_scenes));
		assertEquals(View.GONE, visibility(R.id.button_psave));
	}

	@Test
	public void cameraInUseShowsErrorAndOkFinishesWithoutTouchingTheCamera() {
		Camera held = Camera.open(0);
		start();
		assertNull(camera());
		AlertDialog dialog = dialog();
		assertEquals(activity.getString(R.string.camera_error),
				shadowOf(dialog).getMessage().toString());
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();
		held.release();
	}
}
