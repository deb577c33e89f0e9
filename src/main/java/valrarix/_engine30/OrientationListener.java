package valrarix._engine30;

import android.content.Context;
import android.view.Display;
import android.view.OrientationEventListener;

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
				if (rotation == 1)
					orientation = (orientation + 90) % 360;
				else if (rotation == 2)
					orientation = (orientation + 180) % 360;
				else if (rotation == 3)
					orientation = (orientation + 270) % 360;
			}
			owner.owner.renderer.setDeviceOrientation(orientation);
		}
	}
}
