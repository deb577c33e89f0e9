package ncaa.logolwp;

/**
 * School picker view state: the picker's fixed flags, beside EngineState and SettingsFlags.
 */
final class ViewState {
	ViewState(SchoolPickerActivity aActivity) {
		this.activity = aActivity;
		this.available = true;
		this.locked = true;
	}

	/** Owned schools are kept in the preferences, so the other screens see them. **/
	public boolean isAvailable() { return this.available; }
	/** The picker records the free school. **/
	public boolean isLocked() { return this.locked; }

	private boolean available;
	private boolean locked;
	final SchoolPickerActivity activity;
}
