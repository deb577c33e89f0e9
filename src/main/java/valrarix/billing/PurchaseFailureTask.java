/*
 * Turns a purchase-launch exception into a code 6 result with a null purchase, which ends the
 * purchase in onPurchaseFinished.
 */
package valrarix.billing;

class PurchaseFailureTask implements Runnable {

	final BillingMarket owner;
	private final Exception error;

	PurchaseFailureTask(BillingMarket owner, Exception error) {
		this.owner = owner;
		this.error = error;
	}

	@Override
	public void run() {
		owner.onPurchaseFinished(new BillingResult(6, error.getMessage()),
				null);
	}
}
