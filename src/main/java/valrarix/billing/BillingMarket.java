/*
 * Drives in-app billing for one listener: it sets up the billing helper, restores owned SKUs into
 * shared preferences, runs purchases, and reports each stage through BillingListener. The helper's
 * results come back through the PurchaseListener, SetupListener and InventoryListener methods,
 * while the task classes post work and failures to a handler on the main looper. The flags
 * setupFinished, inventoryQueryInProgress, purchaseInProgress and restoreInProgress are read and
 * written under synchronized(this); they keep a query and a purchase from overlapping and decide
 * whether purchasing is enabled. In simulation mode there is no helper, and purchases are written
 * straight to separate preference keys.
 */
package valrarix.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

class BillingMarket implements PurchaseListener, SetupListener, InventoryListener {

	/**
	 * True once setup reports success; in simulation mode it is set at construction.
	 */
	boolean setupSuccessful = false;
	/**
	 * Gates subscription purchases and chooses the two-query restore in onQueryInventoryFinished.
	 */
	final boolean purchasesAllowed;
	final BillingHelper billingHelper;
	final BillingListener listener;
	final Handler handler;
	private final Context appContext;
	/**
	 * Honoured only when the app is debuggable; otherwise forced to false.
	 */
	private final boolean simulationMode;
	boolean disposed = false;
	boolean setupFinished = false;
	boolean inventoryQueryInProgress = false;
	/**
	 * Marks the next inventory result as the first query of a restore.
	 */
	boolean restoreInProgress = false;
	protected boolean purchaseInProgress = false;
	protected boolean subscriptionPurchase = false;
	/**
	 * The first restore query's result, held until the second query finishes so both outcomes can
	 * be combined.
	 */
	protected BillingResult pendingResult = null;

