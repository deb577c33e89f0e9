/*
 * Talks to the store's in-app billing service (version 3) for one market: it binds the service,
 * checks billing support, launches purchase flows and reads the owned items. Every purchase the
 * service reports is checked against the app's public key, and only one whose signature verifies
 * is handed on. One asynchronous operation (an inventory query or a purchase flow) runs at a time;
 * endAsync ends it.
 */
package valrarix.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

public class BillingHelper {
	static final String ITEM_TYPE_INAPP = "inapp";
	static final String ITEM_TYPE_SUBS = "subs";
	static final int API_VERSION = 3;
	/**
	 * The store's billing service answers this action in the store's package.
	 */
	static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
	static final String STORE_PACKAGE = "com.android.vending";

	private static final String[] RESPONSES = { "OK", "User Canceled", "Service Unavailable",
			"Billing Unavailable", "Item unavailable", "Developer Error", "Error",
			"Item Already Owned", "Item not owned" };

	final Context context;
	final String publicKey;
	final Handler handler;
	boolean debugLog = false;
	String debugTag = "BillingHelper";
	boolean setupDone = false;
	volatile boolean disposed = false;
	boolean subscriptionsSupported = false;
	boolean asyncInProgress = false;
	String asyncOperation = "";
	volatile IInAppBillingService service;
	ServiceConnection serviceConnection;
	// The purchase flow waiting for its activity result.
	int requestCode;
	PurchaseListener purchaseListener;

	public BillingHelper(Context context, String publicKey) {
		this.context = context.getApplicationContext();
		this.publicKey = publicKey;
		// Results that reach the main looper after dispose are dropped.
		this.handler = new Handler(this.context.getMainLooper()) {
			@Override
			public void dispatchMessage(Message message) {
				if (!disposed) {
					super.dispatchMessage(message);
				}
			}
		};
	}

	public void enableDebugLogging(boolean enable, String tag) {
		debugLog = enable;
		debugTag = tag;
	}

