/*
 * Polls a session's status with another session's status key, skipping the poll once the session
 * has finished, then releases the latch.
 */
package com.net.task;

import java.util.concurrent.CountDownLatch;

final class StatusTask extends CompletionTask {
	final Session keySession;

	StatusTask(Session keySession, Session session, CountDownLatch latch) {
		super(session, latch);
		this.keySession = keySession;
	}

	@Override
	public final void run() {
		if (!this.session.finished) {
			try {
				// The key comes from keySession, while the timeout comes from the session being
				// polled.
				this.session.pollStatus(this.keySession.statusKey, this.session.statusTimeout);
			} catch (InterruptedException e) {
				// interrupted while polling: the flag is kept for the owner, and the latch is
				// still released below
				Thread.currentThread().interrupt();
			}
		}
		if (latch != null) {
			latch.countDown();
		}
	}
}
