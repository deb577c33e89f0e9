/*
 * Holds product details and purchases keyed by SKU; a later entry with the same SKU replaces the
 * earlier one.
 */
package valrarix.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents an inventory of SKU details and purchase details.
 * 
 */
public class Inventory {
	Map skuDetailsMap = new HashMap();
	Map purchaseMap = new HashMap();
	
	Inventory() {}

	/**
	 * @return Returns a list of all owned product IDs.
	 */
	public List getAllOwnedSkus() {
		// Returns a new list, so callers can change it without touching purchaseMap; the order
		// follows the hash map.
		return new ArrayList(purchaseMap.keySet());
	}

	void addPurchase(Purchase p) {
		purchaseMap.put(p.getSku(), p);
	}

	void addSkuDetails(SkuDetails d) {
		skuDetailsMap.put(d.getSku(), d);
	}
}