	/**
	 * Binds the store's billing service and reports to the listener whether it supports billing;
	 * with subscriptions, it also notes whether subscriptions are supported. Where no store is
	 * installed the result is code 3.
	 */
	public void startSetup(final boolean subscriptions, final SetupListener listener) {
		checkNotDisposed();
		if (setupDone) {
			throw new IllegalStateException("BillingHelper is already set up.");
		}
		logDebug("Starting in-app billing setup.");
		serviceConnection = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				logDebug("Billing service disconnected.");
				service = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				if (disposed) {
					return;
				}
				service = IInAppBillingService.Stub.asInterface(binder);
				BillingResult result;
				try {
					if (service == null) {
						result = new BillingResult(3, "Billing service unavailable on device.");
					} else {
						int response = service.isBillingSupported(API_VERSION,
								context.getPackageName(), ITEM_TYPE_INAPP);
						if (response != 0) {
							result = new BillingResult(response, "Error checking for billing v3 support.");
						} else {
							if (subscriptions) {
								subscriptionsSupported = service.isBillingSupported(API_VERSION,
										context.getPackageName(), ITEM_TYPE_SUBS) == 0;
							}
							setupDone = true;
							result = new BillingResult(0, "Setup successful.");
						}
					}
				} catch (RemoteException e) {
					result = new BillingResult(6, "RemoteException while setting up in-app billing.");
				}
				listener.onSetupFinished(result);
			}
		};
		Intent serviceIntent = new Intent(BIND_ACTION);
		serviceIntent.setPackage(STORE_PACKAGE);
		if (context.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()
				|| !context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)) {
			serviceConnection = null;
			listener.onSetupFinished(new BillingResult(3, "Billing service unavailable on device."));
		}
	}

	/**
	 * Asks the store for the item's purchase screen and starts it for a result with requestCode;
	 * the result reaches the listener through handleActivityResult. When the store refuses, the
	 * listener gets its response at once, with no purchase.
	 */
	public void launchPurchaseFlow(Activity activity, String sku, boolean subscription,
			int requestCode, PurchaseListener listener) throws RemoteException,
			IntentSender.SendIntentException {
		checkSetupDone("launchPurchaseFlow");
		String itemType = subscription ? ITEM_TYPE_SUBS : ITEM_TYPE_INAPP;
		if (subscription && !subscriptionsSupported) {
			listener.onPurchaseFinished(new BillingResult(3, "Subscriptions are not available."), null);
			return;
		}
		flagStartAsync("launchPurchaseFlow");
		try {
			logDebug("Constructing buy intent for " + sku + ", item type: " + itemType);
			Bundle buyIntentBundle = connectedService().getBuyIntent(API_VERSION, context.getPackageName(),
					sku, itemType, "");
			int response = buyIntentBundle.getInt("RESPONSE_CODE");
			if (response != 0) {
				endAsync();
				logError("Unable to buy item, Error response: " + describeResponse(response));
				listener.onPurchaseFinished(new BillingResult(response, "Unable to buy item"), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			this.requestCode = requestCode;
			purchaseListener = listener;
			activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode,
					new Intent(), 0, 0, 0);
		} catch (RemoteException | IntentSender.SendIntentException
				| RuntimeException e) {
			endAsync();
			throw e;
		}
	}

	/**
	 * Takes the purchase screen's result: true when it belongs to the running purchase flow. A
	 * purchase is passed on as successful only if its signature verifies with the public key.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != this.requestCode || purchaseListener == null) {
			return false;
		}
		PurchaseListener listener = purchaseListener;
		purchaseListener = null;
		endAsync();
		BillingResult result;
		Purchase purchase = null;
		int response = data == null ? 0 : data.getIntExtra("RESPONSE_CODE", 0);
		if (data == null) {
			result = new BillingResult(6, "Null data in billing activity result.");
		} else if (resultCode == Activity.RESULT_OK && response == 0) {
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			try {
				purchase = purchaseData == null ? null
						: new Purchase(purchaseData);
				if (purchase == null || signature == null) {
					result = new BillingResult(6, "Purchase data missing from the result.");
				} else if (!verifyPurchase(purchaseData, signature)) {
					result = new BillingResult(6, "Signature verification failed for sku " + purchase.getSku());
				} else {
					result = new BillingResult(0, "Success");
				}
			} catch (JSONException e) {
				result = new BillingResult(6, "Failed to parse purchase data.");
			}
		} else if (resultCode == Activity.RESULT_OK) {
			result = new BillingResult(response, "Problem purchasing item.");
		} else if (resultCode == Activity.RESULT_CANCELED) {
			result = new BillingResult(1, "User canceled.");
		} else {
			result = new BillingResult(6, "Unknown purchase response.");
		}
		logDebug("Purchase finished: " + result);
		listener.onPurchaseFinished(result, purchase);
		return true;
	}

	/**
	 * Runs queryInventory on its own thread; the listener gets the result on the main looper.
	 */
	public void queryInventoryAsync(boolean querySkuDetails, boolean subscriptions,
			InventoryListener listener) {
		checkSetupDone("queryInventory");
		flagStartAsync("refresh inventory");
		new Thread(new InventoryRefreshTask(this, querySkuDetails, subscriptions, null, handler,
				listener)).start();
	}

	/**
	 * Reads the owned items of one item type (subscriptions or one-time items), and with
	 * querySkuDetails the details of those and of moreSkus. An owned item whose signature does not
	 * verify with the public key is left out.
	 */
	public Inventory queryInventory(boolean querySkuDetails, boolean subscriptions, List moreSkus)
			throws BillingException {
		IInAppBillingService service;
		try {
			service = connectedService();
		} catch (IllegalStateException e) {
			throw new BillingException(new BillingResult(6, e.getMessage()));
		}
		String itemType = subscriptions ? ITEM_TYPE_SUBS : ITEM_TYPE_INAPP;
		if (subscriptions && !subscriptionsSupported) {
			throw new BillingException(new BillingResult(3, "Subscriptions are not available."));
		}
		Inventory inventory = new Inventory();
		try {
			String continueToken = null;
			do {
				Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(),
						itemType, continueToken);
				int response = owned.getInt("RESPONSE_CODE");
				if (response != 0) {
					throw new BillingException(new BillingResult(response,
							"Error refreshing inventory (querying owned items)."));
				}
				ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
				for (int i = 0; i < dataList.size(); i++) {
					if (verifyPurchase(dataList.get(i), signatureList.get(i))) {
						inventory.addPurchase(new Purchase(dataList.get(i)));
					} else {
						logError("Purchase signature verification failed: " + dataList.get(i));
					}
				}
				continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
			} while (!TextUtils.isEmpty(continueToken));

			if (querySkuDetails) {
				ArrayList<String> skus = new ArrayList<String>(inventory.getAllOwnedSkus());
				if (moreSkus != null) {
					for (String sku : (List<String>) moreSkus) {
						if (!skus.contains(sku)) {
							skus.add(sku);
						}
					}
				}
				if (!skus.isEmpty()) {
					Bundle query = new Bundle();
					query.putStringArrayList("ITEM_ID_LIST", skus);
					Bundle details = service.getSkuDetails(API_VERSION, context.getPackageName(),
							itemType, query);
					int response = details.getInt("RESPONSE_CODE");
					if (response != 0) {
						throw new BillingException(new BillingResult(response,
								"Error refreshing inventory (querying prices of items)."));
					}
					for (String json : details.getStringArrayList("DETAILS_LIST")) {
						inventory.addSkuDetails(new SkuDetails(json));
					}
				}
			}
		} catch (RemoteException e) {
			throw new BillingException(new BillingResult(6, "Remote exception while refreshing inventory."));
		} catch (JSONException e) {
			throw new BillingException(new BillingResult(6, "Error parsing JSON response while refreshing inventory."));
		}
		return inventory;
	}

	public synchronized void endAsync() {
		logDebug("Ending async operation: " + asyncOperation);
		asyncOperation = "";
		asyncInProgress = false;
	}

	/**
	 * Unbinds the service; the helper can't be used afterwards.
	 */
	public void dispose() {
		logDebug("Disposing.");
		disposed = true;
		setupDone = false;
		if (serviceConnection != null) {
			context.unbindService(serviceConnection);
		}
		serviceConnection = null;
		service = null;
		purchaseListener = null;
	}

	/**
	 * Names a response code, e.g. 3 gives "3:Billing Unavailable".
	 */
	public static String describeResponse(int code) {
		if (code < 0 || code >= RESPONSES.length) {
			return code + ":Unknown";
		}
		return code + ":" + RESPONSES[code];
	}

	/**
	 * True only when the signature is the store's SHA1withRSA signature of the data under the
	 * public key; a key or signature that can't be read verifies nothing.
	 */
	boolean verifyPurchase(String signedData, String signature) {
		if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(publicKey)
				|| TextUtils.isEmpty(signature)) {
			return false;
		}
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(key);
			verifier.update(signedData.getBytes());
			return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			logError("Purchase can't be verified: " + e);
			return false;
		}
	}

	void checkNotDisposed() {
		if (disposed) {
			throw new IllegalStateException("BillingHelper was disposed of.");
		}
	}

	IInAppBillingService connectedService() {
		IInAppBillingService service = this.service;
		if (disposed || service == null) {
			throw new IllegalStateException("Billing service is not connected.");
		}
		return service;
	}

	void checkSetupDone(String operation) {
		checkNotDisposed();
		if (!setupDone) {
			throw new IllegalStateException("BillingHelper is not set up. Can't perform " + operation);
		}
	}

	synchronized void flagStartAsync(String operation) {
		if (asyncInProgress) {
			throw new IllegalStateException("Can't start async operation (" + operation
					+ ") because another async operation (" + asyncOperation + ") is in progress.");
		}
		asyncOperation = operation;
		asyncInProgress = true;
		logDebug("Starting async operation: " + operation);
	}

	void logDebug(String message) {
		if (debugLog) {
			Log.d(debugTag, message);
		}
	}

	void logError(String message) {
		Log.e(debugTag, "In-app billing error: " + message);
	}
}
