/*
 * Checks that first sensor and orientation readings pass through their listeners to a wallpaper
 * engine built on a created service without failing. The accelerometer reading is read back from
 * the listener's private gravity field. The orientation call asserts nothing and passes if no
 * exception is thrown.
 */
package valrarix._engine30;

import static org.junit.Assert.assertEquals;

import android.hardware.Sensor;
import android.view.OrientationEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import ncaa.logolwp.WallpaperService;

@RunWith(RobolectricTestRunner.class)
public class SensorListenerTest {
	@Test
	public void firstReadingsReachTheRendererThroughTheListeners() {
		ServiceController<WallpaperService> controller = Robolectric.buildService(WallpaperService.class).create();
		WallpaperEngine engine = new WallpaperEngine(controller.get());

		SensorListener sensors = new SensorListener();
		sensors.owner = engine;
		sensors.onSensorChanged(SensorEventBuilder.newBuilder()
				.setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
				.setTimestamp(1000).setValues(new float[] { 1, 2, 9.5f }).build());
		// The first reading's z of 9.5 is stored unchanged in gravity.
		Vector3 gravity = ReflectionHelpers.getField(sensors, "gravity");
		assertEquals(9.5f, gravity.z, 1e-6f);

		OrientationListener orientation = new OrientationListener(controller.get());
		orientation.owner = engine;
		// ORIENTATION_UNKNOWN is the value delivered when the device angle can't be determined;
		// the test only requires that the listener handles it without an exception.
		orientation.onOrientationChanged(OrientationEventListener.ORIENTATION_UNKNOWN);
		controller.destroy();
	}
}
