/*
 * Preference click handler that opens the offers wall through the shared connect instance and
 * returns true to mark the click handled.
 */
package ncaa.logolwp;

import android.preference.Preference;

import com.tapjoy.TapjoyConnect;

public class TapjoyOffersClickListener implements Preference.OnPreferenceClickListener {
	
	public TapjoyOffersClickListener(WallpaperSettings aSettings) {
		this.settings = aSettings;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		TapjoyConnect.getTapjoyConnectInstance().showOffers();
		return true;
	}
	
	final WallpaperSettings settings;
}
