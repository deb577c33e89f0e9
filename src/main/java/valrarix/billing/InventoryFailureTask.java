/*
 * Passes a failed first restore query back as a code 6 result with no inventory, leaving stored
 * SKUs as they were.
 */
package valrarix.billing;

class InventoryFailureTask implements Runnable {

	final BillingMarket owner;
	private final Exception error;

	InventoryFailureTask(BillingMarket owner, Exception error) {
		this.owner = owner;
		this.error = error;
	}

	@Override
	public void run() {
		owner.onQueryInventoryFinished(new BillingResult(6, error.getMessage()),
				null);
	}
}
