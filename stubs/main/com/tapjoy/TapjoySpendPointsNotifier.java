/*
 * Stand-in for the Tapjoy SDK's spend notifier (com.tapjoy.TapjoySpendPointsNotifier): receives
 * the answer of TapjoyConnect.spendTapPoints.
 */
package com.tapjoy;

public interface TapjoySpendPointsNotifier {

	void getSpendPointsResponse(String currencyName, int pointTotal);

	void getSpendPointsResponseFailed(String error);
}
