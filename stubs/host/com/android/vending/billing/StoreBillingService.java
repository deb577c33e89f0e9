/*
 * Stand-in for Google Play's in-app billing service, the store app's side of the binding. It is a
 * store where nothing is paid: billing is supported, the account owns only what purchaseData holds
 * (nothing, unless a test puts a purchase there), nothing is listed for sale, and every purchase
 * request is recorded and refused as "item unavailable" (4). install() puts the store on the
 * Robolectric device so that a bind of the billing intent reaches this service; without it the
 * device has no store.
 */
package com.android.vending.billing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreBillingService extends Service {
	public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
	public static final String STORE_PACKAGE = "com.android.vending";

	/** Purchase data (JSON) of the items the account owns, by item type ("inapp", "subs"). */
	public final Map<String, ArrayList<String>> purchaseData = new HashMap<>();
	/** The store's signature of each entry of purchaseData, in the same order. */
	public final Map<String, ArrayList<String>> signatures = new HashMap<>();
	/** SKUs of the purchases asked for, in order. */
	public final List<String> buyRequests = new ArrayList<>();

	private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
		@Override
		public int isBillingSupported(int apiVersion, String packageName, String type) {
			return apiVersion >= 3 && ("inapp".equals(type) || "subs".equals(type)) ? 0 : 3;
		}

		@Override
		public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
			Bundle answer = answer(0);
			answer.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
			return answer;
		}

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
				String developerPayload) {
			buyRequests.add(sku);
			return answer(4);
		}

		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type,
				String continuationToken) {
			Bundle answer = answer(0);
			answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST",
					new ArrayList<>(purchaseData.getOrDefault(type, new ArrayList<String>())));
			answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST",
					new ArrayList<>(signatures.getOrDefault(type, new ArrayList<String>())));
			return answer;
		}
	};

	private static Bundle answer(int responseCode) {
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", responseCode);
		return answer;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Installs the store on the Robolectric device and returns its billing service.
	 */
	public static StoreBillingService install() {
		StoreBillingService store = Robolectric.setupService(StoreBillingService.class);
		ComponentName name = new ComponentName(STORE_PACKAGE, StoreBillingService.class.getName());
		Intent bind = new Intent(BIND_ACTION).setPackage(STORE_PACKAGE);
		ShadowPackageManager packageManager =
				shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		packageManager.addServiceIfNotPresent(name);
		packageManager.addIntentFilterForService(name, new IntentFilter(BIND_ACTION));
		shadowOf(RuntimeEnvironment.getApplication())
				.setComponentNameAndServiceForBindServiceForIntent(bind, name, store.onBind(bind));
		return store;
	}
}
