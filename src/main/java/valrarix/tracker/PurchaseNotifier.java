/*
 * Runnable that reports a purchase as successful to the tracker's listener, if one is set; in
 * simulation mode the tracker posts it to the main thread.
 */
package valrarix.tracker;

class PurchaseNotifier implements Runnable
{
	final PurchaseTracker tracker;
	private final String purchaseId;

	PurchaseNotifier(PurchaseTracker tracker, String purchaseId) 
	{
		this.tracker = tracker;
		this.purchaseId = purchaseId;
	}

	@Override
	public void run() 
	{
		if (tracker.listener != null)
			tracker.listener.onPurchaseResult(purchaseId, true);
	}

}
