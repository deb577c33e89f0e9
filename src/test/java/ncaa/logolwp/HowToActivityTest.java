/*
 * Checks that the launcher activity, once created, shows its toast, starts the system's live
 * wallpaper chooser and is already finishing, so it never stays on screen.
 */
package ncaa.logolwp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HowToActivityTest {
    @Test
    public void launcherToastsAndAsksForTheWallpaperChooser() {
        Activity activity = Robolectric.buildActivity(HowToActivity.class).create().get();

        assertEquals("Select Team Logo Wallpaper from the list", ShadowToast.getTextOfLatestToast());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, started.getAction());
        // isFinishing is true here because the activity called finish during onCreate.
        assertTrue(activity.isFinishing());
    }
}
