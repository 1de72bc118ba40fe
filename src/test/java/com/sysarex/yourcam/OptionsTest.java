/*
 * Tests the lock button, the options dialog, picture rotation from orientation readings, the help
 * dialogs and the trial period. Options change nothing until OK, which applies them and writes
 * them to the STATUS preferences; Cancel and the reset button write nothing. Rotation is checked
 * through the rotation value the activity sets in the camera parameters.
 */
package com.sysarex.yourcam;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;

import java.util.Date;

public class OptionsTest extends CameraTestBase {
	/**
	 * Every control that locking hides; the shutter button_ok stays shown.
	 */
	private static final int[] SETTING_CONTROLS = { R.id.button_whitebalance, R.id.button_iso,
			R.id.button_flash, R.id.button_focus, R.id.button_effects, R.id.button_scenes,
			R.id.button_p, R.id.button_frames, R.id.button_setting, R.id.button_change };

	@Test
	public void lockHidesSettingControlsAndUnlockShowsOnlySupportedOnes() {
		start();
		click(R.id.button_lock);
		assertEquals(R.drawable.button_lock, icon(R.id.button_lock));
		for (int id : SETTING_CONTROLS) {
			assertEquals(View.GONE, visibility(id));
		}
		assertEquals(View.VISIBLE, visibility(R.id.button_ok));
		click(R.id.button_lock);
		assertEquals(R.drawable.button_unlock, icon(R.id.button_lock));
		for (int id : SETTING_CONTROLS) {
			assertEquals(View.VISIBLE, visibility(id));
		}
		// After switching to the front camera, unlocking shows only the controls that camera
		// supports: effects, but not flash or scenes.
		click(R.id.button_change);
		click(R.id.button_lock);
		click(R.id.button_lock);
		assertEquals(View.VISIBLE, visibility(R.id.button_effects));
		assertEquals(View.GONE, visibility(R.id.button_flash));
		assertEquals(View.GONE, visibility(R.id.button_scenes));
	}

	private AlertDialog openOptions() {
		click(R.id.button_setting);
		return dialog();
	}

	private CheckBox check(AlertDialog options, int id) {
		return (CheckBox) options.findViewById(id);
	}

