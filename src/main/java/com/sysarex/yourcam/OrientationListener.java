/*
 * Callback that receives three orientation angles: azimuth, pitch and roll.
 */
package com.sysarex.yourcam;

public interface OrientationListener {
		void onOrientationChanged(float azimuth, float pitch, float roll);
}
