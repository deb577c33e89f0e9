package valrarix._engine30;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Base of the wallpaper's settings screens: makes the engine's resources reachable before the
 * preferences are built, also when the wallpaper itself is not running.
 */
public class BaseSettingsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ResourceHelper.init(this);
		super.onCreate(savedInstanceState);
	}
}
