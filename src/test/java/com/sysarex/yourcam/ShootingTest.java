/*
 * Tests taking pictures: a single shot, a burst, a run through a stored program, the gallery
 * button and a failed save. Shutters stay unclickable while a shot is under way. Tests drain the
 * main looper to run the posted picture callbacks, since the blocking executor has already
 * finished each save's background work. Saved files go to the Your_Camera folder under external
 * storage.
 */
package com.sysarex.yourcam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class ShootingTest extends CameraTestBase {
	/**
	 * Both shutters are clickable again only once a shot or a series has ended.
	 */
	private boolean shuttersFree() {
		return activity.findViewById(R.id.button_ok).isClickable()
				&& activity.findViewById(R.id.button_ok2).isClickable();
	}

	@Test
	public void singleShotWritesJpegAndAsksForMediaScan() throws Exception {
		start();
		click(R.id.button_ok);
		// Shutters lock as soon as the picture is requested; the shadow camera posts the JPEG
		// callback, so it waits for idle.
		assertFalse(shuttersFree());
		idle();
		assertTrue(shuttersFree());
		File[] files = new File(Environment.getExternalStorageDirectory(), "Your_Camera").listFiles();
		assertEquals(1, files.length);
		assertTrue(files[0].getName().matches("\\d{8}_\\d{6}_\\d{3}\\.jpg"));
		byte[] data = Files.readAllBytes(files[0].toPath());
		// FF D8 is the JPEG start-of-image marker; the shadow camera compresses a gray bitmap of
		// the picture size.
		assertEquals((byte) 0xFF, data[0]);
		assertEquals((byte) 0xD8, data[1]);
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The newest broadcast must ask the media scanner to scan the saved file.
		Intent scan = broadcasts.get(broadcasts.size() - 1);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(files[0]), scan.getData());
		assertEquals("saved in Your_Camera", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void burstTakesTheCountedPicturesAndCountsTheFrameLabelUp() {
		start();
		click(R.id.button_frames);
		click(R.id.button_ok2);
		List<String> labels = new ArrayList<String>();
		labels.add(text(R.id.programText));
		while (!shuttersFree()) {
			// runOneTask advances one posted task at a time so that each label shown between
			// pictures can be caught; idle would run past them.
			shadowOf(Looper.getMainLooper()).runOneTask();
			if (!labels.get(labels.size() - 1).equals(text(R.id.programText))) {
				labels.add(text(R.id.programText));
			}
		}
		assertEquals(3, backgroundTasks);
		assertEquals(3, new File(Environment.getExternalStorageDirectory(), "Your_Camera").list().length);
		// One frames click gives a burst of three: three saves, three files, and labels Frame 1 to
		// 3, then the label cleared.
		assertEquals("[Frame: 1, Frame: 2, Frame: 3, ]", labels.toString());
	}

	@Test
	public void listRunShootsEachFrameThenRestoresTheSettingsFromBefore() {
		// Two frames for program 1 on the back camera; the assertions read the first field as the
		// effect, the third as the scene and the last as the zoom.
		status().edit().putString("program1back", "mono;Mono;night;Night;1;daylight;1;macro;3!"
						+ "sepia;Sepia;auto; ;-1;incandescent;0;infinity;6").commit();
		start();
		click(R.id.button_frames, 8);
		click(R.id.button_ok2);
		Camera.Parameters first = params();
		assertEquals("mono", first.getColorEffect());
		assertEquals("night", first.getSceneMode());
		assertEquals(3, first.getZoom());
		List<String> effects = new ArrayList<String>();
		effects.add(first.getColorEffect());
		while (!shuttersFree()) {
			shadowOf(Looper.getMainLooper()).runOneTask();
			if (!effects.get(effects.size() - 1).equals(params().getColorEffect())) {
				effects.add(params().getColorEffect());
			}
		}
		assertEquals(2, backgroundTasks);
		// Each frame is applied before its picture; after the last one, the settings from before
		// the run come back, so the effect ends at none.
		assertEquals("[mono, sepia, none]", effects.toString());
		Camera.Parameters after = params();
		assertEquals("auto", after.getSceneMode());
		assertEquals("auto", after.getWhiteBalance());
		assertEquals("off", after.getFlashMode());
		assertEquals(0, after.getZoom());
		assertEquals("", text(R.id.effectText));
		assertEquals("", text(R.id.programText));
		assertEquals(R.drawable.button_wb_auto, icon(R.id.button_whitebalance));
		assertEquals(R.drawable.button_flash_off, icon(R.id.button_flash));

		click(R.id.button_frames);
		click(R.id.button_ok2);
		// After one more frames click, button_ok2 starts no task and only shows the no_program
		// toast.
		assertEquals(2, backgroundTasks);
		assertTrue(shuttersFree());
		assertEquals(activity.getString(R.string.no_program), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void galleryViewsThePhotoFolderAndReopensTheCamera() {
		start();
		Camera before = camera();
		click(R.id.button_gallery);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		String folder = Environment.getExternalStorageDirectory() + "/Your_Camera";
		// The gallery opens on MediaStore images filtered by bucketId, the hash code of the
		// lowercased folder path.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon()
				.appendQueryParameter("bucketId", "" + folder.toLowerCase().hashCode()).build(),
				intent.getData());
		assertNotSame(before, camera());
		assertNotNull(camera().getParameters());
		try {
			// The shadow camera throws from any call on a released camera, so this proves the
			// camera from before the gallery was released.
			before.getParameters();
			fail("the camera before the gallery is still open");
		} catch (RuntimeException released) {
		}
	}

	@Test
	public void saveFailureShowsItsMessageAndTheAppKeepsRunning() throws Exception {
		// A plain file named Your_Camera takes the place of the folder, so the save must fail.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "Your_Camera").createNewFile());
		start();
		click(R.id.button_ok);
		idle();
		// The failure must be handled inside the app: nothing escaped the background thread, a
		// toast shows the message, and shooting stays possible.
		assertEquals("[]", backgroundFailures.toString());
		assertEquals(activity.getString(R.string.no_save_cam_image), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertTrue(shuttersFree());
	}
}
