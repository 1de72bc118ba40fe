/*
 * Gives every camera test the same host. setUpHost adds an orientation sensor so
 * OrientationManager finds one, and sends each AsyncTask through a blocking executor. start builds
 * the activity, and the helpers read its camera through reflection, click views, drain the main
 * looper, and read labels, icons, visibility, stored preferences and the newest dialog. resetHost
 * runs after each test because OrientationManager and ShadowCameraDevice keep static state that
 * would otherwise carry into the next test.
 */
package com.sysarex.yourcam;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sysarex.yourcam.stubs.ShadowCameraDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts CameraActivity as the launcher does, on a host with the camera stand-in and an
 * orientation sensor. AsyncTasks run on a thread of their own without a Looper, as on a device,
 * and are waited for; what they throw is kept in backgroundFailures.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CameraTestBase {
	ActivityController<CameraActivity> controller;
	CameraActivity activity;
	Sensor orientationSensor;
	final List<Throwable> backgroundFailures = new ArrayList<Throwable>();
	/**
	 * Counts the tasks handed to the executor, failed ones included; ShootingTest compares it with
	 * the number of pictures saved.
	 */
	int backgroundTasks;

	@Before
	public void setUpHost() {
		// OrientationManager.startListening returns without registering when getDefaultSensor
		// finds no orientation sensor, so without this sensor no reading would reach the activity.
		orientationSensor = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf(sensorManager()).addSensor(orientationSensor);
		ShadowPausedAsyncTask.overrideExecutor(command -> {
			backgroundTasks++;
			Thread thread = new Thread(() -> {
				try {
					command.run();
				} catch (Throwable e) {
					backgroundFailures.add(e);
				}
			});
			thread.start();
			try {
				// Joining makes execute return only after the background work has ended, so the
				// outcome is there at once, while anything the task posts back waits on the main
				// looper until idle or runOneTask.
				thread.join();
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		});
	}

	@After
	public void resetHost() {
		OrientationManager.stopListening();
		// Clears the ids of cameras left open; otherwise Camera.open of the same id would throw
		// "in use" in the next test.
		ShadowCameraDevice.reset();
	}

	void start() {
		// setup drives the activity through create, start and resume, so the camera and controls
		// exist when start returns.
		controller = Robolectric.buildActivity(CameraActivity.class).setup();
		activity = controller.get();
	}

	SensorManager sensorManager() {
		return (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
	}

	void sendOrientation(float azimuth, float pitch, float roll) {
		shadowOf(sensorManager()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(orientationSensor).setValues(new float[] { azimuth, pitch, roll })
				.setTimestamp(1).build());
	}

	Camera camera() {
		// Reads private fields by name, so renaming camera or cameraSelectorId in CameraActivity
		// breaks these helpers.
		return ReflectionHelpers.getField(activity, "camera");
	}

	int cameraId() {
		return ReflectionHelpers.getField(activity, "cameraSelectorId");
	}

	Camera.Parameters params() {
		return camera().getParameters();
	}

	void click(int id) {
		activity.findViewById(id).performClick();
	}

	void click(int id, int times) {
		for (int tap = 0; tap < times; tap++) {
			click(id);
		}
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	SharedPreferences status() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(CameraActivity.STATUS,
				Context.MODE_PRIVATE);
	}

	AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	int icon(int id) {
		// getCreatedFromResId gives the drawable resource the icon was loaded from, so tests can
		// compare it with R.drawable ids.
		return shadowOf(((ImageButton) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	int visibility(int id) {
		return activity.findViewById(id).getVisibility();
	}
}
