/*
 * Opens a URL when a preference is clicked. The URL comes from the market_listing_url string
 * resource through ResourceHelper and is started as an ACTION_VIEW intent from the settings
 * activity.
 */
package ncaa.logolwp;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import valrarix._engine30.ResourceHelper;

import twothumbz.ncaa.logolwptj.R;

public class MarketListingClickListener implements Preference.OnPreferenceClickListener {
    final WallpaperSettings settings;

    public MarketListingClickListener( WallpaperSettings aSettings )
    {
        this.settings = aSettings;
    }

    @Override
    public boolean onPreferenceClick( Preference preference )
    {
        String url = ResourceHelper.getString( R.string.market_listing_url );
        final Intent linkIntent = new Intent( Intent.ACTION_VIEW, Uri.parse( url ) );
        settings.startActivity( linkIntent );
        // Returning true tells the preference framework that the click was handled.
        return true;
    }
}
