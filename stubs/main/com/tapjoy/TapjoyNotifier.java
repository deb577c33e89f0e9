/*
 * Stand-in for the Tapjoy SDK's points notifier (com.tapjoy.TapjoyNotifier): receives the
 * answer of TapjoyConnect.getTapPoints.
 */
package com.tapjoy;

public interface TapjoyNotifier {

	void getUpdatePoints(String currencyName, int pointTotal);

	void getUpdatePointsFailed(String error);
}
