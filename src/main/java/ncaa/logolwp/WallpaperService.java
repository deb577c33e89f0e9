/*
 * Live wallpaper service that draws with LogoWallpaperRenderer and keeps the renderer's school in
 * step with pref_school in WallpaperPrefs. It loads PurchaseStore, registers settingsWatcher with
 * BillingRegistry and listens for preference changes, releasing both in onDestroy. On each
 * relevant change it checks whether the chosen school is owned, meaning one of the first three
 * array values or reported by PurchaseStore. While settingsWatcher is idle, an unowned new choice
 * triggers an inventory refresh through settingsWatcher, and an unowned unchanged choice falls
 * back to the default school.
 */
package ncaa.logolwp;

import android.content.SharedPreferences;
import android.text.TextUtils;

import valrarix._engine30.ResourceHelper;
import valrarix.billing.BillingRegistry;
import valrarix.billing.BillingHelper;

import purchase.PurchaseStore;

import java.util.List;

import twothumbz.ncaa.logolwptj.R;

public final class WallpaperService extends valrarix._engine30.GLWallpaperService
        implements SharedPreferences.OnSharedPreferenceChangeListener
{

    final WallpaperUpdateListener settingsWatcher;
    final WallpaperCallback purchaseWatcher;
    final EngineState tapjoyWatcher;

    /**
     * Initial value so that the first pass from onCreate sees the stored school as a change,
     * unless the stored school equals this string.
     */
    private String currentSchool = "nobody";

    private BillingHelper billingHelper = null;

    public WallpaperService()
    {
        super();
        settingsWatcher = new WallpaperUpdateListener(this);
        purchaseWatcher = new WallpaperCallback(this);
        tapjoyWatcher = new EngineState(this);
    }

    protected LogoWallpaperRenderer createRenderer()
    {
        return new LogoWallpaperRenderer();
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        PurchaseStore.loadPrefs(this);

        BillingRegistry.clearSimulationMode(false);

        BillingRegistry.setLogLevel(BillingRegistry.LOG_NONE);

        BillingRegistry.register(this.settingsWatcher, this, "YOUR_LICENSE_PUBLIC_KEY");

        SharedPreferences prefs = this.getSharedPreferences(
                "WallpaperPrefs", PrefsConstants.prefsMode);
        prefs.registerOnSharedPreferenceChangeListener(this);
        // An empty key runs the full pref_school branch, applying the stored school to the
        // renderer at startup.
        onSharedPreferenceChanged(prefs, "");
    }

    @Override
    public Engine onCreateEngine()
    {
        return new AnalyticsWallpaperEngine(this);
    }

    @Override
    public void onDestroy()
    {
        /*
         * Unregister the preference and billing listeners.
         */
        SharedPreferences prefs = this.getSharedPreferences(
                "WallpaperPrefs", PrefsConstants.prefsMode);
        prefs.unregisterOnSharedPreferenceChangeListener(this);

        BillingRegistry.unregister(settingsWatcher);

        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
            String key)
    {
        boolean schoolChange = false;
        boolean schoolFree = false;

        // A licensed free school needs no handling here.
        if (TextUtils.equals(key, "pref_free_school"))
        {
            String freeSchool = PurchaseStore.getLicensedFreeSchool();
            if (!TextUtils.isEmpty(freeSchool))
            {
            }
        }

        // A non-empty purchased list requests an inventory refresh even when the selected school
        // did not change.
        if (TextUtils.equals(key, "pref_purchased_schools"))
        {
            List schools = PurchaseStore.getPurchasedSchools();
            if (schools.size() > 0)
            {
                schoolFree = true;
            }
        }

        // If the user changed the selected school.
        if (TextUtils.isEmpty(key) || TextUtils.equals(key, "pref_school"))
        {
            String schoolPref = sharedPreferences.getString(
                    "pref_school", ResourceHelper.getString(R.string.pref_school_default));
            if (!TextUtils.equals(schoolPref, currentSchool))
            {
                currentSchool = schoolPref;
                if (!settingsWatcher.active && !settingsWatcher.enabled)
                {
                    schoolChange = true;
                }
            }

            // While settingsWatcher is active or enabled, ownership is not checked and the stored
            // school reaches the renderer unchanged.
            if (!settingsWatcher.active && !settingsWatcher.enabled)
            {
                List schools = PurchaseStore.getAllSchools();
                CharSequence schoolValues[] = getResources().getTextArray(
                        R.array.array_schoolvalues);
                // For example, a newly chosen school that is neither purchased nor one of the
                // first three values sets schoolFree and is still drawn while the refresh runs.
                // The same school seen again with no change is replaced by the default.
                if (!schools.contains(schoolPref)
                        && !TextUtils.equals(schoolPref, schoolValues[0])
                        && !TextUtils.equals(schoolPref, schoolValues[1])
                        && !TextUtils.equals(schoolPref, schoolValues[2]))
                {
                    if (schoolChange)
                    {
                        schoolFree = true;
                    }
                    else
                    {
                        schoolPref = ResourceHelper.getString(R.string.pref_school_default);
                    }
                }
            }

            // Store the school on the renderer.
            LogoWallpaperRenderer renderer = (LogoWallpaperRenderer) this.renderer;
            // The cast holds only if this.renderer is a LogoWallpaperRenderer, the type
            // createRenderer returns.
            renderer.setSchool(schoolPref);
        }

        // If a refresh is needed and the settings watcher is not enabled yet
        // then enable it.
        synchronized (settingsWatcher)
        {
            // Locking settingsWatcher makes checking and setting enabled one step, so changes in
            // quick succession start at most one refreshInventory while enabled stays set.
            if (schoolFree)
            {
                if (!settingsWatcher.enabled)
                {
                    settingsWatcher.enabled = true;
                    BillingRegistry.refreshInventory(settingsWatcher);
                }
            }
        }
    }
}
