/*
 * Stand-in for the outside HTTP client's request body (com.http.client.RequestBody): content bytes
 * and their content type, written by HttpRequest.
 */
package com.http.client;

import java.nio.charset.StandardCharsets;

public class RequestBody {
	private final String contentType;
	private final byte[] content;

	public RequestBody(String contentType, String content) {
		this.contentType = contentType;
		this.content = content.getBytes(StandardCharsets.UTF_8);
	}

	public String getContentType() {
		return contentType;
	}

	public byte[] getContent() {
		return content;
	}
}
