/*
 * Request listener that ignores every callback and never reports cancellation.
 */
package com.net.task;

import com.http.client.RequestListener;
import com.http.client.Response;

import java.net.HttpURLConnection;

final class NoOpListener implements RequestListener {
	final Errors errors;

	NoOpListener(Errors errors) {
		this.errors = errors;
	}

	@Override
	public final void onResponse(Response response) {
	}

	@Override
	public final void onMessage(String message) {
	}

	@Override
	public final void onConnect(HttpURLConnection connection, Object data) {
	}

	/**
	 * A constant false, so anything polling this listener always sees an uncancelled request.
	 */
	@Override
	public final boolean isCancelled() {
		return false;
	}
}
