/*
 * Base live-wallpaper service that runs one render thread for the whole service. onCreate
 * initializes ResourceHelper, builds the renderer through the subclass's createRenderer only if none
 * exists yet, and starts a RendererThread around it. Each onCreateEngine call makes a new
 * WallpaperEngine bound to this service, and onDestroy finishes the thread before platform
 * teardown.
 */
package valrarix._engine30;

import android.service.wallpaper.WallpaperService;

/**
 * Derive from this Class to create your own live wallpaper
 * 
 */
public abstract class GLWallpaperService extends WallpaperService {
	protected boolean enabled = true;
	
	protected GLSurface renderer;
    
    RendererThread renderThread;
    WallpaperEngine engine;
    
    boolean started = true;

    WallpaperEngine activeEngine;
    boolean offsetFromTouch = false;
    boolean touchScrollEnabled = false;
    
    protected abstract GLSurface createRenderer();
    
    @Override
    public void onCreate() {
    	ResourceHelper.init(this);
    	
		Utility.log("BaseWallpaperService.onCreate()");
		super.onCreate();
		
		if (renderer == null) {
			renderer = createRenderer();
		}
	
        if (renderThread == null) {
        	renderThread = new RendererThread(renderer);
        }
        
        renderThread.start();
    }

    @Override
    public Engine onCreateEngine() {
    	return new WallpaperEngine(this);
    }

    @Override
    public void onDestroy() {
		Utility.log("BaseWallpaperService.onDestroy()");
		
		renderThread.finish();
		
		super.onDestroy();
    }
}
