package ncaa.logolwp;

/**
 * Wall paper engine state.
 */
final class EngineState {
    /**
     * Constructor.
     * @param wallpaperService Wall paper service.
     */
    EngineState(WallpaperService wallpaperService) {
        service      = wallpaperService;
        active       = true;
        locked       = false;
    }

    /**
     * Gets the wall paper engine active flag.
     * @return Engine active flag.
     */
    public boolean getShown() { return active; }
    /** Active flag. **/
    private boolean active;

    /**
     * Gets the wall paper engine locked flag.
     * @return Engine locked flag.
     */
    public boolean getDirty() { return locked; }
    /** Locked flag. **/
    private boolean locked;

    /** Wall paper service. **/
    final WallpaperService service;
}
