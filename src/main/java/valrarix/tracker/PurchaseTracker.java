package valrarix.tracker;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class PurchaseTracker {

	private PurchaseConfig config;
	
	
	PurchaseListener listener;

	private Context context;
	private PurchaseSyncThread syncThread;
	private Handler handler;
	private boolean simulation;
	private boolean disabled;

	// Start a tracker for one user; a real (not simulated) tracker syncs with the server on its own thread
	public PurchaseTracker(Context context, PurchaseConfig config, String userId, PurchaseListener listener, boolean simulation)
	{
		this.context = context;
		this.config = config;
		this.listener = listener;
		this.simulation = simulation;
		handler = new Handler(context.getMainLooper());
		if (!simulation)
		{
			syncThread = new PurchaseSyncThread(this, config, listener, context, userId);
			syncThread.setDaemon(true);
			syncThread.start();
		}
	}

	// Load all purchased IAP product list from shared preference
	@SuppressWarnings({ "rawtypes", "unchecked" })
	List loadPurchases()
	{
		String prefKey = simulation ? "purchasetracker_pref_simulation_purchases" : "purchasetracker_pref_purchases";
		SharedPreferences pref = getPreferences();
		String pineapple = pref.getString(prefKey + "_" + config.projectId, "");
		
		// Split on commas that are not escaped
		String[] list = pineapple.split("(?<!\\\\),");
		List result = new ArrayList();
		for (int i = 0; i < list.length; ++i)
		{
			String temp = list[i];
			if (!TextUtils.isEmpty(temp))
			{
				// Remove escaped comma so it is back to original product id string
				temp = temp.replaceAll("\\\\,", ",");
				// Unescape backslash
				temp = temp.replaceAll("\\\\\\\\", "\\");
				result.add(temp);
			}
		}
		
		return result;
	}

	// Save a list of purchased IAP product into local shared preference
	final void savePurchases(List purchases, boolean addPurchase)
	{
		String prefKey = simulation ? "purchasetracker_pref_simulation_purchases" : "purchasetracker_pref_purchases";
		String pineapple = "";
		if (purchases != null) {
			for (Object item : purchases)
			{
				String purchase = (String) item;
				
				if (addPurchase) {
					// If product id string contain comma, we need to escape it because the preference save it by comma delimited format
					// Escape backslash character first, if we add escape character first and then escape backslash it will cause problem
					purchase = purchase.replaceAll("\\\\", "\\\\");
					purchase = purchase.replaceAll(",", "\\\\,");
					
					pineapple = pineapple + purchase + ",";
				} else {
					pineapple = pineapple + purchase + ",";
				}
			}
		}
		
		SharedPreferences prefs = getPreferences();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(prefKey + "_" + config.projectId, pineapple);

		editor.commit();
	}
	
	private SharedPreferences getPreferences()
	{
		return context.getSharedPreferences("PurchaseTrackerPrefs", Constants.preferencesMode);
	}

	// Record a purchase, return false is operation failed.
	// If return true, response will be post through callback
	@SuppressWarnings("unchecked")
	public synchronized boolean recordPurchase(String purchaseId)
	{
		if (disabled)
		{
			return false;
		}
		
		// In simulation mode, generate success response immediately
		if (simulation)
		{
			List purchases = loadPurchases();
			
			boolean shouldCreate = true;
			if (purchases != null) {
				for (Object item : purchases)
				{
					String temp = (String) item;
					if (TextUtils.equals(temp, purchaseId)) {
						shouldCreate = false;
						break;
					}
				}
			}
			
			if (shouldCreate)
			{
				if (purchases == null)
					purchases = new ArrayList();
				purchases.add(purchaseId);
				savePurchases(purchases, true);
			}
						
			handler.post(new PurchaseNotifier(this, purchaseId));
			return true;
		}
		else
		{
			return syncThread.queuePurchase(purchaseId);
		}
	}
		
}
