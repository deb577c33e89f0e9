/*
 * Stand-in for the Tapjoy SDK's event (com.tapjoy.TJEvent): a named event with its callback; the
 * project only builds it and sets auto-present.
 */
package com.tapjoy;

import android.content.Context;

public class TJEvent {

	final String name;
	final TJEventCallback callback;
	boolean autoPresent = false;

	public TJEvent(Context context, String name, TJEventCallback callback) {
		this.name = name;
		this.callback = callback;
	}

	public void enableAutoPresent(boolean autoPresent) {
		this.autoPresent = autoPresent;
	}
}
