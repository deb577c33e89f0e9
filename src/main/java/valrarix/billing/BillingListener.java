/*
 * Events a BillingMarket reports to the listener it was registered for.
 */
package valrarix.billing;

public interface BillingListener {

	void onInventoryReady();
	
	void onItemPurchased(String sku, boolean success);

	void onRestoreFinished(boolean success);

	void onSetupStatus(boolean isValid);

	void setPurchaseEnabled(boolean enabled);
}
