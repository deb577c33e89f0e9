/*
 * The store's details of one product (JSON), keyed by its SKU in the inventory.
 */
package valrarix.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an in-app product's listing details.
 */
public class SkuDetails {
	String sku;

	public SkuDetails(String jsonSkuDetails) throws JSONException {
		this.sku = new JSONObject(jsonSkuDetails).getString("productId");
	}

	public String getSku() {
		return sku;
	}
}
