/*
 * Writes the market's trace messages to the Android log once the log level reaches LOG_DEBUG.
 */
package valrarix.billing;

import android.util.Log;

class MarketLogger {

	static void log(String tag, String message) {
		if (LogConfig.level >= BillingRegistry.LOG_DEBUG) {
			Log.d(tag, message);
		}
	}
}
