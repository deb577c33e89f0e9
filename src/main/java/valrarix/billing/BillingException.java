/*
 * Thrown by the billing helper's synchronous calls; carries the failed BillingResult.
 */
package valrarix.billing;

public class BillingException extends Exception {
	BillingResult result;

	public BillingException(BillingResult result) {
		super(result.getMessage());
		this.result = result;
	}

	public BillingResult getResult() {
		return result;
	}
}
