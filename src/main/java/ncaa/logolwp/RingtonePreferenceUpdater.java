/*
 * Runnable that syncs the install-ringtone preference with the stored setting for a key. The key
 * goes through WallpaperSettings.toPrefKey and is read with readSetting. A non-null value becomes
 * the preference's summary and the preference is added under category_sound. A null value removes
 * the preference from that category. One RingtoneInstallListener, held on the settings object, is
 * created on the first run with a value and re-pointed by setRingtone on later runs.
 */
package ncaa.logolwp;

import android.preference.PreferenceCategory;

import valrarix._engine30.ResourceHelper;
import valrarix._engine30.RingtoneInstallListener;

import twothumbz.ncaa.logolwptj.R;

// Shows the ringtone preference for the given key, or removes it when there is no setting.
class RingtonePreferenceUpdater implements Runnable
{
    RingtonePreferenceUpdater(
        WallpaperSettings        settings,
        String                   key
        )
    {
        this.settings = settings;
        this.key = key;
    }

    @Override
    public void run()
    {
        String value = settings.readSetting( WallpaperSettings.toPrefKey( key ) );
        
        if ( value != null )
        {
            settings.installRingtonePreference.setSummary( value );   
            // This needs a PreferenceCategory keyed category_sound on the preference screen;
            // otherwise category is null here.
            PreferenceCategory category = (PreferenceCategory)settings.getPreferenceScreen().findPreference( "category_sound" );
            category.addPreference( settings.installRingtonePreference );

            String prefKey = WallpaperSettings.toPrefKey( key );
            
            // Raw and string resource ids are looked up under the same pref-key name and handed to
            // the listener with the ringtoneset string.
            int default_raw_id = ResourceHelper.getIdentifier( prefKey, "raw" );
            int default_string_id =  ResourceHelper.getIdentifier( prefKey, "string" );
		    
		    // The click listener is attached only once; later runs change its target instead of
		    // replacing it, so the handler stays the same object.
		    if ( settings.ringtoneListener == null )
		    {
	            settings.ringtoneListener =
		            new RingtoneInstallListener( settings, prefKey, default_raw_id, default_string_id, R.string.ringtoneset );
	            settings.installRingtonePreference.setOnPreferenceClickListener( settings.ringtoneListener );
		    }
		    else
		    {
		        settings.ringtoneListener.setRingtone( prefKey, default_raw_id, default_string_id, R.string.ringtoneset );
		    }
		}
		else
		{
            PreferenceCategory category = (PreferenceCategory)settings.getPreferenceScreen().findPreference( "category_sound" );
            // Removing the preference hides it until a later run finds a value and adds it back.
            category.removePreference( settings.installRingtonePreference );
		}
	}
	
    final WallpaperSettings settings;
    private final String key;
}
