/*
 * Reports a refresh that could not start as a code 6 inventory result with no inventory, so no
 * stored SKUs are overwritten.
 */
package valrarix.billing;

class RefreshFailureTask implements Runnable {

	final RefreshInventoryTask refreshTask;
	private final Exception error;

	RefreshFailureTask(RefreshInventoryTask refreshInventoryTask,
			Exception error) {
		this.refreshTask = refreshInventoryTask;
		this.error = error;
	}

	@Override
	public void run() {
		refreshTask.owner.onQueryInventoryFinished(new BillingResult(6, error.getMessage()),
				null);
	}
}
