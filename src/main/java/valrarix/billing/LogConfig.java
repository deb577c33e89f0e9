/*
 * The market's log level, one of BillingRegistry's LOG_ constants, set by BillingRegistry.setLogLevel.
 */
package valrarix.billing;

class LogConfig {
	static int level = BillingRegistry.LOG_NONE;
}
