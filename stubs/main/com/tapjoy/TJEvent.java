/*
 * Stand-in for the Tapjoy SDK's event (com.tapjoy.TJEvent): the project only builds it and sets
 * auto-present, and no event is ever sent, so it keeps nothing.
 */
package com.tapjoy;

import android.content.Context;

public class TJEvent {

	public TJEvent(Context context, String name, TJEventCallback callback) {
	}

	public void enableAutoPresent(boolean autoPresent) {
	}
}
