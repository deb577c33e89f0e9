/*
 * A settings entry that opens a mail app with the address and subject taken from the string
 * resources.
 */
package ncaa.logolwp;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import valrarix._engine30.ResourceHelper;

import twothumbz.ncaa.logolwptj.R;

public class MailClickListener implements Preference.OnPreferenceClickListener {
    final WallpaperSettings settings;

    public MailClickListener( WallpaperSettings aSettings )
    {
        this.settings = aSettings;
    }

    @Override
    public boolean onPreferenceClick( Preference preference )
    {
        // ACTION_SENDTO with a mailto: URI offers only mail apps, and the address goes in the URI,
        // not in an extra.
        final Intent mailIntent = new Intent( Intent.ACTION_SENDTO, Uri.parse( "mailto:" + ResourceHelper.getString( R.string.mail_address ) ) );
        mailIntent.putExtra( Intent.EXTRA_SUBJECT, ResourceHelper.getString( R.string.mail_subject ) );
        settings.startActivity( mailIntent );
        // True tells the preference screen that the click is handled.
        return true;
    }
}
