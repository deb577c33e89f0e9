/*
 * Runs a session's execute step, then releases one count of an optional latch.
 */
package com.net.task;

import java.util.concurrent.CountDownLatch;

public class CompletionTask implements Runnable {
	Session session = null;
	CountDownLatch latch = null;

	public CompletionTask(Session session, CountDownLatch latch) {
		this.session = session;
		this.latch = latch;
	}

	@Override
	public void run() {
		session.execute();
		// Skipped if execute throws.
		if (latch != null) {
			latch.countDown();
		}
	}
}
