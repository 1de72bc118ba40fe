package com.sysarex.yourcam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sysarex.yourcam.stubs.ShadowCameraDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startShowsShootingScreenAndPreviewsTheBackCamera() {
		CameraActivity activity = org.robolectric.Robolectric.buildActivity(CameraActivity.class).setup().get();
		Camera camera = ReflectionHelpers.getField(activity, "camera");
		assertNotNull(camera);
		FrameLayout frame = activity.findViewById(R.id.camera_preview);
		assertEquals(1, frame.getChildCount());
		Preview preview = (Preview) frame.getChildAt(0);
		ShadowCameraDevice device = Shadow.extract(camera);
		assertFalse(device.isPreviewing());
		for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(preview.getHolder());
		}
		assertTrue(device.isPreviewing());
		assertEquals("10 free days", ((TextView) activity.findViewById(R.id.greetingText)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.button_change).getVisibility());
	}
}
