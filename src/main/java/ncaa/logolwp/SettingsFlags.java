/*
 * Holds two flags for a settings object, starting with shown true and dirty false; the class has
 * only getters, so they keep those values.
 */
package ncaa.logolwp;

final class SettingsFlags {
	SettingsFlags(WallpaperSettings aSettings) {
		this.settings = aSettings;
		this.shown = true;
		this.dirty = false;
	}
	
	public boolean getShown() { return this.shown; }
	public boolean getDirty() { return this.dirty; }
	
	private boolean shown;
	private boolean dirty;
	final WallpaperSettings settings;
}
