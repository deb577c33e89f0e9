/*
 * Runs one inventory query on the billing helper on whatever thread executes it, keeps either the
 * inventory or the failure result, and posts both to the listener through the handler, so the
 * listener runs on the handler's thread.
 */
package valrarix.billing;

import android.os.Handler;

import java.util.List;

class InventoryRefreshTask implements Runnable {

	final BillingHelper helper;
	private final boolean includeSkuDetails;
	private final boolean includeHistory;
	private final List moreSkus;
	private final Handler handler;
	private final InventoryListener listener;

	InventoryRefreshTask(BillingHelper helper, boolean includeSkuDetails,
			boolean includeHistory, List moreSkus, Handler handler,
			InventoryListener listener) {
		this.helper = helper;
		this.includeSkuDetails = includeSkuDetails;
		this.includeHistory = includeHistory;
		this.moreSkus = moreSkus;
		this.handler = handler;
		this.listener = listener;
	}

	@Override
	public void run() {
		BillingResult result = new BillingResult(0, "Inventory refresh successful.");
		Inventory inv = null;
		try {
			inv = helper.queryInventory(includeSkuDetails, includeHistory, moreSkus);
		} catch (BillingException ex) {
			// On failure inv stays null and the exception's result replaces the success result.
			result = ex.getResult();
		}
		// Called on both paths, before the outcome is posted.
		helper.endAsync();
		handler.post(new InventoryDeliveryTask(this, listener, result, inv));
	}
}
