/*
 * The engine's log, under one tag.
 */
package valrarix._engine30;

import android.util.Log;

/**
 * Sends messages to Android's log at error, warning, info and debug levels, each under the tag
 * engine30; logFormat builds its message with String.format and logs it at debug level.
 */
public final class Log2 {
	static final String TAG = "engine30";

	public static void error(String message) {
		Log.e(TAG, message);
	}

	public static void warn(String message) {
		Log.w(TAG, message);
	}

	public static void info(String message) {
		Log.i(TAG, message);
	}

	public static void logMessage(String message) {
		Log.d(TAG, message);
	}

	public static void logFormat(String format, Object... args) {
		Log.d(TAG, String.format(format, args));
	}
}
