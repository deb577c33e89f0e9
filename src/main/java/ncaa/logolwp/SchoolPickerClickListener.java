/*
 * Preference click handler that starts SchoolPickerActivity with an explicit intent, using the
 * settings activity as context; the clicked preference is not read.
 */
package ncaa.logolwp;

import android.content.Intent;
import android.preference.Preference;

public class SchoolPickerClickListener implements Preference.OnPreferenceClickListener {
    final WallpaperSettings settings;

    public SchoolPickerClickListener( WallpaperSettings aSettings )
    {
        this.settings = aSettings;
    }

    @Override
    public boolean onPreferenceClick( Preference preference )
    {
        final Intent schoolPickerIntent = new Intent( settings, SchoolPickerActivity.class );
        settings.startActivity( schoolPickerIntent );
        // Returning true stops any further handling of this click.
        return true; // Consume the click.
    }
}
