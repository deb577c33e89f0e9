/*
 * Runs the wallpaper service's engine through create, visible and destroy twice, first as a normal
 * wallpaper and then as a preview. It then collects the messages logged under the analytics
 * tracker's tag and checks that the created, resumed and preview page views were each sent.
 */
package ncaa.logolwp;

import static org.junit.Assert.assertTrue;

import android.view.SurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import wallpaperhost.ShadowWallpaperEngine;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsWallpaperEngineTest {
    @Test
    public void engineCreatedVisibleAndDestroyedSendsItsPageViews() {
        ServiceController<WallpaperService> controller = Robolectric.buildService(WallpaperService.class).create();
        WallpaperService service = controller.get();
        for (boolean preview : new boolean[] { false, true }) {
            android.service.wallpaper.WallpaperService.Engine engine = service.onCreateEngine();
            ((ShadowWallpaperEngine) Shadow.extract(engine)).setPreview(preview);
            engine.onCreate(new SurfaceView(service).getHolder());
            engine.onVisibilityChanged(true);
            engine.onDestroy();
        }
        controller.destroy();

        List<String> sent = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalyticsTracker")) {
            sent.add(item.msg);
        }
        // containsAll ignores order and extra entries, so this asks only that each of the three
        // page views was logged at least once.
        assertTrue(sent.containsAll(List.of("UA-00000000-0 page view /CampusLogoLWPTJWallpaperCreated",
                "UA-00000000-0 page view /CampusLogoLWPTJWallpaperResumed",
                "UA-00000000-0 page view /CampusLogoLWPTJWallpaperPreview")));
    }
}
