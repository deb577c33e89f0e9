/*
 * Passes a failed second restore query back as a code 6 result, so the restore completes and
 * reports failure.
 */
package valrarix.billing;

class RestoreFailureTask implements Runnable {

	final BillingMarket owner;
	private final Exception error;

	RestoreFailureTask(BillingMarket owner, Exception error) {
		this.owner = owner;
		this.error = error;
	}

	@Override
	public void run() {
		owner.onQueryInventoryFinished(new BillingResult(6, error.getMessage()),
				null);
	}
}
