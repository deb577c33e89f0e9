/*
 * Adds usage analytics to the base wallpaper engine. onCreate starts one tracker session per
 * engine and records whether the engine is a preview or a real wallpaper. onVisibilityChanged
 * records each return to view. onDestroy sends the queued hits and closes the session before the
 * base engine tears down.
 */
package ncaa.logolwp;

import android.view.SurfaceHolder;

/**
 * Analytics enhanced wall paper engine.
 */
final class AnalyticsWallpaperEngine extends valrarix._engine30.WallpaperEngine {
    /**
     * Constructor.
     * @param wallpaperService Wall paper service.
     */
    AnalyticsWallpaperEngine(WallpaperService wallpaperService) {
        // The service is kept so onCreate can pass its base context to the tracker.
        super(wallpaperService);

        service = wallpaperService;
    }

    /*
     * (non-Javadoc)
     * @see android.service.wallpaper.WallpaperService.Engine#onCreate
     */
    @Override
    public void onCreate(SurfaceHolder h) {
        super.onCreate(h);

        setTouchEventsEnabled(true);

        // The null check means a second onCreate on the same engine opens no second session and
        // logs no second creation.
        if (analytics == null) {
            analytics = com.google.android.apps.analytics.GoogleAnalyticsTracker.getInstance();

            // The session uses a dispatch period of 60 and the service's base context. The hit
            // logged next tells a settings preview apart from a wallpaper that was actually
            // applied.
            analytics.startNewSession("UA-00000000-0", 60, service.getBaseContext());

            if (isPreview())
                analytics.trackPageView("/CampusLogoLWPTJWallpaperPreview");
            else
                analytics.trackPageView("/CampusLogoLWPTJWallpaperCreated");
        }
    }

    /*
     * (non-Javadoc)
     * @see android.service.wallpaper.WallpaperService.Engine#onDestroy
     */
    @Override
    public void onDestroy() {
        // Pending hits are dispatched before stopSession so they are not dropped. Both calls are
        // skipped when onCreate never built a tracker.
        if (analytics != null) {
            analytics.dispatch();
            analytics.stopSession();
        }

        super.onDestroy();
    }

    /*
     * (non-Javadoc)
     * @see android.service.wallpaper.WallpaperService.Engine#onVisibilityChanged
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);

        // Only a change to visible counts as a resume. Hiding is not tracked.
        if (visible && analytics != null) {
            analytics.trackPageView("/CampusLogoLWPTJWallpaperResumed");
        }
    }

    /** Wall paper service **/
    final WallpaperService service;

    /** Google analytics **/
    com.google.android.apps.analytics.GoogleAnalyticsTracker analytics;
}
