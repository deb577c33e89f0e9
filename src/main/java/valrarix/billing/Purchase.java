/*
 * One purchase as the billing service reports it, keyed by the SKU in its purchase data (JSON).
 */
package valrarix.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an in-app billing purchase.
 */
public class Purchase {
	String sku;

	public Purchase(String jsonPurchaseInfo) throws JSONException {
		this.sku = new JSONObject(jsonPurchaseInfo).getString("productId");
	}

	public String getSku() {
		return sku;
	}
}
