/*
 * Turns a setup exception into a code 6 result carrying the exception's message and hands it to
 * onSetupFinished.
 */
package valrarix.billing;

class SetupFailureTask implements Runnable {
	final SetupTask setupTask;
	private final Exception error;

	SetupFailureTask(SetupTask setupTask, Exception error) {
		this.setupTask = setupTask;
		this.error = error;
	}

	@Override
	public void run() {
		setupTask.owner.onSetupFinished(new BillingResult(6, error.getMessage()));
	}
}
