/*
 * Runs one live-wallpaper instance for the owning service, sharing that service's renderer and
 * render thread. Surface callbacks update a RenderSurface that is handed to the render thread.
 * Launcher offsets and touch drags both set the renderer's scroll offset, and the service's
 * offsetFromTouch flag decides which source wins. Becoming visible makes this engine the active
 * one, resumes rendering and registers sensors; hiding the active engine pauses them.
 * SensorListener fills accelValues and magValues for orientation.
 */
package valrarix._engine30;

import android.annotation.SuppressLint;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

public class WallpaperEngine extends WallpaperService.Engine {
	private SensorListener accelerometerListener = null;
	private OrientationListener orientationListener = null;
	private SensorListener magnetometerListener = null;

	/**
	 * Size and holder of this engine's surface, passed to the render thread when the engine is
	 * shown or the surface is destroyed.
	 */
	private final RenderSurface surfaceState;
	/**
	 * Horizontal scroll position in 0..1 tracked from touch drags, starting at the center.
	 */
	private float offset = 0.5f;
	private boolean offsetReceived = false;
	/**
	 * The first homeX the launcher reported, used to tell whether the launcher has since moved.
	 */
	private float lastOffset;
	private boolean inputActive = false;
	private LifecycleListener lifecycle = null;
	private boolean started = false;

