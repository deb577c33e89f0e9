/*
 * Small helpers shared by the engine: logging, direct buffers, interpolation and screen
 * coordinates.
 */
package valrarix._engine30;

import android.util.Log;
import android.view.Display;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public final class Utility {
	public static void log(String message) {
		Log.i(Log2.TAG, message);
	}

	public static void logTrace(String message) {
		Log.v(Log2.TAG, message);
	}

	public static StackTraceElement[] getStackTrace() {
		return Thread.currentThread().getStackTrace();
	}

	public static IntBuffer newIntBuffer(int count) {
		return ByteBuffer.allocateDirect(count * 4).order(ByteOrder.nativeOrder()).asIntBuffer();
	}

	public static FloatBuffer newFloatBuffer(int count) {
		return ByteBuffer.allocateDirect(count * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	public static void copyToBuffer(float[] values, int offset, FloatBuffer buffer, int count) {
		buffer.position(0);
		buffer.put(values, offset, count);
	}

	public static float lerp(float a, float b, float position) {
		return a + (b - a) * position;
	}

	public static float saturate(float value) {
		return Math.max(0.0f, Math.min(1.0f, value));
	}

	public static int getDisplayRotation(Display display) {
		return display.getRotation();
	}

	/** Screen x in pixels to -1 (left) .. 1 (right). */
	public static float toNormalizedX(float x, int width) {
		return 2.0f * x / width - 1.0f;
	}

	/** Screen y in pixels to 1 (top) .. -1 (bottom). */
	public static float toNormalizedY(float y, int height) {
		return 1.0f - 2.0f * y / height;
	}

	/**
	 * Samples evenly spaced curve points at t in 0..1, linearly between neighbours when smooth,
	 * else the nearest point below; t outside 0..1 is clamped.
	 */
	public static float sampleCurve(float t, float[] curve, boolean smooth) {
		float position = saturate(t) * (curve.length - 1);
		int index = Math.min((int) position, curve.length - 2);
		if (!smooth)
			return curve[index];
		return lerp(curve[index], curve[index + 1], position - index);
	}
}
