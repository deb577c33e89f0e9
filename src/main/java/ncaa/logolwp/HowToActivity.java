/*
 * Shows a long toast built from three string resources, centered and moved 200 pixels down, then
 * opens the system live wallpaper chooser and finishes, so this activity never keeps a screen of
 * its own.
 */
package ncaa.logolwp;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import twothumbz.ncaa.logolwptj.R;

public class HowToActivity extends Activity
{
    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        Resources res = getResources();
        Toast toast = Toast.makeText(
                this,
                res.getString(R.string.select) + " "
                        + res.getString(R.string.app_name_paid) + " "
                        + res.getString(R.string.fromlist), Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, 200);
        toast.show();
        Intent wallpaperIntent = new Intent(
                WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
        startActivity(wallpaperIntent);
        // Finishing right after startActivity leaves the chooser on top and takes this activity
        // off the back stack.
        finish();
    }
}
