/*
 * Frame clock: update() once a frame sets delta (seconds since the previous update) and time
 * (milliseconds, monotonic).
 */
package valrarix._engine30;

public final class FrameTimer {
	public float delta;
	public long time;
	private long lastNanos;

	public FrameTimer() {
		lastNanos = System.nanoTime();
		time = lastNanos / 1000000;
	}

	public void update() {
		long now = System.nanoTime();
		delta = (now - lastNanos) * 1e-9f;
		lastNanos = now;
		time = now / 1000000;
	}
}
