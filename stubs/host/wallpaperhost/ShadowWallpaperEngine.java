/*
 * Stands in for the wallpaper system's attachment of an engine, which never happens on the host:
 * Engine.isPreview() reads what the system said when attaching; here a test says it through
 * setPreview (an engine is not a preview until told so).
 */
package wallpaperhost;

import android.service.wallpaper.WallpaperService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WallpaperService.Engine.class)
public class ShadowWallpaperEngine {
	private boolean preview;

	public void setPreview(boolean preview) {
		this.preview = preview;
	}

	@Implementation
	public boolean isPreview() {
		return preview;
	}
}
