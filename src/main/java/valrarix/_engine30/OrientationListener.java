/*
 * Forwards device tilt in degrees to the owning engine's renderer and reports 0 when the angle is
 * unknown. When useDisplayRotation is set, it adds the display's rotation so the angle is relative
 * to the screen.
 */
package valrarix._engine30;

import android.content.Context;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;

class OrientationListener extends OrientationEventListener {
	private boolean enabled, useDisplayRotation;
	private Display display;
	WallpaperEngine owner;
	
	public boolean isEnabled() {
		return enabled;
	}
	
	protected OrientationListener(Context context) {
		super(context);
	}

	@Override
	public void onOrientationChanged(int orientation) {
		if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
			owner.owner.renderer.setDeviceOrientation(0);
			return;
		} else {
			if (useDisplayRotation) {
				int rotation = Utility.getDisplayRotation(display);
				// A raw 300 on a display at ROTATION_90 becomes (300 + 90) % 360 = 30.
				if (rotation == Surface.ROTATION_90)
					orientation = (orientation + 90) % 360;
				else if (rotation == Surface.ROTATION_180)
					orientation = (orientation + 180) % 360;
				else if (rotation == Surface.ROTATION_270)
					orientation = (orientation + 270) % 360;
			}
			owner.owner.renderer.setDeviceOrientation(orientation);
		}
	}
}
