/*
 * Checks how the store of owned schools merges billing purchases, items added to the purchase
 * tracker and a server-confirmed free item into the wallpaper preferences, and how it reads them
 * back after a simulated restart. Each test seeds shared preferences, calls updatePurchases, and
 * reloads state through freshStart before asserting on the store's static getters. The billing
 * registry is static, so the listener registered in a test is removed after each test.
 */
package purchase;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import ncaa.logolwp.PurchaseTracker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import valrarix._engine30.ResourceHelper;
import valrarix.billing.BillingListener;
import valrarix.billing.BillingRegistry;

@RunWith(RobolectricTestRunner.class)
public class PurchaseStoreTest {

    /**
     * A listener that ignores every callback; it serves only as the key under which the market is
     * registered with the billing registry and looked up there.
     */
    static class Market implements BillingListener {
        public void onInventoryReady() { }
        public void onItemPurchased(String sku, boolean success) { }
        public void onRestoreFinished(boolean success) { }
        public void onSetupStatus(boolean isValid) { }
        public void setPurchaseEnabled(boolean enabled) { }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final Market market = new Market();

    /**
     * Runs after each test so that a registration does not carry over into the next test through
     * the static registry.
     */
    @After
    public void unregister() {
        BillingRegistry.unregister(market);
    }

    @Test
    public void ownedSchoolsComeFromBillingPointsAndTheFreeItemAndReachWallpaperPrefs() throws Exception {
        freshStart();
        // One school owned through billing, stored in the billing preferences' comma-terminated
        // list form.
        app.getSharedPreferences("MarketPrefs", 0).edit().putString("market_pref_purchases", "auburn,").commit();
        PurchaseTracker.addItem(app, "texas");
        BillingRegistry.register(market, app, "YOUR_LICENSE_PUBLIC_KEY");
        // The free item as the tracker stores it once the server has confirmed it.
        ResourceHelper.init(app);
        app.getSharedPreferences("PurchaseTrackerPrefs", Context.MODE_PRIVATE).edit()
                .putString("purchasetracker_pref_purchases_0", "duke,").commit();

        PurchaseStore.updatePurchases(app, market, null, true, true);

        // The billing school comes first and the tracker item after it, joined with commas and
        // with no trailing comma; the free school sits in its own key, stripped of its comma.
        assertEquals("auburn,texas", prefs().getString("pref_purchased_schools", null));
        assertEquals("duke", prefs().getString("pref_free_school", null));
        freshStart();
        assertEquals(List.of("auburn", "texas"), PurchaseStore.getPurchasedSchools());
        // getAllSchools appends the free school after the purchased ones.
        assertEquals(List.of("auburn", "texas", "duke"), PurchaseStore.getAllSchools());
    }

    @Test
    public void aListenerWithoutAMarketKeepsBillingSchoolsAndAnUnlicensedCallerTheStoredFreeSchool() throws Exception {
        prefs().edit().putString("pref_purchased_schools", "auburn").putString("pref_free_school", "duke").commit();
        freshStart();

        // The market is not registered yet here, so the billing list stored earlier is kept as it
        // is.
        PurchaseStore.updatePurchases(app, market, null, true, false);
        assertEquals(List.of("auburn", "duke"), PurchaseStore.getAllSchools());

        // A registered market that owns nothing (a refund) drops the school.
        BillingRegistry.register(market, app, "YOUR_LICENSE_PUBLIC_KEY");
        PurchaseStore.updatePurchases(app, market, null, true, false);
        // Once the market is registered, its empty inventory replaces the stored list with an
        // empty string, while the stored free school is still reported as licensed even though the
        // last argument was false.
        assertEquals("", prefs().getString("pref_purchased_schools", null));
        assertEquals("duke", PurchaseStore.getLicensedFreeSchool());
    }

    /** Starts the points store and PurchaseStore as after a restart. */
    private void freshStart() throws Exception {
        // Clears the tracker's static initialized flag through reflection so that its next use
        // loads from preferences again, as in a fresh process, before PurchaseStore reloads its
        // own state.
        Field initialized = PurchaseTracker.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
        PurchaseStore.loadPrefs(app);
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("WallpaperPrefs", Context.MODE_PRIVATE);
    }
}
