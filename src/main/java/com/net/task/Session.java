/*
 * One request session. execute sends its request through a RequestTask, which sets the status and
 * completes the session only when no response comes. Statuses are recorded under the session's
 * status key, and pollStatus waits for the one recorded under a given key.
 */
package com.net.task;

import com.http.client.RequestBody;

import java.util.HashMap;
import java.util.Map;

public class Session {
	private static final Map<String, ResultCode> statuses = new HashMap<>();

	private final String scheme;
	private final String host;
	private final String method;
	private final RequestBody body;
	private final int timeout;
	private final Map headers;
	final String statusKey;
	final long statusTimeout;
	volatile boolean finished = false;
	private volatile ResultCode status = ResultCode.THM_OK;

	public Session(String scheme, String host, String method, RequestBody body, int timeout,
			Map headers, String statusKey, long statusTimeout) {
		this.scheme = scheme;
		this.host = host;
		this.method = method;
		this.body = body;
		this.timeout = timeout;
		this.headers = headers;
		this.statusKey = statusKey;
		this.statusTimeout = statusTimeout;
	}

	public void execute() {
		new RequestTask(scheme, host, method, body, timeout, headers, this).run();
	}

	void setStatus(ResultCode status) {
		this.status = status;
		synchronized (statuses) {
			statuses.put(statusKey, status);
			statuses.notifyAll();
		}
	}

	public ResultCode getStatus() {
		return status;
	}

	void complete() {
		finished = true;
	}

	/**
	 * Waits up to timeout milliseconds for a status recorded under key and takes it as this
	 * session's status.
	 */
	void pollStatus(String key, long timeout) throws InterruptedException {
		long end = System.currentTimeMillis() + timeout;
		synchronized (statuses) {
			while (!statuses.containsKey(key) && System.currentTimeMillis() < end) {
				statuses.wait(Math.max(1, end - System.currentTimeMillis()));
			}
			if (statuses.containsKey(key)) {
				status = statuses.remove(key);
			}
		}
	}
}
