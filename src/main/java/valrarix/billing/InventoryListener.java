/*
 * Callback given an inventory query's result and inventory, which may be null.
 */
package valrarix.billing;

public interface InventoryListener {
	void onQueryInventoryFinished(BillingResult result, Inventory inventory);
}
