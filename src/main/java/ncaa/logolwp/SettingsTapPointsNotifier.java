/*
 * Points notifier for the settings screen whose success and failure callbacks both do nothing, so
 * any points result sent to it is dropped.
 */
package ncaa.logolwp;

import com.tapjoy.TapjoyNotifier;

class SettingsTapPointsNotifier implements TapjoyNotifier {

	SettingsTapPointsNotifier(WallpaperSettings aSettings) {
		this.settings = aSettings;
	}
	
	@Override
	public void getUpdatePoints(String currencyName, int pointTotal) {
	}
	
	@Override
	public void getUpdatePointsFailed(String error) {
	}

	final WallpaperSettings settings;
}
