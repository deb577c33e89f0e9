/*
 * Turns accelerometer and magnetometer events into renderer input. Each accelerometer event is
 * split by a low-pass filter into gravity and linear acceleration, both sent to the renderer, and
 * may also drive shake detection. With orientation enabled, raw readings go into arrays shared on
 * the owning engine. Once both sensors have reported, every event of either kind recomputes
 * azimuth, pitch and roll aligned to the display rotation.
 */
package valrarix._engine30;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.WindowManager;

class SensorListener implements SensorEventListener {
	WallpaperEngine owner;
	/**
	 * Nanosecond time of the last accelerometer event; 0 means none has arrived yet.
	 */
	private long timestamp;
	private Vector3 gravity = new Vector3();
	private Vector3 linearAcceleration = new Vector3();
	private Vector3 velocity = new Vector3();
	private Vector3 displacement = new Vector3();
	private float linearThreshold;
	private boolean linearAccelEnabled, orientationEnabled, accelEnabled;
	private float[] rotationMatrix = new float[9];
	private float[] inclinationMatrix = new float[9];
	private float[] orientationAngles = new float[3];
	private float[] remappedMatrix = new float[9];
	
	public boolean isActive() {
		return accelEnabled || linearAccelEnabled || orientationEnabled;
	}
	
	public boolean isLinearAccelEnabled() {
		return linearAccelEnabled;
	}
	
	public boolean isOrientationEnabled() {
		return orientationEnabled;
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			// The first sample seeds gravity with the reading itself; dTime is then 0, so alpha is
			// 1 and gravity keeps that value.
			if (timestamp == 0) {
				this.timestamp = event.timestamp;
				this.gravity.set(event.values[0], event.values[1], event.values[2]);
			}
			
			final double NS2S = 1e-9;
			final double dT = 1.0 / 12.0;
			
			// Isolate the force of gravity with the low-pass filter.
			double dTime = (event.timestamp - timestamp) * NS2S;
			timestamp = event.timestamp;
			// Filter weight from the time since the last sample: at dTime = 1/12 s alpha is 0.5,
			// and longer gaps give the new reading more weight.
			float alpha = (float) (dT / (dT + dTime));
			gravity.x = alpha * gravity.x + (1 - alpha) * event.values[0];
			gravity.y = alpha * gravity.y + (1 - alpha) * event.values[1];
			gravity.z = alpha * gravity.z + (1 - alpha) * event.values[2];

			// Remove the gravity contribution with the high-pass filter.
			linearAcceleration.x = event.values[0] - gravity.x;
			linearAcceleration.y = event.values[1] - gravity.y;
			linearAcceleration.z = event.values[2] - gravity.z;
			
			owner.owner.renderer.setAcceleration(gravity, linearAcceleration);
			
			// linear acceleration (shake detection)
			if (this.isLinearAccelEnabled()) {
				// Velocity moves 1/60 of the way toward the current linear acceleration on each
				// event; displacement is how far the current value departs from that smoothed one.
				Vector3.lerp(velocity, velocity, linearAcceleration, 1.0f / 60.0f);
				Vector3.subtract(displacement, linearAcceleration, velocity);
				
				float len = displacement.length();
				float lenSq = len * len;
				// linearThreshold is compared against the squared length, so it is in squared
				// units.
				if (lenSq > linearThreshold) {
					owner.owner.renderer.onShake();
				}
			}
			
			if (this.isOrientationEnabled()) {
				// Readings are copied into the owner's arrays so that values from the
				// accelerometer and magnetometer listeners meet in one place.
				owner.hasAccelValues = true;
				owner.accelValues[0] = event.values[0];
				owner.accelValues[1] = event.values[1];
				owner.accelValues[2] = event.values[2];
			}
		} else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
			if (this.isOrientationEnabled()) {
				owner.hasMagValues = true;
				owner.magValues[0] = event.values[0];
				owner.magValues[1] = event.values[1];
				owner.magValues[2] = event.values[2];
			}
		}

		if (this.isOrientationEnabled() && owner.hasAccelValues && owner.hasMagValues) {
			// getRotationMatrix returns false when it cannot build a matrix, such as in free fall,
			// and no angles are sent then.
			if (SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, owner.accelValues, owner.magValues)) {
				int dptRotation = Utility.getDisplayRotation(((WindowManager)owner.owner.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay());
				// Remaps axes for the current display rotation so the angles follow the screen
				// rather than the device's natural orientation.
				switch (dptRotation) {
				case Surface.ROTATION_90:
					SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, remappedMatrix);
					break;
				case Surface.ROTATION_180:
					SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_MINUS_X, SensorManager.AXIS_MINUS_Y, remappedMatrix);
					break;
				case Surface.ROTATION_270:
					SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X, remappedMatrix);
					break;
				default: // Rotation 0 degrees
					SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Y, remappedMatrix);
					break;
				}
				SensorManager.getOrientation(remappedMatrix, orientationAngles);
				// getOrientation gives radians in azimuth, pitch, roll order; they are converted
				// to degrees here.
				owner.owner.renderer.setOrientationAngles((float)Math.toDegrees(orientationAngles[0]), (float)Math.toDegrees(orientationAngles[1]), (float)Math.toDegrees(orientationAngles[2]));
			}
		}
	}
}
