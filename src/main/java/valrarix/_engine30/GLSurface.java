/*
 * Base of a wallpaper renderer, driven from two sides. The RendererThread, on the GL thread, calls
 * resize (which calls onSurfaceChanged), onContextChanged (which resets Graphics, the renderer's
 * RenderContext, and calls onSurfaceCreated), drawFrame (onDrawFrame), onPause/onResume, and
 * onFinish (destroy) when it ends with a context still bound. The WallpaperEngine and its sensor
 * listeners pass on the home screen offset, touches, preview state and sensor readings.
 */
package valrarix._engine30;

public abstract class GLSurface {
	public final RenderContext Graphics = new RenderContext(this);

	private final ConfigChooser configChooser = new ConfigChooser();
	private int width;
	private int height;
	private boolean preview;

	protected float offsetX = 0.5f;
	protected float offsetY;

	/* Called on the render thread */

	public abstract void onDrawFrame();

	public abstract float getFrameRate();

	public void onSurfaceCreated() {
	}

	protected void onSurfaceChanged() {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void destroy() {
	}

	public void resize(int width, int height) {
		this.width = width;
		this.height = height;
		onSurfaceChanged();
	}

	public void onContextChanged() {
		Graphics.reset();
		onSurfaceCreated();
	}

	public void drawFrame() {
		onDrawFrame();
	}

	public void onFinish() {
		destroy();
	}

	public ConfigChooser getConfigChooser() {
		return configChooser;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getRenderWidth() {
		return width;
	}

	public int getRenderHeight() {
		return height;
	}

	public float getAspectRatio() {
		return (float) width / height;
	}

	public boolean isLandscape() {
		return width > height;
	}

	public boolean isPortrait() {
		return !isLandscape();
	}

	/* Called by the wallpaper engine */

	/** The home screen offset, 0..1 from the leftmost to the rightmost screen. */
	public void setOffset(float x, float y) {
		offsetX = x;
		offsetY = y;
	}

	public void scrollBy(float dx, float dy) {
		setOffset(offsetX + dx, offsetY + dy);
	}

	public void setSwipeDelta(float dx, float dy) {
	}

	public void setSwipeOffset(float x, float y) {
	}

	/** A single-touch event at screen pixels x, y with its MotionEvent action. */
	public void onTouch(float x, float y, int action) {
	}

	/** A multi-touch event of one pointer. */
	public void onPointer(float x, float y, int action, int pointerId) {
	}

	public void setPreview(boolean preview) {
		this.preview = preview;
	}

	public boolean isPreview() {
		return preview;
	}

	/** The wallpaper was shown for the first time outside the preview. */
	public void onFirstVisible() {
	}

	/* Called by the sensor listeners */

	public void setAcceleration(Vector3 gravity, Vector3 linearAcceleration) {
	}

	public void onShake() {
	}

	public void setOrientationAngles(float azimuth, float pitch, float roll) {
	}

	public void setDeviceOrientation(int degrees) {
	}
}
