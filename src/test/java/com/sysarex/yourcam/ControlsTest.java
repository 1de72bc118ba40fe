/*
 * Checks the setting buttons against the shadow camera's mode lists. Each click steps to the next
 * value and shows its icon or label, and lists and exposure wrap. A scene choice and an exposure
 * change undo each other, zoom follows the bar across pause and resume, and each camera keeps its
 * own settings.
 */
package com.sysarex.yourcam;

import static org.junit.Assert.*;

import android.hardware.Camera;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;

public class ControlsTest extends CameraTestBase {
	@Test
	public void eachControlCyclesTheCameraModesWithItsIconOrLabel() {
		start();
		// The back camera lists white balance as auto, incandescent, daylight, cloudy-daylight, so
		// one click from auto gives incandescent.
		click(R.id.button_whitebalance);
		assertEquals("incandescent", params().getWhiteBalance());
		assertEquals(R.drawable.button_wb_incandescent, icon(R.id.button_whitebalance));
		click(R.id.button_iso);
		assertEquals(1, params().getExposureCompensation());
		assertEquals("+1", text(R.id.button_iso));
		click(R.id.button_focus);
		assertEquals("infinity", params().getFocusMode());
		assertEquals(R.drawable.button_focus_infinity, icon(R.id.button_focus));
		click(R.id.button_effects);
		assertEquals("mono", params().getColorEffect());
		assertEquals("Mono", text(R.id.effectText));
		click(R.id.button_scenes);
		assertEquals("action", params().getSceneMode());
		assertEquals("Action", text(R.id.scenesText));
		// Flash starts at off, last in the list auto, on, off, so the first click wraps to auto
		// and the next gives on.
		click(R.id.button_flash);
		assertEquals("auto", params().getFlashMode());
		assertEquals(R.drawable.button_flash_auto, icon(R.id.button_flash));
		click(R.id.button_flash);
		assertEquals("on", params().getFlashMode());
		assertEquals(R.drawable.button_flash_on, icon(R.id.button_flash));
	}

	@Test
	public void modeListsWrapAndExposureWrapsToItsMinimum() {
		start();
		click(R.id.button_whitebalance, 4);
		assertEquals("auto", params().getWhiteBalance());
		// Exposure moves in steps of 1 from 0 up to the maximum of 2; the third click goes past it
		// and lands on the minimum, -2.
		click(R.id.button_iso, 3);
		assertEquals(-2, params().getExposureCompensation());
		assertEquals("-2", text(R.id.button_iso));
	}

	@Test
	public void firstStartKeepsStartingFlashAndSceneResetsManualSettings() {
		start();
		assertEquals("off", params().getFlashMode());
		assertEquals(R.drawable.button_flash_off, icon(R.id.button_flash));
		click(R.id.button_flash);
		click(R.id.button_whitebalance);
		click(R.id.button_iso);
		// Choosing a scene must put flash, white balance and exposure back to off, auto and 0,
		// even after all three were changed.
		click(R.id.button_scenes);
		Camera.Parameters params = params();
		assertEquals("off", params.getFlashMode());
		assertEquals(R.drawable.button_flash_off, icon(R.id.button_flash));
		assertEquals("auto", params.getWhiteBalance());
		assertEquals(R.drawable.button_wb_auto, icon(R.id.button_whitebalance));
		assertEquals(0, params.getExposureCompensation());
		click(R.id.button_flash);
		assertEquals("auto", params().getFlashMode());
		click(R.id.button_scenes);
		// An exposure click after a scene choice puts the scene back to auto and clears its label.
		click(R.id.button_iso);
		assertEquals("auto", params().getSceneMode());
		assertEquals("", text(R.id.scenesText));
	}

	@Test
	public void zoomFollowsTheBarAndIsKeptAcrossPauseAndResume() {
		start();
		SeekBar bar = activity.findViewById(R.id.zoomSeekBar);
		assertEquals(10, bar.getMax());
		bar.setProgress(5);
		assertEquals(5, params().getZoom());
		controller.pause().resume();
		assertEquals(5, params().getZoom());
		assertEquals(5, ((SeekBar) activity.findViewById(R.id.zoomSeekBar)).getProgress());
	}

	@Test
	public void switchingCamerasKeepsEachCameraSettings() {
		start();
		click(R.id.button_whitebalance);
		// Id 1 is the front camera, whose parameters list no flash, scene or exposure values, only
		// fixed focus and no zoom, so those controls are hidden.
		click(R.id.button_change);
		assertEquals(1, cameraId());
		assertEquals("auto", params().getWhiteBalance());
		assertEquals(View.GONE, visibility(R.id.button_flash));
		assertEquals(View.GONE, visibility(R.id.button_focus));
		assertEquals(View.GONE, visibility(R.id.button_scenes));
		assertEquals(View.GONE, visibility(R.id.zoomSeekBar));
		assertEquals(View.GONE, visibility(R.id.button_iso));
		click(R.id.button_effects);
		click(R.id.button_change);
		assertEquals(0, cameraId());
		// White balance set on the back camera and the effect set on the front one each stay with
		// their own camera when switching back and forth.
		assertEquals("incandescent", params().getWhiteBalance());
		assertEquals("none", params().getColorEffect());
		assertEquals(View.VISIBLE, visibility(R.id.button_flash));
		click(R.id.button_change);
		assertEquals("mono", params().getColorEffect());
		assertEquals("Mono", text(R.id.effectText));
	}
}
