/*
 * Writes info and warning messages to the Android log only when LogConfig.logLevel reaches the
 * level each message needs.
 */
package valrarix.tracker;

import android.util.Log;

public class Logger {

	public static void info (String tag,String text)
	{
		if (LogConfig.logLevel >= LogLevel.INFO)
			Log.i(tag, text);
	}

	public static void warning (String tag,String text)
	{
		if (LogConfig.logLevel >= LogLevel.WARNING)
			Log.w(tag, text);
	}
	
}
