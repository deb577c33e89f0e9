package valrarix._engine30;

import android.os.Parcel;
import android.preference.Preference;

/**
 * Slider preference; here only its saved state, which PreferenceSliderSavedStateCreator rebuilds.
 */
public class PreferenceSlider {

	static class SavedState extends Preference.BaseSavedState {
		SavedState(Parcel source) {
			super(source);
		}
	}
}
