/*
 * A Tapjoy event callback tied to the school picker activity it was made for.
 */
package ncaa.logolwp;

import com.tapjoy.TJEventCallback;

class TapjoyEventListener implements TJEventCallback {

	TapjoyEventListener(SchoolPickerActivity aActivity) {
		this.activity = aActivity;
	}

	final SchoolPickerActivity activity;
}
