/*
 * Stand-in for the outside HTTP client's response (com.http.client.Response): the status code and
 * the body text HttpRequest read.
 */
package com.http.client;

public class Response {
	private final int statusCode;
	private final String body;

	public Response(int statusCode, String body) {
		this.statusCode = statusCode;
		this.body = body;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getBody() {
		return body;
	}
}
