/*
 * Drives the program editor through its buttons. button_p opens editing of program 1, button_pp
 * stores the current settings as a new frame, button_prevs and button_nexts apply a stored frame,
 * button_psave overwrites it and button_pmm deletes it. Four more button_p clicks end editing and
 * bring back the settings from before it. Lists are kept per camera and saved on pause under keys
 * such as program1back.
 */
package com.sysarex.yourcam;

import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.hardware.Camera;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;

public class ListsTest extends CameraTestBase {
	@Test
	public void editingAListStoresBrowsesOverwritesAndDeletesFramesThenRestores() {
		start();
		click(R.id.button_p);
		assertEquals("Program: 1  No frames", text(R.id.programText));
		click(R.id.button_whitebalance);
		click(R.id.button_pp);
		assertEquals("Program: 1  Frame: 1", text(R.id.programText));
		click(R.id.button_effects);
		click(R.id.button_pp);
		assertEquals("Program: 1  Frame: 2", text(R.id.programText));

		// Frame 1 was stored before the effect change, so browsing back to it applies effect none
		// and clears the label.
		click(R.id.button_prevs);
		assertEquals("Program: 1  Frame: 1", text(R.id.programText));
		assertEquals("none", params().getColorEffect());
		assertEquals("", text(R.id.effectText));
		click(R.id.button_nexts);
		assertEquals("Program: 1  Frame: 2", text(R.id.programText));
		assertEquals("mono", params().getColorEffect());
		assertEquals("Mono", text(R.id.effectText));

		click(R.id.button_focus);
		click(R.id.button_psave);
		// With two frames, next from frame 2 wraps to frame 1 and then returns to the overwritten
		// frame 2.
		click(R.id.button_nexts);
		assertEquals("auto", params().getFocusMode());
		click(R.id.button_nexts);
		assertEquals("infinity", params().getFocusMode());
		assertEquals(R.drawable.button_focus_infinity, icon(R.id.button_focus));

		click(R.id.button_pmm);
		assertEquals("Program: 1  Frame: 1", text(R.id.programText));
		assertEquals("none", params().getColorEffect());

		click(R.id.button_p, 4);
		Camera.Parameters restored = params();
		assertEquals("auto", restored.getWhiteBalance());
		assertEquals("auto", restored.getFocusMode());
		assertEquals(R.drawable.button_wb_auto, icon(R.id.button_whitebalance));
		assertEquals("", text(R.id.programText));

		click(R.id.button_change);
		click(R.id.button_p);
		assertEquals("Program: 1  No frames", text(R.id.programText));
		click(R.id.button_pp);
		click(R.id.button_prevs);
		// The front camera lists no flash modes, so applying a frame must leave flash unset; the
		// shadow camera would throw on any flash value.
		assertNull(params().getFlashMode());
		controller.pause();
		// After the delete the back list holds one frame; pause writes both cameras' lists to the
		// preferences.
		assertEquals(1, Fframe.fromString(status().getString("program1back", "")).size());
		assertEquals("none", Fframe.fromString(status().getString("program1front", "")).get(0).getEffect());
	}

	@Test
	public void addStopsAtNineFrames() {
		start();
		click(R.id.button_p);
		click(R.id.button_pp, 9);
		// The ninth frame disables the add button.
		assertFalse(activity.findViewById(R.id.button_pp).isEnabled());
		assertEquals("Program: 1  Frame: 9", text(R.id.programText));
	}

	@Test
	public void settingsListsAndOptionsSurvivePauseAndANewActivity() {
		status().edit().putBoolean("showgallerybutton", false).commit();
		start();
		click(R.id.button_whitebalance);
		click(R.id.button_effects);
		// One click on the frames button sets the burst choice that assertKept reads back as the
		// button_f3 icon.
		click(R.id.button_frames);
		((SeekBar) activity.findViewById(R.id.zoomSeekBar)).setProgress(4);
		click(R.id.button_p);
		click(R.id.button_pp);
		click(R.id.button_p, 4);
		controller.pause().resume();
		assertKept();
		controller.pause().stop().destroy();
		// A new activity has no state except the stored preferences, so this checks what pause
		// wrote.
		start();
		assertKept();
	}

	private void assertKept() {
		Camera.Parameters params = params();
		assertEquals("incandescent", params.getWhiteBalance());
		assertEquals("mono", params.getColorEffect());
		assertEquals("Mono", text(R.id.effectText));
		assertEquals(4, params.getZoom());
		assertEquals(R.drawable.button_f3, icon(R.id.button_ok2));
		assertEquals(View.GONE, visibility(R.id.button_gallery));
		click(R.id.button_p);
		assertEquals("Program: 1  Frame: 1", text(R.id.programText));
		assertEquals("mono", params().getColorEffect());
		click(R.id.button_p, 4);
	}

	@Test
	public void backAsksToExitOkResetsSettingsCancelStays() {
		start();
		click(R.id.button_whitebalance);
		click(R.id.button_flash);
		activity.onBackPressed();
		press(dialog(), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		// OK finishes the activity, and the next start finds white balance and flash back at auto
		// and off.
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();
		start();
		assertEquals("auto", params().getWhiteBalance());
		assertEquals("off", params().getFlashMode());
		assertEquals(R.drawable.button_flash_off, icon(R.id.button_flash));
	}
}
