package valrarix.tracker;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.net.URI;
import java.util.List;
import java.util.UUID;

import valrarix._engine30.ResourceHelper;

// Records free items with the purchase tracking server and keeps the list of them.
// The server address and the signing secret are settings: the system properties
// valrarix.tracker.server (e.g. http://host:port/path/) and valrarix.tracker.secret.
public class FreeItemTracker implements PurchaseListener
{
	private static PurchaseTracker tracker;
	private static FreeItemTracker trackerListener;
	private static Context trackerContext;

	// The listener of the latest request to this tracker
	private volatile PurchaseListener requestListener;

	// Record an item; the result is reported to the listener
	public static void request(PurchaseListener listener, String item)
	{
		PurchaseTracker current;
		synchronized (FreeItemTracker.class)
		{
			current = getTracker();
			trackerListener.requestListener = listener;
		}
		if (!current.recordPurchase(item))
			listener.onPurchaseResult(item, false);
	}

	// The items recorded so far
	public static List getItems()
	{
		return getTracker().loadPurchases();
	}

	private static synchronized PurchaseTracker getTracker()
	{
		Context context = ResourceHelper.getContext();
		if (tracker == null || trackerContext != context)
		{
			PurchaseConfig config = new PurchaseConfig();
			String server = System.getProperty("valrarix.tracker.server");
			if (!TextUtils.isEmpty(server))
				config.serverUri = URI.create(server);
			config.signingSecret = System.getProperty("valrarix.tracker.secret");

			trackerContext = context;
			trackerListener = new FreeItemTracker();
			tracker = new PurchaseTracker(context, config, loadUserId(context), trackerListener, false);
		}
		return tracker;
	}

	// One user id per installation, made on first use
	private static String loadUserId(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences("PurchaseTrackerPrefs", Constants.preferencesMode);
		String userId = prefs.getString("purchasetracker_pref_user", "");
		if (TextUtils.isEmpty(userId))
		{
			userId = UUID.randomUUID().toString();
			prefs.edit().putString("purchasetracker_pref_user", userId).commit();
		}
		return userId;
	}

	@Override
	public void onPurchaseResult(String purchaseId, boolean success)
	{
		if (requestListener != null)
			requestListener.onPurchaseResult(purchaseId, success);
	}

	@Override
	public void onPurchasesSynced(boolean success)
	{
		if (requestListener != null)
			requestListener.onPurchasesSynced(success);
	}
}
