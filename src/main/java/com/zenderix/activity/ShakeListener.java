/*
 * Between start and stop it receives accelerometer events at game rate and compares each one with
 * the previous reading. Every reading over the threshold calls onShake, so one vigorous shake can
 * fire several times.
 */
package com.zenderix.activity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇检测：相邻两次加速度读数的变化 |Δx|+|Δy|+|Δz| 超过阈值即算一次摇动。
 */
public class ShakeListener implements SensorEventListener {
	// 相邻两次读数变化的阈值（m/s²）
	private static final float SHAKE_THRESHOLD = 15f;

	private SensorManager sensorManager;
	private OnShakeListener onShakeListener;
	/**
	 * lastX, lastY and lastZ start at 0. A device at rest reading (5.66, 5.66, 5.66) would give
	 * 16.98 against that zero start, which is above 15. Without hasLast, that first event would
	 * count as a shake.
	 */
	private boolean hasLast = false;
	private float lastX, lastY, lastZ;

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	// 开始监听；每次开始都重新记第一次读数
	public void start() {
		hasLast = false;
		// getSystemService can return null; start then does nothing and no events arrive.
		if (sensorManager == null) {
			return;
		}
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		boolean first = !hasLast;
		// Readings (0, 0, 9.8) then (10, 3, 2) give 10 + 3 + 7.8 = 20.8, above 15, so onShake
		// fires.
		float delta = Math.abs(x - lastX) + Math.abs(y - lastY) + Math.abs(z - lastZ);
		lastX = x;
		lastY = y;
		lastZ = z;
		hasLast = true;
		// 第一次读数只记录
		if (!first && delta > SHAKE_THRESHOLD && onShakeListener != null) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public interface OnShakeListener {
		void onShake();
	}
}
