/*
 * Told when a wallpaper engine is resumed (made visible) and paused (hidden or destroyed).
 */
package valrarix._engine30;

public interface LifecycleListener {
	void onResume();

	void onPause();
}
