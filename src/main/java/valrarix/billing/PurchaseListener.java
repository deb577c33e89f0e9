/*
 * Callback for the end of a purchase flow, given its result and purchase.
 */
package valrarix.billing;

public interface PurchaseListener {
	void onPurchaseFinished(BillingResult result, Purchase purchase);
}