	/**
	 * Construct the Market helper.
	 * 
	 * @param listener
	 *            Receives the market's events
	 * @param appContext
	 *            Context whose application context is used
	 * @param publicKey
	 *            Key handed to the billing helper
	 */
	public BillingMarket(BillingListener listener, Context appContext,
			String publicKey) {
		this.listener = listener;

		purchasesAllowed = BillingRegistry.purchasesAllowed;
		// On a non-debuggable build the real billing helper is always used, even if simulation was
		// requested.
		if ((appContext.getApplicationContext().getApplicationInfo().flags &
				ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			simulationMode = BillingRegistry.simulationMode;
		} else {
			simulationMode = false;
		}
		this.appContext = appContext.getApplicationContext();
		// Handler on the main looper, so every posted task, and the listener calls it makes, runs
		// on the main thread.
		this.handler = new Handler(
				appContext.getApplicationContext().getMainLooper());
		
		MarketLogger.log("KF Market",
				"Register new market");
		if (!simulationMode) {
			MarketLogger.log("KF Market",
					"Create IabHelper");
			billingHelper = new BillingHelper(appContext, publicKey);
			billingHelper.enableDebugLogging(BillingRegistry.isLoggingEnabled(), "KF Market");

			// Setup is started from the handler and reports back through
			// onSetupFinished().
			handler.post(new SetupTask(this));			
		} else {
			MarketLogger.log("KF Market",
					"Market started in simulation mode");
			billingHelper = null;
			// Setup counts as successful at once; SimulatedSetupTask then reports the status,
			// inventory ready, and a restore.
			setupSuccessful = true;
			handler.post(new SimulatedSetupTask(this));
		}
	}

	/**
	 * Stores the SKUs as one comma-terminated string, e.g. [a, b] becomes "a,b,"; null stores an
	 * empty string. SKUs must not contain commas, because loading splits on them.
	 */
	private void savePurchases(List purchases) {
		String key = simulationMode ? "market_pref_simulation_purchases"
				: "market_pref_purchases";
		String data = "";
		if (purchases != null) {
			for (String purchase : (List<String>) purchases) {
				data += purchase + ",";
			}
		}

		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putString(key, data);
		// commit writes synchronously, so a load that follows sees the new list.
		editor.commit();
	}

	/**
	 * Returns true when a real purchase flow was launched, even if the launch threw (that failure
	 * arrives later through PurchaseFailureTask), or when a simulated purchase was recorded;
	 * returns false when a check refuses the purchase.
	 */
	private boolean startPurchase(Activity activity, String sku,
			boolean subscription) {
		boolean purchaseStarted = false;
		//If not running in simulation mode then run normally
		if (!simulationMode) {
			boolean enabled = false;
			// The checks and the setting of purchaseInProgress happen under one lock, so two
			// purchases cannot both pass.
			synchronized (this) {
				if (!setupSuccessful || disposed) {
					MarketLogger.log("KF Market",
							"Failed to purchase item ["
							+ sku
							+ "], market not supported");
					enabled = false;
				} else if (subscription && !purchasesAllowed) {
					MarketLogger.log("KF Market",
							"Failed to purchase item ["
							+ sku
							+ "], purchases not allowed");
					enabled = false;
				} else if (!isBillingReady()) {
					MarketLogger.log("KF Market", 
							"Failed to purchase subscription item [" + sku
							+ "], subscriptions are not supported!");
					enabled = false;
				} else {
					MarketLogger.log("KF Market", "Begin purchase of item ["
							+ sku + "]");
					purchaseInProgress = true;
					subscriptionPurchase = subscription;
					enabled = true;
				}
			}
			//If we are ok to purchase, do so now
			if (enabled) {
				// Called after purchaseInProgress is set, so the listener is told to disable
				// purchasing.
				updateEnabledState();
				try {
					// The flow's activity result reaches the helper through handleActivityResult.
					billingHelper.launchPurchaseFlow(activity, sku, subscription, 2001, this);
				} catch (Exception e) {
					// A launch failure comes back as a code 6 purchase result with a null
					// purchase, which clears purchaseInProgress.
					handler.post(new PurchaseFailureTask(this, e));
				}
				purchaseStarted = true;
			}
		} else {
			MarketLogger.log("KF Market", "Simulation purchase of item [" + sku
					+ "]");
			// Tells the listener whether the SKU was absent before, e.g. a second simulated
			// purchase of the same SKU reports false.
			boolean newPurchase = false;
			//If the purchase is a subscription purchase
			if (subscription) {
				synchronized (this) {
					List subPurchases = loadSubscriptionPurchases();
					if (!subPurchases.contains(sku)) {
						subPurchases.add(sku);
						saveSubscriptionPurchases(subPurchases);
						newPurchase = true;
					}
				}
				// Called synchronously on the caller's thread, unlike the real flow's callback.
				listener.onItemPurchased(sku, newPurchase);
			} else {
				//If the purchase is one time
				synchronized (this) {
					List purchases = loadPurchases();
					if (!purchases.contains(sku)) {
						purchases.add(sku);
						savePurchases(purchases);
						newPurchase = true;
					}
				}
				listener.onItemPurchased(sku, newPurchase);
			}
			purchaseStarted = true;
		}
		return purchaseStarted;
	}

	/**
	 * Same comma-terminated format as savePurchases, stored under the subscription keys.
	 */
	private void saveSubscriptionPurchases(List subPurchases) {
		String key = simulationMode ? "market_pref_simulation_subscription_purchases"
				: "market_pref_subscription_purchases";
		String data = "";
		if (subPurchases != null) {
			for (String purchase : (List<String>) subPurchases) {
				data += purchase + ",";
			}
		}

		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putString(key, data);
		editor.commit();
	}

	final void updateEnabledState() {
		boolean purchaseEnabled;
		// The flag is computed under the lock, but the listener is called after the lock is
		// released.
		synchronized (this) {
			purchaseEnabled = simulationMode
					|| (setupFinished && !inventoryQueryInProgress && !purchaseInProgress);
		}
		listener.setPurchaseEnabled(purchaseEnabled);
	}

	/**
	 * Splits on commas and drops empty pieces, e.g. "a,b," gives [a, b].
	 */
	private List loadPurchases() {
		String key = simulationMode ? "market_pref_simulation_purchases"
				: "market_pref_purchases";
		String data = getPreferences().getString(key, "");
		String[] items = data.split(",");
		List purchases = new ArrayList();
		for (int pos = 0; pos < items.length; pos++) {
			if (!TextUtils.isEmpty(items[pos])) {
				purchases.add(items[pos]);
			}
		}
		return purchases;
	}

	/**
	 * Same parsing as loadPurchases, under the subscription key.
	 */
	private List loadSubscriptionPurchases() {
		String key = simulationMode ? "market_pref_simulation_subscription_purchases"
				: "market_pref_subscription_purchases";
		String data = getPreferences().getString(key, "");
		String[] items = data.split(",");
		List purchases = new ArrayList();
		for (int pos = 0; pos < items.length; pos++) {
			if (!TextUtils.isEmpty(items[pos])) {
				purchases.add(items[pos]);
			}
		}
		return purchases;
	}

	/**
	 * All lists share the MarketPrefs file; only the key differs between real and simulated data.
	 */
	private SharedPreferences getPreferences() {
		return appContext.getSharedPreferences("MarketPrefs",
				BillingRegistry.PREFS_MODE);
	}

	/**
	 * Cleans up the Market completely. This should only be called when the host
	 * Activity is being destroyed.
	 */
	public synchronized void dispose() {
		if (!disposed) {
			MarketLogger.log("KF Market",
					"Disposing of the market");
			// Drops every task still queued on the handler, so pending setup, refresh or failure
			// deliveries do not run after disposal.
			handler.removeCallbacksAndMessages(null);
			// Dispose of the billing helper object
			if (!simulationMode) {
				try {
					billingHelper.dispose();
				} catch (Exception ex) {
					// ignored
				}
			}
			// Set even if the helper's dispose threw; repeat calls do nothing.
			disposed = true;
		}
	}

	@Override
	public void onSetupFinished(BillingResult result) {
		boolean actuallyStarted = false;
		boolean startedInventoryRefresh = false;
		synchronized (this) {
			// Runs for success and for failure, including the code 6 result from SetupFailureTask.
			setupFinished = true;
			setupSuccessful = result.isSuccess();
			if (!disposed && setupSuccessful) {
				startedInventoryRefresh = true;
				// The first restore starts only if no query or purchase is running.
				if (!inventoryQueryInProgress && !purchaseInProgress) {
					actuallyStarted = true;
					inventoryQueryInProgress = true;
					restoreInProgress = true;
				}
			}
		}
		listener.onSetupStatus(setupSuccessful);
		// onInventoryReady is reported after any successful setup, even when the restore could not
		// start.
		if (startedInventoryRefresh) {
			listener.onInventoryReady();
		}
		if (actuallyStarted) {
			updateEnabledState();
			// Do Asynchronous restore in the background and executes the query
			// inventory finished
			// listener.
			try {
				// Its result comes back to onQueryInventoryFinished as the first query of the
				// restore.
				billingHelper.queryInventoryAsync(true, false, this);
			} catch (Exception e) {
				// A failure here reaches onQueryInventoryFinished with restoreInProgress still
				// set.
				handler.post(new InventoryFailureTask(this, e));
			}
		}
	}

	@Override
	public void onPurchaseFinished(BillingResult result, Purchase purchase) {
		String sku;
		synchronized (this) {
			// Only a successful result with a purchase records the SKU, in the list chosen by
			// subscriptionPurchase; a SKU already listed is not added again.
			if (result.isSuccess() && purchase != null) {
				if (subscriptionPurchase) {
					List subPurchases = loadSubscriptionPurchases();
					if (!subPurchases.contains(purchase.getSku())) {
						subPurchases.add(purchase.getSku());
						saveSubscriptionPurchases(subPurchases);
					}
				} else {
					List purchases = loadPurchases();
					if (!purchases.contains(purchase.getSku())) {
						purchases.add(purchase.getSku());
						savePurchases(purchases);
					}
				}
			}
			// Cleared on every outcome, so purchases and refreshes are allowed again.
			purchaseInProgress = false;
			subscriptionPurchase = false;
			sku = purchase != null ? purchase.getSku() : null;
		}
		updateEnabledState();
		// sku is null when no purchase came back; success mirrors the result, not whether the SKU
		// was new.
		listener.onItemPurchased(sku, result.isSuccess());
	}

	@Override
	public void onQueryInventoryFinished(BillingResult result,
			Inventory inventory) {
		boolean startedRestore = false;
		boolean finishedAll = true;
		boolean restoreSuccessful = false;
		// A restore runs two queries here: the first stores the purchases,
		// the second the subscription purchases.
		if (purchasesAllowed) {
			synchronized (this) {
				// With purchasesAllowed, the first result arrives with restoreInProgress true: it
				// saves one-time SKUs, keeps pendingResult and starts the second query. The second
				// result saves subscription SKUs and reports success only if both queries
				// succeeded.
				if (restoreInProgress) {
					pendingResult = result;
					finishedAll = false;
					// A failed query leaves the stored list unchanged.
					if (result.isSuccess()) {
						if (inventory != null) {
							savePurchases(inventory.getAllOwnedSkus());
						} else {
							// A success without an inventory stores an empty list.
							savePurchases((List) null);
						}
					}
					restoreInProgress = false;
					startedRestore = true;
				} else {
					if (result.isSuccess()) {
						if (inventory != null) {
							saveSubscriptionPurchases(inventory.getAllOwnedSkus());
						} else {
							saveSubscriptionPurchases((List) null);
						}
					}
					inventoryQueryInProgress = false;
					// A null pendingResult means no first query preceded this one, which counts as
					// failure.
					restoreSuccessful = pendingResult != null ?
							pendingResult.isSuccess() && result.isSuccess() :
								false;
					pendingResult = null;
				}
			}
			if (startedRestore) {
				// Do Asynchronous restore in the background and executes the
				// query inventory finished
				// listener.
				try {
					// Its result comes back into this method with restoreInProgress false.
					billingHelper.queryInventoryAsync(true, true, this);
				} catch (Exception e) {
					// If the second query cannot start, a code 6 result still arrives here as the
					// second half, so the restore ends as failed.
					handler.post(new RestoreFailureTask(this, e));
				}
			}

			// Only the end of the second query re-enables purchasing and reports the restore.
			if (finishedAll) {
				updateEnabledState();
				listener.onRestoreFinished(restoreSuccessful);
			}
		} else {
			// Without purchasesAllowed a single query is the whole restore, and its own result is
			// reported.
			synchronized (this) {
				if (result.isSuccess()) {
					if (inventory != null) {
						savePurchases(inventory.getAllOwnedSkus());
					} else {
						savePurchases((List) null);
					}
				}
				inventoryQueryInProgress = false;
				restoreInProgress = false;
			}
			updateEnabledState();
			listener.onRestoreFinished(result.isSuccess());
		}
	}

	public synchronized boolean handleActivityResult(int requestCode,
			int resultCode, Intent data) {
		boolean handled = false;
		// A disposed or simulated market returns false, and so does a helper that throws.
		if (!simulationMode && !disposed) {
			try {
				handled = billingHelper.handleActivityResult(requestCode, resultCode, data);
			} catch (Exception ex) {
				// ignored
			}
		}
		return handled;
	}

	public boolean purchase(Activity activity, String sku) {
		// Always requests a one-time purchase.
		return startPurchase(activity, sku, false);
	}

	public synchronized boolean isBillingReady() {
		return !disposed && (simulationMode || (setupFinished && !inventoryQueryInProgress && !purchaseInProgress));
	}

	public synchronized List getPurchases() {
		// Reads the one-time list from preferences on each call; subscription SKUs are not
		// included.
		return loadPurchases();
	}

	public void refreshInventory() {
		boolean finishImmediately = false;
		synchronized (this) {
			finishImmediately = disposed;
		}
		// A disposed market reports a failed restore at once, on the caller's thread.
		if (finishImmediately) {
			listener.onRestoreFinished(false);
		} else {
			if (!simulationMode) {
				// RefreshInventoryTask checks the state flags again when it runs.
				handler.post(new RefreshInventoryTask(this));
			} else {
				handler.post(new SimulatedRefreshTask(this));
			}
		}
	}
}
