/*
 * View notifier that, once an offers view has closed, asks for the current point balance and sends
 * the answer to the notifier given at construction. The open and will-close events do nothing.
 */
package ncaa.logolwp;

import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoyViewNotifier;

class TapjoyViewCloseListener implements TapjoyViewNotifier {
	TapjoyViewCloseListener(WallpaperSettings aSettings, TapjoyNotifier aNotifier) {
		this.settings = aSettings;
		this.notifier = aNotifier;
	}

	@Override
	public void viewDidClose(int viewType) {
		// viewType is not checked, so the closing of any view type starts a balance query.
		TapjoyConnect.getTapjoyConnectInstance().getTapPoints(notifier);
	}
	@Override
	public void viewDidOpen(int viewType) {
	}
	@Override
	public void viewWillClose(int viewType) {
	}
	@Override
	public void viewWillOpen(int viewType) {
	}
	
	final WallpaperSettings settings;
	private final TapjoyNotifier notifier;
};
