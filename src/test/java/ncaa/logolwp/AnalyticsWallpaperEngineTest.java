package ncaa.logolwp;

import static org.junit.Assert.assertTrue;

import android.view.SurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsWallpaperEngineTest {
    @Test
    public void engineCreatedVisibleAndDestroyedSendsItsPageViews() {
        ServiceController<WallpaperService> controller = Robolectric.buildService(WallpaperService.class).create();
        WallpaperService service = controller.get();
        android.service.wallpaper.WallpaperService.Engine engine = service.onCreateEngine();

        engine.onCreate(new SurfaceView(service).getHolder());
        engine.onVisibilityChanged(true);
        engine.onDestroy();
        controller.destroy();

        List<String> sent = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalyticsTracker")) {
            sent.add(item.msg);
        }
        assertTrue(sent.containsAll(List.of("UA-00000000-0 page view /CampusLogoLWPTJWallpaperCreated",
                "UA-00000000-0 page view /CampusLogoLWPTJWallpaperResumed")));
    }
}
