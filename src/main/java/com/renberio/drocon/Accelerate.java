package com.renberio.drocon;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Gravity control: the phone's tilt sets AirSld.aile and elev. In landscape, tilting the right side
 * down raises aile and tilting the top edge down raises elev; about 24 degrees gives full travel.
 */
public class Accelerate implements SensorEventListener {

	private static final float PER_MS2 = 64 / 4f;
	private final SensorManager sensorManager;

	public Accelerate(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void startGravity() {
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
	}

	// Stops the sensor and leaves both axes centred.
	public void endGravity() {
		sensorManager.unregisterListener(this);
		AirSld.aile = 64;
		AirSld.elev = 64;
		redraw();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		AirSld.aile = axis(event.values[1]);
		AirSld.elev = axis(-event.values[0]);
		redraw();
	}

	private static int axis(float value) {
		return Math.max(0, Math.min(127, Math.round(64 + value * PER_MS2)));
	}

	private static void redraw() {
		ControlActivity.show1.postInvalidate();
		ControlActivity.show2.postInvalidate();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
