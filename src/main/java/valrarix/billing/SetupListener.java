/*
 * Callback that receives the result once billing setup ends.
 */
package valrarix.billing;

public interface SetupListener {
	void onSetupFinished(BillingResult result);
}
