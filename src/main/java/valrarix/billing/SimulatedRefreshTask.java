/*
 * Simulated refresh: reports a successful restore without touching stored purchases or the
 * market's flags.
 */
package valrarix.billing;

class SimulatedRefreshTask implements Runnable {
	final BillingMarket owner;

	SimulatedRefreshTask(BillingMarket owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		
		MarketLogger.log("KF Market",
		"Simulation market refreshInventory() sending onRestoreTransactionsResponse()");
		owner.listener.onRestoreFinished(true);
	}
}
