/*
 * Starts the first query of a restore on the handler thread, but only when the market is not
 * disposed, has finished setup and is idle; otherwise the request is dropped with no callback.
 */
package valrarix.billing;

class RefreshInventoryTask implements Runnable {
	final BillingMarket owner;

	RefreshInventoryTask(BillingMarket owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		boolean refreshNow = false;
		synchronized (owner) {
			if (owner.disposed || !owner.setupFinished || owner.inventoryQueryInProgress ||
					owner.purchaseInProgress) {
				refreshNow = false;
			} else {
				MarketLogger.log("KF Market",
				"Begin market refreshInventory() query");
				refreshNow = true;
				owner.inventoryQueryInProgress = true;
				owner.restoreInProgress = true;
			}
		}

		if (refreshNow) {
			owner.updateEnabledState();
			try {
				owner.billingHelper.queryInventoryAsync(true, false,
						owner);
			} catch (Exception ex) {
				
				MarketLogger.log("KF Market",
				"Failed to execute IabHelper.queryInventoryAsync()");
				// onQueryInventoryFinished still runs, so the restore ends through its usual
				// branches.
				owner.handler.post(new RefreshFailureTask(this, ex));
			}
		}
	}
}
