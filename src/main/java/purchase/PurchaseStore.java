package purchase;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import ncaa.logolwp.PrefsConstants;
import ncaa.logolwp.PurchaseTracker;

import valrarix.billing.BillingListener;
import valrarix.billing.BillingRegistry;
import valrarix.tracker.FreeItemTracker;
import valrarix.tracker.PurchaseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The owned schools, gathered from the billing market, the schools bought with points and the
 * free school, and kept in WallpaperPrefs ("pref_purchased_schools", "pref_free_school") so that
 * every screen and the wallpaper see a change.
 */
public class PurchaseStore {
    /**
     * Loads the owned schools kept in the preferences, with the schools bought with points.
     * @param context Context.
     */
    public static synchronized void loadPrefs(Context context) {
        PurchaseTracker.load(context);

        final SharedPreferences prefs = getPrefs(context);
        purchasedSchools = split(prefs.getString("pref_purchased_schools", ""));
        addAll(purchasedSchools, PurchaseTracker.getItems());
        freeSchool = prefs.getString("pref_free_school", "");
    }

    /**
     * Gets every owned school: the purchased ones and the free one.
     * @return Owned school keys.
     */
    public static synchronized List getAllSchools() {
        final List schools = new ArrayList(purchasedSchools);
        if (!TextUtils.isEmpty(freeSchool) && !schools.contains(freeSchool))
            schools.add(freeSchool);
        return schools;
    }

    /**
     * Gets the schools bought in the billing market or with points.
     * @return Purchased school keys.
     */
    public static synchronized List getPurchasedSchools() {
        return new ArrayList(purchasedSchools);
    }

    /**
     * Gets the free school recorded with the purchase tracker.
     * @return Free school key, empty when there is none.
     */
    public static synchronized String getLicensedFreeSchool() {
        return freeSchool;
    }

    /**
     * Gathers the owned schools again. The callers run it from their billing and purchase
     * notifications, so it notifies no listener itself; the preferences notify their watchers of
     * a value that changed only.
     * @param context Context.
     * @param billingListener Listener whose billing market holds the purchases; a listener with
     *        no market keeps the purchases known before.
     * @param purchaseListener The caller's purchase tracker listener (not called here).
     * @param save Keep the owned schools in WallpaperPrefs.
     * @param licenseFree Take the free school from the free item tracker; otherwise the stored
     *        one stays.
     */
    public static synchronized void updatePurchases(Context context,
            BillingListener billingListener, PurchaseListener purchaseListener,
            boolean save, boolean licenseFree) {
        final SharedPreferences prefs = getPrefs(context);

        final List billing = BillingRegistry.getPurchases(billingListener);
        final List schools = new ArrayList();
        addAll(schools, billing != null ? billing : purchasedSchools);
        addAll(schools, PurchaseTracker.getItems());
        purchasedSchools = schools;

        if (licenseFree) {
            final List items = FreeItemTracker.getItems();
            if (items != null && items.size() > 0)
                freeSchool = (String) items.get(0);
        } else {
            freeSchool = prefs.getString("pref_free_school", freeSchool);
        }

        if (save) {
            final SharedPreferences.Editor editor = prefs.edit();
            editor.putString("pref_purchased_schools", TextUtils.join(",", purchasedSchools));
            editor.putString("pref_free_school", freeSchool);
            editor.commit();
        }
    }

    private static void addAll(List schools, List items) {
        if (items == null)
            return;

        for (Object item : items) {
            if (!TextUtils.isEmpty((String) item) && !schools.contains(item))
                schools.add(item);
        }
    }

    private static List split(String joined) {
        final List schools = new ArrayList();
        for (String school : joined.split(",")) {
            if (!TextUtils.isEmpty(school))
                schools.add(school);
        }
        return schools;
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("WallpaperPrefs", PrefsConstants.prefsMode);
    }

    private static List purchasedSchools = new ArrayList();
    private static String freeSchool = "";
}
