/*
 * Stand-in for the Tapjoy SDK's view notifier (com.tapjoy.TapjoyViewNotifier): told when the
 * offer wall opens and closes.
 */
package com.tapjoy;

public interface TapjoyViewNotifier {

	void viewWillOpen(int viewType);

	void viewDidOpen(int viewType);

	void viewWillClose(int viewType);

	void viewDidClose(int viewType);
}
