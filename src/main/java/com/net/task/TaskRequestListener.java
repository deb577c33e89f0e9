/*
 * RequestTask's listener: logs the client's messages under the task's tag and never cancels.
 */
package com.net.task;

import android.util.Log;

import com.http.client.RequestListener;
import com.http.client.Response;

import java.net.HttpURLConnection;

/**
 * The task this listener was made for; the methods below use only the static RequestTask.TAG, not
 * this field.
 */
final class TaskRequestListener implements RequestListener {
	final RequestTask task;

	TaskRequestListener(RequestTask task) {
		this.task = task;
	}

	@Override
	public final void onResponse(Response response) {
	}

	@Override
	public final void onMessage(String message) {
		// Every client message goes to the debug log under the one static tag that all tasks
		// share.
		Log.d(RequestTask.TAG, message);
	}

	@Override
	public final void onConnect(HttpURLConnection connection, Object data) {
	}

	@Override
	public final boolean isCancelled() {
		// Always false, so the client is never asked to stop a request through this listener.
		return false;
	}
}
