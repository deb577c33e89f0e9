/*
 * Supplies a password on demand; PurchaseConfig prefers it over plain password strings.
 */
package valrarix.tracker;

public interface StringSource
{
	String getSecret();
}
