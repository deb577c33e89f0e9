/*
 * Starts the billing helper's setup under the market's lock; if startSetup throws, a
 * SetupFailureTask is posted so onSetupFinished still receives a failure result.
 */
package valrarix.billing;

class SetupTask implements Runnable {
	final BillingMarket owner;

	SetupTask(BillingMarket owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		synchronized (owner) {
			MarketLogger.log("KF Market",
					"Begin IabHelper setup");
			try {
				owner.billingHelper.startSetup(owner.purchasesAllowed, owner);
			} catch (Exception ex) {
				MarketLogger.log("KF Market",
						"IabHelper setup failed, sending failure result");
				owner.handler.post(new SetupFailureTask(this, ex));
			}
		}
	}
}
