/*
 * Receives the result of each recorded purchase and of each purchase-list sync.
 */
package valrarix.tracker;

public interface PurchaseListener
{
	public void onPurchaseResult(String purchaseId, boolean success);
	public void onPurchasesSynced(boolean success);
}