	final GLWallpaperService owner;
	public WallpaperEngine(GLWallpaperService owner) {
		// Engine is an inner class of WallpaperService, so it needs the enclosing service
		// instance.
		owner.super();
		surfaceState = new RenderSurface();
		this.owner = owner;

		// Enable home screen scrolling notifications on API 15 or newer
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			setOffsetNotificationsEnabled(true);
		}
	}

	final float[] accelValues = new float[3];
	final float[] magValues = new float[3];
	boolean hasAccelValues = false;
	boolean hasMagValues = false;

	/**
	 * Called on becoming visible so that orientation waits for fresh readings from both sensors
	 * instead of using stale ones.
	 */
	private void resetSensorFlags() {
		hasAccelValues = false;
		hasMagValues = false;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (lifecycle != null) {
			lifecycle.onPause();
		}
	}
	
	/**
	 * Process home screen swipe events:
	 * The first offset received is remembered and passed to the renderer.
	 * Later offsets are passed on unless the offset is being driven by touch input.
	 */
	@Override
	public void onOffsetsChanged(float homeX, float homeY, float homeXStep, float homeYStep, int xPixels, int yPixels) {
		super.onOffsetsChanged(homeX, homeY, homeXStep, homeYStep, xPixels, yPixels);
		// Previews ignore launcher offsets; touch drives them instead.
		if (!isPreview()) {
			if (!offsetReceived) {
				lastOffset = homeX;
				offsetReceived = true;
				offset = lastOffset;
				owner.renderer.setOffset(homeX, homeY);
			}

			// Touch keeps control only while touch scrolling is enabled and either input is
			// active, or touch already had control and the launcher still reports its first
			// offset. Any new homeX hands control back to the launcher.
			owner.offsetFromTouch = owner.touchScrollEnabled && (
					inputActive ||
					(owner.offsetFromTouch && homeX == this.lastOffset));
			if (!owner.offsetFromTouch) {
				owner.renderer.setOffset(homeX, homeY);
			}
		}
	}
	
	
	@SuppressLint("DefaultLocale")
	@Override
	public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		//Please do not call super.onSurfaceChanged()
		Utility.log(String.format("BaseWallpaperEngine.onSurfaceChanged( surface %x, %d, %d", holder.hashCode(), width, height));
		Utility.log("     surface was " + surfaceState.toString());
		Utility.log(String.format("     rendered at %d, %d", owner.renderer.getRenderWidth(), owner.renderer.getRenderHeight()));

		surfaceState.setSize(width, height);
		Utility.log("     surface now " + surfaceState.toString());
	}
	
	@Override
	public void onSurfaceCreated(SurfaceHolder holder) {
		Utility.log("BaseWallpaperEngine.onSurfaceCreated()");
		super.onSurfaceCreated(holder);
		
		surfaceState.setHolder(holder);
	}
	

	@Override
	public void onSurfaceDestroyed(SurfaceHolder holder) {
		Utility.log("BaseWallpaperEngine.onSurfaceDestroyed()");
		// The render thread is told before the base class tears the surface down.
		owner.renderThread.onSurfaceDestroyed(surfaceState);
		super.onSurfaceDestroyed(holder);
	}

	private float lastTouchX;

	@SuppressLint("NewApi")
	@Override
	public void onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);

		if (event != null) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// DOWN falls through to MOVE after resetting lastTouchX, so the first dx is 0.
				lastTouchX = event.getX();
			case MotionEvent.ACTION_MOVE: {
				float x = event.getX();

				// Drag distance as a fraction of width, divided by 3, positive when the finger
				// moves left: 324 px left on a 1080 px surface gives 0.1. The offset below is then
				// clamped to 0..1.
				float dx = (lastTouchX - x) / surfaceState.getWidth() / 3;
				lastTouchX = x;

				// Track the offset ourselves
				offset =  Math.max(Math.min(offset + dx, 1), 0);
				
				// The renderer scrolls from touch only in preview or when touch owns the offset,
				// and only if touch scrolling is enabled.
				if (owner.offsetFromTouch || isPreview()) {
					if (owner.touchScrollEnabled) {
						owner.renderer.scrollBy(dx, 0);
						owner.renderer.setOffset(offset, 0);
					}
				}

				/* Always update swipe delta */
				owner.renderer.setSwipeDelta(dx, 0);
				owner.renderer.setSwipeOffset(offset, 0);
				// falls through
			}
			// Reached by DOWN, MOVE and UP through fall-through. getAction keeps pointer-index
			// bits, so secondary-pointer actions skip this switch.
			case MotionEvent.ACTION_UP:
				owner.renderer.onTouch(event.getX(), event.getY(), event.getAction());
				break;
			}

			// Handle multi-touch input if available
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
				// Call properly sequenced input-events from history
				int action = event.getActionMasked();
				// getActionMasked strips the pointer index. Down and up events report only the
				// pointer that changed; moves replay batched historical samples oldest first, then
				// the current positions, for every pointer.
				switch (action) {
				case MotionEvent.ACTION_POINTER_DOWN:
				case MotionEvent.ACTION_POINTER_UP:
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP: {
					int index = event.getActionIndex();
					int pointerId = event.getPointerId(index);
					owner.renderer.onPointer(event.getX(index), event.getY(index), action, pointerId);
					break;
				}
				case MotionEvent.ACTION_MOVE: {
					int pointerCount = event.getPointerCount();
					int historySize = event.getHistorySize();
					for (int h = 0; h < historySize; h++) {
						for (int p = 0; p < pointerCount; p++) {
							int pointerId = event.getPointerId(p);
							owner.renderer.onPointer(event.getHistoricalX(p, h), event.getHistoricalY(p, h), action, pointerId);
						}
					}
					for (int p = 0; p < pointerCount; p++) {
						int pointerId = event.getPointerId(p);
						owner.renderer.onPointer(event.getX(p), event.getY(p), action, pointerId);
					}
					break;
				}
				}
			}
		}
	}

	
	@Override
	public void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);
		Utility.log("BaseWallpaperEngine.onVisibilityChanged( " + (visible ? "true" : "false") + " )");
		
		if (visible) {
			owner.activeEngine = this;
			// This engine's surface is made current before the render thread resumes.
			owner.renderThread.onSurfaceCurrent(surfaceState);
			if (isPreview()) {
				offset = 0.5f; // If we're previewing, jump to the center of the wallpaper
				owner.renderer.setOffset(offset, 0);
			}
			owner.renderThread.onResume();
			owner.renderer.setPreview(isPreview());
			this.resetSensorFlags();

			// Sensors are registered on every show and unregistered on hide, so they run only
			// while the engine is visible.
			if (accelerometerListener != null && accelerometerListener.isActive()) {
				SensorManager sensorManager = (SensorManager) owner.getSystemService(WallpaperService.SENSOR_SERVICE);
				sensorManager.registerListener(accelerometerListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
			}
			
			if (magnetometerListener != null && magnetometerListener.isActive()) {
				SensorManager sensorManager = (SensorManager) owner.getSystemService(WallpaperService.SENSOR_SERVICE);
				Sensor defaultSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
				if (defaultSensor != null) {
					sensorManager.registerListener(magnetometerListener, defaultSensor, SensorManager.SENSOR_DELAY_UI);
				}
			}

			if (orientationListener != null && orientationListener.isEnabled()) {
				orientationListener.enable();
			}

			if (lifecycle != null) {
				lifecycle.onResume();
			}

			// onFirstVisible fires once per engine, on its first non-preview show.
			if (!this.started && visible) {
				if (!isPreview()) {
					this.started = true;
					owner.renderer.onFirstVisible();
				}
			}
		} else if (this == owner.activeEngine) {
			// Only the active engine pauses the shared thread and sensors; hiding an engine after
			// another has become active leaves them running.
			owner.renderThread.onPause();
			if (accelerometerListener != null) {
				SensorManager sensorManager = (SensorManager) owner.getSystemService(WallpaperService.SENSOR_SERVICE);
				sensorManager.unregisterListener(accelerometerListener);
			}
			if (magnetometerListener != null) {
				SensorManager sensorManager = (SensorManager) owner.getSystemService(WallpaperService.SENSOR_SERVICE);
				sensorManager.unregisterListener(magnetometerListener);
			}
			if (orientationListener != null) {
				orientationListener.disable();
			}
			if (lifecycle != null) {
				lifecycle.onPause();
			}
		}
	}
}
