/*
 * Sends one HTTP request built from the stored scheme, host, method, body, timeout and headers,
 * and reports only failures to the session: when no response comes back, the handler's result code
 * goes to the task and the session, which is then completed.
 */
package com.net.task;

import android.util.Log;

import com.http.client.RequestBody;
import com.http.client.Response;
import com.http.client.impl.HttpRequest;

import java.util.Iterator;
import java.util.Map;

class RequestTask implements Runnable {
	static final String TAG = RequestTask.class.getName();

	private String scheme;
	private String host;
	private String method;
	private RequestBody body;
	private int timeout;
	private Map headers;
	private Session session;

	ResponseHandler handler = null;
	private ResultCode result;

	public RequestTask(String scheme, String host, String method, 
			RequestBody body, int timeout,
			Map headers, Session session) {
		this.scheme = scheme;
		this.host = host;
		this.method = method;
		this.timeout = timeout;
		this.body = body;
		this.headers = headers;
		this.session = session;
		// Starts as THM_OK and changes only when the request returns no response.
		this.result = ResultCode.THM_OK;
		handler = new ResponseHandler();
	}

	@Override
	public void run() {
		HttpRequest request = new HttpRequest(this.scheme + "://" + this.host, 
				handler);

		request.setConnectTimeout(this.timeout);
		request.setReadTimeout(this.timeout);

		request.setListener(new TaskRequestListener(this));
		
		// Keys and values are cast to String, so an entry of any other type throws
		// ClassCastException.
		if (headers != null) {
			Iterator iterator = headers.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry e = (Map.Entry) iterator.next();
				request.addHeader((String) e.getKey(), (String) e.getValue());
			}
		}

		Response response = request.execute(this.method, this.body);
		if (response == null) {
			this.result = handler.result;
			Log.w(TAG, "failed to retrieve from " + this.host);
			if (session != null) {
				session.setStatus(this.result);
				session.complete();
			}
			return;
		}

		// Non-200 responses are only logged; the session gets no status or completion here.
		if (response.getStatusCode() != 200) {
			Log.w(TAG, "error (" + response.getStatusCode() + ") status on request to " + this.scheme + "://" + this.host);
		}
	}
}
