/*
 * Static entry point that maps each BillingListener to its own BillingMarket and forwards calls to
 * it. register must come first: every forwarding method returns false or null, or does nothing,
 * when the listener has no market. Each market copies purchasesAllowed and simulationMode when it
 * is built, so these flags must be set before register to affect it.
 */
package valrarix.billing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingRegistry {

    /**
     * Copied into each market's final fields at construction, so later changes reach only markets
     * registered afterwards.
     */
    static boolean purchasesAllowed = false;
    static boolean simulationMode = false;
    
    private static Map registry = new HashMap();
    
	@SuppressLint("NewApi")
	final static int PREFS_MODE = Build.VERSION.SDK_INT >= 11 ? Context.MODE_MULTI_PROCESS : 0;
	public static int LOG_NONE = 0;
	public static int LOG_ERROR = 1;
	public static int LOG_WARN = 2;
	public static int LOG_INFO = 3;
	public static int LOG_DEBUG = 4;
	public static int LOG_VERBOSE = 5;
	
	/**
	 * Set the level of Market debug logging (Use one of the LOG_
	 * constants).
	 */
	public static void setLogLevel(int level) {
		LogConfig.level = level;
	}

	public static void unregister(BillingListener listener) {
		// The entry is removed before dispose, so later forwarding calls for this listener find no
		// market.
		if (registry.containsKey(listener)) {
			BillingMarket market = (BillingMarket) registry.get(listener);
			registry.remove(listener);
			market.dispose();
		}
	}
	
	public static void register(BillingListener listener, Context context,
			String publicKey) {
		// A second register for the same listener keeps the existing market and ignores the new
		// context and key.
		if (!registry.containsKey(listener)) {
			BillingMarket market = new BillingMarket(listener, context, publicKey);
			registry.put(listener, market);
		}
	}
	
	/**
	 * Turns simulation mode off. The argument is not used.
	 */
	public static void clearSimulationMode(boolean simulate) {
		simulationMode = false;
	}
	
	public static boolean isLoggingEnabled() {
		// Any level above LOG_NONE turns on the billing helper's debug logging for markets created
		// afterwards.
		return LogConfig.level > LOG_NONE;
	}
	
	public static boolean handleActivityResult(BillingListener listener, 
			int requestCode, int resultCode, Intent data) {
		// The market is looked up on every call; an unregistered listener yields false.
		BillingMarket market = registry.get(listener) != null ? (BillingMarket) registry.get(listener) : null;
		if (market != null) return market.handleActivityResult(requestCode, resultCode, data);
		return false;
	}

	public static boolean launchPurchaseFlow(BillingListener listener, Activity activity, String sku) {
		BillingMarket market = registry.get(listener) != null ? (BillingMarket) registry.get(listener) : null;
		if (market != null) return market.purchase(activity, sku);
		return false;
	}
	
	public static List getPurchases(BillingListener listener) {
		BillingMarket market = registry.get(listener) != null ? (BillingMarket) registry.get(listener) : null;
		// Null, not an empty list, when the listener is not registered.
		return market != null ? market.getPurchases() : null;
	}

	public static boolean isReady(BillingListener listener) {
		BillingMarket market = registry.get(listener) != null ? (BillingMarket) registry.get(listener) : null;
		if (market != null) return market.isBillingReady();
		return false;
	}

	public static void refreshInventory(BillingListener listener) {
		BillingMarket market = registry.get(listener) != null ? (BillingMarket) registry.get(listener) : null;
		if (market != null) market.refreshInventory();
	}
}
