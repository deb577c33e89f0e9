/*
 * Replays setup in simulation mode: reports the setup status and inventory ready, then posts a
 * SimulatedRestoreTask so the restore report comes in a later handler turn.
 */
package valrarix.billing;

class SimulatedSetupTask implements Runnable {
	final BillingMarket owner;

	SimulatedSetupTask(BillingMarket owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		
		MarketLogger.log("KF Market",
		"Simulated market send onBillingSupportedResponse() and onFirstRestoreTransactions()");
		
		owner.listener.onSetupStatus(owner.setupSuccessful);
		owner.listener.onInventoryReady();
		owner.handler.post(new SimulatedRestoreTask(this));
	}
}
