/*
 * Checks the first screen. The back camera previews once its surface exists, and the controls on
 * two screen sizes lie inside the window without overlapping, both while shooting and while
 * editing a program. A camera already in use leads to an error dialog that leaves that camera to
 * its holder.
 */
package com.sysarex.yourcam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.sysarex.yourcam.stubs.ShadowCameraDevice;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;

public class StartTest extends CameraTestBase {
	@Test
	public void startShowsShootingScreenAndPreviewsTheBackCamera() {
		start();
		FrameLayout frame = activity.findViewById(R.id.camera_preview);
		Preview preview = (Preview) frame.getChildAt(0);
		ShadowCameraDevice device = Shadow.extract(camera());
		assertFalse(device.isPreviewing());
		// The fake surface holder does not report creation by itself, so the test calls each
		// registered callback; Preview starts the preview only then.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(preview.getHolder());
		}
		assertTrue(device.isPreviewing());
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId(), info);
		assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, info.facing);
		// A first start greets the user with the ten free days.
		assertEquals("10 free days", text(R.id.greetingText));
		assertEquals(View.VISIBLE, visibility(R.id.button_change));
		assertEquals(View.VISIBLE, visibility(R.id.button_ok));
		assertEquals(View.VISIBLE, visibility(R.id.button_scenes));
		// button_psave belongs to program editing and stays hidden while shooting.
		assertEquals(View.GONE, visibility(R.id.button_psave));
	}

	@Test
	public void controlsLieOnTheScreenApartWhileShootingAndEditing() {
		for (String screen : new String[] { "", "w891dp-h411dp-land-xxhdpi" }) {
			// Empty qualifiers give Robolectric's default screen; the second one is a wide
			// landscape screen.
			RuntimeEnvironment.setQualifiers(screen);
			start();
			assertControlsApart();
			click(R.id.button_p);
			click(R.id.button_pp);
			assertControlsApart();
			controller.pause().stop().destroy();
		}
	}

	private void assertControlsApart() {
		// Idling first lets layout run, so sizes and positions are final.
		idle();
		View root = activity.getWindow().getDecorView();
		Rect screen = new Rect(0, 0, root.getWidth(), root.getHeight());
		List<View> controls = new ArrayList<View>();
		collectShownControls(root, controls);
		// Requiring more than ten controls keeps an empty or partial collection from passing.
		assertTrue(controls.size() > 10);
		for (int i = 0; i < controls.size(); i++) {
			Rect place = place(controls.get(i));
			assertTrue(name(controls.get(i)) + " off the screen " + place, screen.contains(place));
			for (int j = i + 1; j < controls.size(); j++) {
				// Rect.intersects is strict, so controls that only share an edge count as apart.
				assertFalse(name(controls.get(i)) + " covers " + name(controls.get(j)),
						Rect.intersects(place, place(controls.get(j))));
			}
		}
	}

	private void collectShownControls(View view, List<View> controls) {
		// A matched control's children are not searched; isShown is false if the view or any
		// parent is not visible.
		if ((view instanceof Button || view instanceof ImageButton || view instanceof SeekBar)
				&& view.isShown()) {
			controls.add(view);
		} else if (view instanceof ViewGroup) {
			for (int child = 0; child < ((ViewGroup) view).getChildCount(); child++) {
				collectShownControls(((ViewGroup) view).getChildAt(child), controls);
			}
		}
	}

	private Rect place(View view) {
		int[] corner = new int[2];
		view.getLocationOnScreen(corner);
		return new Rect(corner[0], corner[1], corner[0] + view.getWidth(), corner[1] + view.getHeight());
	}

	private String name(View view) {
		return activity.getResources().getResourceEntryName(view.getId());
	}

	@Test
	public void cameraInUseShowsErrorAndPausingOrOkLeavesTheCameraAlone() {
		// Holding camera 0 makes the activity's own open of it throw, because the shadow camera
		// refuses a second open of the same id.
		Camera held = Camera.open(0);
		start();
		assertNull(camera());
		AlertDialog dialog = dialog();
		assertEquals(activity.getString(R.string.camera_error),
				shadowOf(dialog).getMessage().toString());
		// The activity must get through pause and OK without a camera, and OK finishes it.
		controller.pause();
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		controller.stop().destroy();
		held.release();
	}
}
