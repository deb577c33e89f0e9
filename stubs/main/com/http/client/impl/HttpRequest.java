/*
 * Stand-in for the outside HTTP client's request (com.http.client.impl.HttpRequest): one request on
 * HttpURLConnection. execute returns null when no response comes and gives the exception that
 * stopped it to the handler.
 */
package com.http.client.impl;

import com.http.client.RequestBody;
import com.http.client.RequestListener;
import com.http.client.Response;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

public class HttpRequest {
	private final String url;
	private final Consumer<IOException> handler;
	private final Map<String, String> headers = new LinkedHashMap<>();
	private int connectTimeout;
	private int readTimeout;
	private RequestListener listener;

	public HttpRequest(String url, Consumer<IOException> handler) {
		this.url = url;
		this.handler = handler;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	public void setListener(RequestListener listener) {
		this.listener = listener;
	}

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public Response execute(String method, RequestBody body) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(connectTimeout);
			connection.setReadTimeout(readTimeout);
			connection.setRequestMethod(method);
			headers.forEach(connection::setRequestProperty);
			if (listener != null) {
				listener.onConnect(connection, body);
				if (listener.isCancelled()) {
					throw new IOException("request cancelled");
				}
			}
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", body.getContentType());
				try (OutputStream out = connection.getOutputStream()) {
					out.write(body.getContent());
				}
			}
			int statusCode = connection.getResponseCode();
			InputStream in = statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
			String text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
			connection.disconnect();
			Response response = new Response(statusCode, text);
			if (listener != null) {
				listener.onResponse(response);
			}
			return response;
		} catch (IOException e) {
			if (listener != null) {
				listener.onMessage(e.toString());
			}
			handler.accept(e);
			return null;
		}
	}
}
