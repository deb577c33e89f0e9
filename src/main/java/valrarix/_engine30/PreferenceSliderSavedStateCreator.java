/*
 * Rebuilds PreferenceSlider.SavedState from a Parcel through its Parcel constructor and allocates
 * typed arrays, as Parcelable.Creator requires.
 */
package valrarix._engine30;

import android.os.Parcel;
import android.os.Parcelable;

class PreferenceSliderSavedStateCreator implements Parcelable.Creator<PreferenceSlider.SavedState> {
    public PreferenceSlider.SavedState createFromParcel(Parcel in) {
        return new PreferenceSlider.SavedState(in);
    }

    public PreferenceSlider.SavedState[] newArray(int size) {
        return new PreferenceSlider.SavedState[size];
    }
}
