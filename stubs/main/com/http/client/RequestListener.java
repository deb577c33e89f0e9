/*
 * Stand-in for the outside HTTP client's request listener (com.http.client.RequestListener):
 * the callbacks HttpRequest makes while it runs a request.
 */
package com.http.client;

import java.net.HttpURLConnection;

public interface RequestListener {
	void onResponse(Response response);

	void onMessage(String message);

	void onConnect(HttpURLConnection connection, Object data);

	boolean isCancelled();
}
