/*
 * Delivers a finished query's result and inventory, which may be null, to the listener on the
 * handler's thread; the task field is not read here.
 */
package valrarix.billing;

class InventoryDeliveryTask implements Runnable {

	final InventoryRefreshTask task;
	private final InventoryListener listener;
	private final BillingResult result;
	private final Inventory inventory;

	InventoryDeliveryTask(InventoryRefreshTask task, InventoryListener listener,
			BillingResult result, Inventory inventory) {
		this.task = task;
		this.listener = listener;
		this.result = result;
		this.inventory = inventory;
	}

	@Override
	public void run() {
		listener.onQueryInventoryFinished(result, inventory);
	}
}
