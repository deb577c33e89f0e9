/*
 * Pairs a numeric response code with a message built from that code's description.
 */
package valrarix.billing;

/**
 * Represents the result of an in-app billing operation. A result is composed
 * from a response code and possibly a message (why an
 * error or failure occurred). BillingResult can also indicate success or
 * failure.
 * 
 */
public class BillingResult {
	int responseCode;
	String message;
	
	public BillingResult(int response, String message) {
		this.responseCode = response;
		// A null or blank message falls back to the description alone; otherwise the description
		// is appended, e.g. code 6 with message "boom" gives "boom (response: " plus
		// describeResponse(6) plus ")".
		if (message == null || message.trim().length() == 0) {
			this.message = BillingHelper.describeResponse(response);
		} else {
			this.message = message + " (response: " + BillingHelper.describeResponse(response) + ")";
		}
	}

	/**
	 * @return Human-readable description of this result.
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @return True if the result indicates success, or false otherwise.
	 */
	public boolean isSuccess() {
		// Only code 0 counts as success.
		return responseCode == 0;
	}

	@Override
	public String toString() {
		return "IabResult: " + getMessage();
	}
}
