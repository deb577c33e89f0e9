/*
 * Stand-in for Google Analytics' tracker (com.google.android.apps.analytics.GoogleAnalyticsTracker):
 * it keeps the page views of the session and logs them when they are dispatched.
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {

	private static GoogleAnalyticsTracker instance = null;

	String accountId = null;
	final List<String> pageViews = new ArrayList<String>();
	private int dispatched = 0;

	public static synchronized GoogleAnalyticsTracker getInstance() {
		if (instance == null) {
			instance = new GoogleAnalyticsTracker();
		}
		return instance;
	}

	public synchronized void startNewSession(String accountId, int dispatchPeriod, Context context) {
		this.accountId = accountId;
	}

	public synchronized void trackPageView(String page) {
		// Page views count only inside a session.
		if (accountId != null) {
			pageViews.add(page);
		}
	}

	public synchronized void dispatch() {
		if (accountId == null || dispatched == pageViews.size()) {
			return;
		}
		for (; dispatched < pageViews.size(); dispatched++) {
			Log.i("GoogleAnalyticsTracker", accountId + " page view " + pageViews.get(dispatched));
		}
	}

	public synchronized void stopSession() {
		accountId = null;
	}
}
