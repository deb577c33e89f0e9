/*
 * Runs the billing registry against an in-process store service. It checks setup, inventory
 * restore into the "MarketPrefs" preferences, refresh and purchase requests while busy or after
 * the service is lost, simulated purchases in a debuggable build, and unregistering mid-setup.
 * Each listener records its callbacks as strings in order, and tests pump the main looper until an
 * expected string appears while store queries run on a helper thread. The registry and its flags
 * are static, so after each test every listener is unregistered and both flags are reset.
 */
package valrarix.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Looper;

import com.android.vending.billing.StoreBillingService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingMarketTest {

	/**
	 * Records callbacks as readable strings in arrival order, so a whole sequence can be compared
	 * as one list; purchase enabling is ignored.
	 */
	static class Events implements BillingListener {
		final List<String> seen = new ArrayList<>();

		public void onInventoryReady() { seen.add("ready"); }

		public void onItemPurchased(String sku, boolean success) { seen.add("purchased " + sku + " " + success); }

		public void onRestoreFinished(boolean success) { seen.add("restored " + success); }

		public void onSetupStatus(boolean isValid) { seen.add("setup " + isValid); }

		public void setPurchaseEnabled(boolean enabled) { }
	}

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Every listener registered through register(), kept so the teardown can unregister each one.
	 */
	private final List<Events> registered = new ArrayList<>();

	@After
	public void unregisterAll() {
		for (Events events : registered) {
			BillingRegistry.unregister(events);
		}
		BillingRegistry.purchasesAllowed = false;
		BillingRegistry.simulationMode = false;
	}

	private Events register() {
		Events events = new Events();
		registered.add(events);
		BillingRegistry.register(events, app, "YOUR_LICENSE_PUBLIC_KEY");
		return events;
	}

	/** Runs the main looper while the store answers queries on the helper's thread. */
	private static void settle(Events events, String until) throws InterruptedException {
		// Polls at most 300 times with 10 ms sleeps, about 3 seconds, and returns silently on
		// timeout, leaving the assertions that follow to report the failure.
		for (int i = 0; i < 300 && !events.seen.contains(until); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	private SharedPreferences prefs() {
		return app.getSharedPreferences("MarketPrefs", 0);
	}

	private Activity activity() {
		// A freshly created activity handed to launchPurchaseFlow.
		return Robolectric.buildActivity(Activity.class).create().get();
	}

	@Test
	public void restoreQueriesItemsAndSubscriptionsIntoMarketPrefsGrantingNothingUnverified() throws Exception {
		// install() provides the store service the registry binds to for this test; its data is
		// filled in before registering so that the first restore sees it.
		StoreBillingService store = StoreBillingService.install();
		// Paid: the store says the account owns an item, but its signature can't verify with the placeholder key.
		store.purchaseData.put("inapp", new ArrayList<>(List.of("{\"productId\":\"usc\",\"purchaseToken\":\"t\"}")));
		store.signatures.put("inapp", new ArrayList<>(List.of("c2lnbmF0dXJl")));
		// Stale entries in both stored lists show whether the restore overwrites each one.
		prefs().edit().putString("market_pref_purchases", "old,")
				.putString("market_pref_subscription_purchases", "old,").commit();
		BillingRegistry.purchasesAllowed = true;

		Events events = register();
		settle(events, "restored true");

		// With purchases allowed, both items and subscriptions are queried. The unverified item is
		// granted to neither list, so both stored lists become empty and the purchase list is
		// empty even though setup succeeded.
		assertEquals(List.of("setup true", "ready", "restored true"), events.seen);
		assertEquals("", prefs().getString("market_pref_purchases", null));
		assertEquals("", prefs().getString("market_pref_subscription_purchases", null));
		assertEquals(List.of(), BillingRegistry.getPurchases(events));
		assertTrue(BillingRegistry.isReady(events));
	}

	@Test
	public void singleQueryRestoreWithoutPurchasesAllowedAndRefreshWhileBusy() throws Exception {
		StoreBillingService store = StoreBillingService.install();
		prefs().edit().putString("market_pref_purchases", "old,")
				.putString("market_pref_subscription_purchases", "old,").commit();
		Events events = register();
		settle(events, "restored true");
		assertEquals("", prefs().getString("market_pref_purchases", null));
		// Without purchasesAllowed only items are queried, so the subscription list keeps its
		// stale value.
		assertEquals("old,", prefs().getString("market_pref_subscription_purchases", null));

		shadowOf(Looper.getMainLooper()).idle();
		BillingRegistry.refreshInventory(events);
		BillingRegistry.refreshInventory(events);
		// The first refresh starts a query; the second finds it running and is dropped.
		shadowOf(Looper.getMainLooper()).runOneTask();
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertFalse(BillingRegistry.isReady(events));
		assertFalse(BillingRegistry.launchPurchaseFlow(events, activity(), "usc"));
		events.seen.clear();
		settle(events, "restored true");
		// The extra sleep and idle give any further query time to finish, so a lone "restored
		// true" after clearing shows that only one query completed, and no buy request reached the
		// store.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(List.of("restored true"), events.seen);
		assertTrue(store.buyRequests.isEmpty());
		assertTrue(BillingRegistry.isReady(events));
	}

	@Test
	public void setupFailsWhenTheBindIsRefused() throws Exception {
		// Simulation is not honoured: this build is not debuggable.
		BillingRegistry.simulationMode = true;
		StoreBillingService.install();
		// The refused bind makes setup report false as the only callback, and purchases are
		// refused afterwards.
		shadowOf(app).setThrowInBindService(new SecurityException("not allowed"));
		Events refused = register();
		settle(refused, "setup false");
		assertEquals(List.of("setup false"), refused.seen);
		assertFalse(BillingRegistry.launchPurchaseFlow(refused, activity(), "usc"));
	}

	@Test
	public void lostServiceEndsPurchaseAndRefreshAsFailuresKeepingStoredItems() throws Exception {
		StoreBillingService store = StoreBillingService.install();
		Events events = register();
		settle(events, "restored true");
		prefs().edit().putString("market_pref_purchases", "usc,").commit();
		List<android.content.ServiceConnection> bound = shadowOf(app).getBoundServiceConnections();
		// Disconnecting the last bound connection stands for losing the store service after setup.
		bound.get(bound.size() - 1).onServiceDisconnected(null);

		// The purchase request is accepted but ends as a failed purchase with a null sku, and a
		// refresh ends as a failed restore. The registry stays ready and still reports the stored
		// usc item.
		assertTrue(BillingRegistry.launchPurchaseFlow(events, activity(), "usc"));
		settle(events, "purchased null false");
		assertTrue(BillingRegistry.isReady(events));
		BillingRegistry.refreshInventory(events);
		settle(events, "restored false");

		assertEquals(List.of("setup true", "ready", "restored true", "purchased null false", "restored false"),
				events.seen);
		assertEquals(List.of("usc"), BillingRegistry.getPurchases(events));
		assertTrue(store.buyRequests.isEmpty());
	}

	@Test
	public void simulatedPurchasesInADebuggableBuild() throws Exception {
		app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		BillingRegistry.simulationMode = true;
		Events events = register();
		settle(events, "restored true");
		Activity activity = activity();

		// The first simulated purchase of usc succeeds, and buying it again reports failure. The
		// item is stored only under the simulation key, while the regular purchase key stays
		// unset.
		assertTrue(BillingRegistry.launchPurchaseFlow(events, activity, "usc"));
		assertTrue(BillingRegistry.launchPurchaseFlow(events, activity, "usc"));

		assertEquals(List.of("setup true", "ready", "restored true", "purchased usc true", "purchased usc false"),
				events.seen);
		assertEquals("usc,", prefs().getString("market_pref_simulation_purchases", null));
		assertNull(prefs().getString("market_pref_purchases", null));
		assertEquals(List.of("usc"), BillingRegistry.getPurchases(events));
	}

	@Test
	public void unregisterDropsPendingWorkAndUnbindsTheStore() throws Exception {
		StoreBillingService store = StoreBillingService.install();
		// early is unregistered before any looper task runs, so none of its setup callbacks ever
		// arrive.
		Events early = register();
		BillingRegistry.unregister(early);
		Events late = register();
		// Up to the end of setup: the restore query is then running on the helper's thread.
		while (!late.seen.contains("ready")) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// Unregistering while the restore runs drops its result, so late sees only setup and
		// ready. Afterwards no store connection is bound, exactly one was unbound, and purchases
		// are refused.
		BillingRegistry.unregister(late);
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(List.of(), early.seen);
		assertEquals(List.of("setup true", "ready"), late.seen);
		assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
		assertFalse(BillingRegistry.launchPurchaseFlow(late, activity(), "usc"));
		assertTrue(store.buyRequests.isEmpty());
	}
}
