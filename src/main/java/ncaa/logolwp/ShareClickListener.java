/*
 * A settings entry that opens the system share chooser with a plain-text subject and message taken
 * from the string resources.
 */
package ncaa.logolwp;

import android.content.Intent;
import android.preference.Preference;

import valrarix._engine30.ResourceHelper;

import twothumbz.ncaa.logolwptj.R;

public class ShareClickListener implements Preference.OnPreferenceClickListener {
    final WallpaperSettings settings;

    public ShareClickListener( WallpaperSettings aSettings )
    {
        this.settings = aSettings;
    }

    @Override
    public boolean onPreferenceClick( Preference preference )
    {
        final Intent shareIntent = new Intent( Intent.ACTION_SEND );
        // The MIME type decides which apps are offered: only those that accept plain text.
        shareIntent.setType( "text/plain" );
        shareIntent.putExtra( Intent.EXTRA_SUBJECT, ResourceHelper.getString( R.string.share_subject ) );
        shareIntent.putExtra( Intent.EXTRA_TEXT, ResourceHelper.getString( R.string.share_text ) );
        // createChooser shows the picker, titled from share_title, every time, even when the user
        // has set a default app.
        settings.startActivity( Intent.createChooser( shareIntent, ResourceHelper.getString( R.string.share_title ) ) );
        return true;
    }
}
