package com.sysarex.yourcam;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Static source of device orientation readings. It reaches the orientation sensor through
 * CameraActivity.getContext() and hands each reading to one OrientationListener as azimuth, pitch
 * and roll in degrees. A new startListening replaces the earlier registration.
 */
public class OrientationManager {
	private static SensorManager sensorManager;
	private static SensorEventListener sensorListener;

	private static SensorManager getSensorManager() {
		return (SensorManager) CameraActivity.getContext().getSystemService(Context.SENSOR_SERVICE);
	}

	public static boolean isSupported() {
		return getSensorManager().getDefaultSensor(Sensor.TYPE_ORIENTATION) != null;
	}

	public static boolean isListening() {
		return sensorListener != null;
	}

	public static void startListening(final OrientationListener listener) {
		stopListening();
		sensorManager = getSensorManager();
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		if (sensor == null) {
			return;
		}
		sensorListener = new SensorEventListener() {
			@Override
			public void onSensorChanged(SensorEvent event) {
				listener.onOrientationChanged(event.values[0], event.values[1], event.values[2]);
			}

			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}
		};
		sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
	}

	public static void stopListening() {
		if (sensorListener != null) {
			sensorManager.unregisterListener(sensorListener);
			sensorListener = null;
		}
	}
}