	@Test
	public void optionsResetSetsWidgetsOnlyOkAppliesAndStoresCancelChangesNothing() {
		start();
		AlertDialog options = openOptions();
		check(options, R.id.showgallery).setChecked(false);
		((RadioGroup) options.findViewById(R.id.radiolovckunlock)).check(R.id.radio_hide);
		press(options, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(View.VISIBLE, visibility(R.id.button_gallery));
		assertFalse(status().contains("showgallerybutton"));

		options = openOptions();
		check(options, R.id.autorotate).setChecked(false);
		check(options, R.id.showgallery).setChecked(false);
		check(options, R.id.showcamerachange).setChecked(false);
		((RadioGroup) options.findViewById(R.id.radiolovckunlock)).check(R.id.radio_lock);
		// Reset only puts the dialog widgets back to their starting values, every box checked and
		// radio_unlocl selected, with nothing stored yet.
		options.findViewById(R.id.reset_setting).performClick();
		assertTrue(check(options, R.id.autorotate).isChecked());
		assertTrue(check(options, R.id.showgallery).isChecked());
		assertTrue(check(options, R.id.showcamerachange).isChecked());
		assertEquals(R.id.radio_unlocl,
				((RadioGroup) options.findViewById(R.id.radiolovckunlock)).getCheckedRadioButtonId());
		assertFalse(status().contains("showgallerybutton"));

		check(options, R.id.showgallery).setChecked(false);
		check(options, R.id.showcamerachange).setChecked(false);
		((RadioGroup) options.findViewById(R.id.radiolovckunlock)).check(R.id.radio_hide);
		// OK applies the hide choice, so the lock button itself disappears, and stores 3 as
		// lockunlockbuttomode for radio_hide.
		press(options, DialogInterface.BUTTON_POSITIVE);
		assertEquals(View.GONE, visibility(R.id.button_gallery));
		assertEquals(View.GONE, visibility(R.id.button_change));
		assertEquals(View.GONE, visibility(R.id.button_lock));
		assertFalse(status().getBoolean("showgallerybutton", true));
		assertFalse(status().getBoolean("showcamerachangebutton", true));
		assertEquals(3, status().getInt("lockunlockbuttomode", 1));
	}

	@Test
	public void readingsRotateThePictureAndAutorotateOffWritesZero() {
		start();
		controller.pause();
		// Pausing must unregister the orientation listener; resuming registers it again.
		assertFalse(OrientationManager.isListening());
		controller.resume();
		// Readings are azimuth, pitch and roll in degrees; a roll of 60 must give rotation 270,
		// and a pitch of 90 gives 180.
		sendOrientation(0, 0, 60);
		assertEquals("270", params().get("rotation"));
		sendOrientation(0, 90, 0);
		assertEquals("180", params().get("rotation"));
		AlertDialog options = openOptions();
		check(options, R.id.autorotate).setChecked(false);
		press(options, DialogInterface.BUTTON_POSITIVE);
		// Turning autorotate off stops listening and writes rotation 0, so the next reading
		// changes nothing.
		assertFalse(OrientationManager.isListening());
		sendOrientation(0, 0, 60);
		assertEquals("0", params().get("rotation"));
	}

	@Test
	public void turningAutorotateOnInOptionsStartsRotation() {
		// Stored before start, so the activity starts without listening and the back camera's
		// parameters never gain a rotation key.
		status().edit().putBoolean("rotatepicture", false).commit();
		start();
		sendOrientation(0, 0, 60);
		assertNull(params().get("rotation"));
		AlertDialog options = openOptions();
		check(options, R.id.autorotate).setChecked(true);
		press(options, DialogInterface.BUTTON_POSITIVE);
		// A roll of -60 gives rotation 90, the opposite side from a roll of 60.
		sendOrientation(0, 0, -60);
		assertEquals("90", params().get("rotation"));
	}

	@Test
	public void helpShowsAboutAndFourteenSubtopicsWhoseImagesResolve() {
		start();
		click(R.id.button_about);
		AlertDialog help = dialog();
		assertTrue(((TextView) help.findViewById(R.id.about_txt)).getText().toString()
				.startsWith("Your Camera"));
		ListView topics = (ListView) help.findViewById(R.id.subtopicslist);
		// Each of the fourteen topics opens a dialog of its own, whose text starts with the topic
		// title and holds at least one image span whose drawable loads.
		assertEquals(14, topics.getAdapter().getCount());
		for (int position = 0; position < 14; position++) {
			topics.performItemClick(null, position, position);
			AlertDialog topic = dialog();
			assertNotSame(help, topic);
			CharSequence text = ((TextView) topic.findViewById(R.id.about_txt)).getText();
			assertTrue(text.toString().startsWith(topics.getAdapter().getItem(position).toString()));
			ImageSpan[] images = ((Spanned) text).getSpans(0, text.length(), ImageSpan.class);
			assertTrue(images.length > 0);
			for (ImageSpan image : images) {
				assertNotNull(image.getDrawable());
			}
		}
	}

	@Test
	public void trialWindowOpensListsAndExposureThenCloses() {
		start();
		assertTrue(activity.findViewById(R.id.button_p).isEnabled());
		// Eleven clicks on the frames button must show button_p4f, and that choice must survive a
		// restart.
		click(R.id.button_frames, 11);
		assertEquals(R.drawable.button_p4f, icon(R.id.button_ok2));
		controller.pause().stop().destroy();
		start();
		assertEquals(R.drawable.button_p4f, icon(R.id.button_ok2));
		controller.pause().stop().destroy();

		long elevenDaysAgo = CameraActivity.addDay(new Date(), -11).getTime();
		// A start date eleven days back is past the ten free days that a first start announces.
		status().edit().putLong("startdate", elevenDaysAgo).commit();
		start();
		// Once the trial is over, the program button is disabled with a blank icon, exposure is
		// hidden, the greeting is empty and the frames choice is back at button_f2.
		assertFalse(activity.findViewById(R.id.button_p).isEnabled());
		assertEquals(R.drawable.button_null, icon(R.id.button_p));
		assertEquals(View.GONE, visibility(R.id.button_iso));
		assertEquals("", text(R.id.greetingText));
		assertEquals(R.drawable.button_f2, icon(R.id.button_ok2));
		click(R.id.button_lock);
		click(R.id.button_lock);
		// Locking and unlocking must not enable the program button again.
		assertFalse(activity.findViewById(R.id.button_p).isEnabled());
		// Seven clicks from button_f2 reach button_f9, and the next one wraps back to button_f2.
		click(R.id.button_frames, 7);
		assertEquals(R.drawable.button_f9, icon(R.id.button_ok2));
		click(R.id.button_frames);
		assertEquals(R.drawable.button_f2, icon(R.id.button_ok2));
	}

	@Test
	public void trialDaysCarryAcrossMonthAndYear() {
		// Months count from zero, so 11 is the last month; ten days after its 25th land on the 4th
		// of month 0 in the next year.
		assertEquals(CameraActivity.getDate(2027, 0, 4),
				CameraActivity.addDay(CameraActivity.getDate(2026, 11, 25), 10));
	}
}
