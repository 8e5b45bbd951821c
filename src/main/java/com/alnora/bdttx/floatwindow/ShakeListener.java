/*
 * Listens to the accelerometer from construction until stop is called. It calls the listener
 * whenever the acceleration vector changes by more than 15 m/s² in length between two successive
 * readings.
 */
package com.alnora.bdttx.floatwindow;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/** Reports a shake: an accelerometer change above a threshold between two readings. */
public class ShakeListener implements SensorEventListener {
	/** Told about each shake. */
	public interface OnShakeListener {
		void onShake();
	}

	private static final double THRESHOLD = 15; // m/s^2
	private final SensorManager sensorManager;
	private OnShakeListener listener;
	private float[] last;

	public ShakeListener(Context c) {
		sensorManager = (SensorManager) c.getSystemService(Context.SENSOR_SERVICE);
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
	}

	public void stop() {
		sensorManager.unregisterListener(this);
	}

	public void setOnShakeListener(OnShakeListener l) {
		listener = l;
	}

	@Override
	public void onSensorChanged(SensorEvent e) {
		float[] v = e.values;
		// For example, a change from (0, 0, 9.8) to (12, 0, 0) has length sqrt(144 + 96.04), about
		// 15.5, so it counts as a shake. The first reading only sets last.
		if (last != null && listener != null
				&& Math.sqrt(sq(v[0] - last[0]) + sq(v[1] - last[1]) + sq(v[2] - last[2])) > THRESHOLD) {
			listener.onShake();
		}
		// Cloned because the platform may reuse the event's values array.
		last = v.clone();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	private static double sq(float d) {
		return d * d;
	}
}
