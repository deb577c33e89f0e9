/*
 * Settings screen for the wallpaper, bound to the WallpaperPrefs file. onCreate inflates the
 * preferences and wires click listeners to five entries. It also connects Tapjoy with a view
 * notifier, registers purchaseWatcher with BillingRegistry and listens for preference changes; the
 * billing registration and the preference listener are released in onDestroy. The change handler
 * applies the same ownership rules as WallpaperService, but it posts a RingtonePreferenceUpdater
 * for the chosen school to the UI thread instead of updating a renderer.
 */
package ncaa.logolwp;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.text.TextUtils;

import com.tapjoy.TapjoyConnect;

import valrarix._engine30.AppRater;
import valrarix._engine30.BaseSettingsActivity;
import valrarix._engine30.ResourceHelper;
import valrarix._engine30.RingtoneInstallListener;
import valrarix._engine30.Settings;
import valrarix.billing.BillingHelper;
import valrarix.billing.BillingRegistry;

import purchase.PurchaseStore;

import java.util.List;

import twothumbz.ncaa.logolwptj.R;

public class WallpaperSettings extends BaseSettingsActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener
{

    /**
     * Looked up by key in onCreate; findPreference leaves it null if the settings XML has no
     * pref_installringtone entry.
     */
    Preference installRingtonePreference;

    RingtoneInstallListener ringtoneListener;

    Settings settingsHelper;

    private SchoolPickerClickListener schoolPickerListener;
    private ShareClickListener shareListener;
    private TapjoyOffersClickListener tapjoyListener;
    private MarketListingClickListener marketListener;
    private MailClickListener mailListener;

    final SettingsWallpaperListener purchaseWatcher;
    final SettingsWallpaperCallback tapjoyWatcher;
    final SettingsFlags billingWatcher;

    /**
     * Initial value so that the first pass from onCreate counts as a change, unless the stored
     * school equals this string.
     */
    private String currentSchool = "nobody";

    private BillingHelper billingHelper = null;

    public WallpaperSettings()
    {
        super();

        purchaseWatcher = new SettingsWallpaperListener(this);
        tapjoyWatcher = new SettingsWallpaperCallback(this);
        billingWatcher = new SettingsFlags(this);
    }

    /**
     * runOnUiThread runs the update at once when on the UI thread and queues it from any other
     * thread.
     */
    private void showStatus(String school)
    {
        this.runOnUiThread(new RingtonePreferenceUpdater(this, school));
    }

    /**
     * Prefixes a key with "rt_", so "goal" becomes "rt_goal".
     */
    public static String toPrefKey(String key)
    {
        return "rt_" + key;
    }

    /**
     * Any exception from ResourceHelper.resolve becomes a null return, so callers must check for
     * null.
     */
    final String readSetting(String id)
    {
        String value = null;

        try
        {
            value = ResourceHelper.resolve(id);
        }
        catch (Exception e)
        {
            value = null;
        }

        return value;
    }

    /**
     * Uses the same file name given to the preference manager in onCreate, so the listener
     * registered on it sees edits made through the preference widgets.
     */
    protected SharedPreferences getPreferences()
    {
        return this.getSharedPreferences("WallpaperPrefs",
                PrefsConstants.prefsMode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The name must be set before addPreferencesFromResource, so that the inflated preferences
        // read and write WallpaperPrefs instead of the default file.
        this.getPreferenceManager().setSharedPreferencesName(
                "WallpaperPrefs");

        addPreferencesFromResource(R.xml.settings);

        // Purchases are loaded before the first change pass at the end of onCreate, whose
        // ownership check reads PurchaseStore.
        PurchaseStore.loadPrefs(this);

        BillingRegistry.clearSimulationMode(false);

        BillingRegistry.setLogLevel(BillingRegistry.LOG_NONE);

        BillingRegistry.register(this.purchaseWatcher, this, "YOUR_LICENSE_PUBLIC_KEY");

        // Initialize Tapjoy connection.
        final SettingsTapPointsNotifier tapPointsNotifier = new SettingsTapPointsNotifier(
                this);
        TapjoyConnect.requestTapjoyConnect(this,
                "YOUR_TAPJOY_APP_ID",
                "YOUR_TAPJOY_SECRET_KEY");

        // The view notifier receives the points notifier created above.
        TapjoyViewCloseListener connectNotifier = new TapjoyViewCloseListener(
                this, tapPointsNotifier);
        TapjoyConnect.getTapjoyConnectInstance().setTapjoyViewNotifier(
                connectNotifier);
        // Reports the Tapjoy action as completed on every onCreate.
        TapjoyConnect.getTapjoyConnectInstance().actionComplete(
                "YOUR_TAPJOY_ACTION_ID");

        // Each findPreference result is used without a null check, so all five keys must exist in
        // the settings XML.
        Preference pickerPref = this.getPreferenceScreen().findPreference(
                "pref_school_picker");
        this.schoolPickerListener = new SchoolPickerClickListener(this);
        pickerPref.setOnPreferenceClickListener(this.schoolPickerListener);

        pickerPref = this.getPreferenceScreen().findPreference(
                "pref_tapjoy");
        this.tapjoyListener = new TapjoyOffersClickListener(this);
        pickerPref.setOnPreferenceClickListener(this.tapjoyListener);

        pickerPref = this.getPreferenceScreen().findPreference(
                "pref_share");
        this.shareListener = new ShareClickListener(this);
        pickerPref.setOnPreferenceClickListener(this.shareListener);

        pickerPref = this.getPreferenceScreen().findPreference(
                "pref_market_listing");
        this.marketListener = new MarketListingClickListener(this);
        pickerPref.setOnPreferenceClickListener(this.marketListener);

        pickerPref = this.getPreferenceScreen().findPreference(
                "pref_mail");
        this.mailListener = new MailClickListener(this);
        pickerPref.setOnPreferenceClickListener(this.mailListener);

        this.installRingtonePreference = this.getPreferenceScreen()
                .findPreference("pref_installringtone");

        SharedPreferences prefs = this.getPreferences();
        prefs.registerOnSharedPreferenceChangeListener(this);
        // TextUtils.isEmpty treats a null key like an empty one, so this runs the full pref_school
        // branch once to show the current status.
        onSharedPreferenceChanged(prefs, null);

        AppRater.appLaunched(this,
                ResourceHelper.getString(R.string.app_name_paid),
                0, 4);
    }

    @Override
    protected void onDestroy()
    {
        // Clean up billing watcher and the preference listener.
        BillingRegistry.unregister(this.purchaseWatcher);
        // Unregistering here stops preference callbacks from reaching the activity once it is
        // destroyed.
        this.getPreferences().unregisterOnSharedPreferenceChangeListener(this);

        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        TapjoyConnect.getTapjoyConnectInstance().appPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Refreshes inventory on every resume, without the enabled check the change handler uses.
        BillingRegistry.refreshInventory(this.purchaseWatcher);
        TapjoyConnect.getTapjoyConnectInstance().appResume();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
            String key)
    {
        boolean schoolFree = false;
        boolean schoolChange = false;

        // A licensed free school needs no handling here.
        if (TextUtils.equals(key, "pref_free_school"))
        {
            String freeSchool = PurchaseStore.getLicensedFreeSchool();
            if (!TextUtils.isEmpty(freeSchool))
            {
            }
        }

        // A non-empty purchased list requests a refresh whatever school is selected.
        if (TextUtils.equals(key, "pref_purchased_schools"))
        {
            List schools = PurchaseStore.getPurchasedSchools();
            if (schools.size() > 0)
            {
                schoolFree = true;
            }
        }

        // If the user changed the selected school.
        if (TextUtils.isEmpty(key)
                || TextUtils.equals(key, "pref_school"))
        {
            String schoolPref = sharedPreferences.getString(
                    "pref_school", ResourceHelper.getString(R.string.pref_school_default));
            if (!TextUtils.equals(schoolPref, currentSchool))
            {
                currentSchool = schoolPref;
                if (!purchaseWatcher.active && !purchaseWatcher.enabled)
                {
                    schoolChange = true;
                }
            }

            // While purchaseWatcher is active or enabled, ownership is not checked and the stored
            // school is shown unchanged.
            if (!purchaseWatcher.active && !purchaseWatcher.enabled)
            {
                List schools = PurchaseStore.getAllSchools();
                CharSequence schoolValues[] = getResources().getTextArray(
                        R.array.array_schoolvalues);
                // For example, if pref_school becomes an unowned school beyond the first three
                // values while the watcher is idle, schoolFree requests a refresh and the chosen
                // school is shown. Had the value not changed, the default school would be shown
                // instead.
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

            // Runs on every pass through this branch, including the initial one from onCreate, so
            // the status follows the school computed above.
            this.showStatus(schoolPref);

        }

        // If a refresh is needed and the purchase watcher is not enabled yet
        // then enable it.
        synchronized (purchaseWatcher)
        {
            // Locking purchaseWatcher makes checking and setting enabled one step, so changes in
            // quick succession start at most one refreshInventory while enabled stays set.
            if (schoolFree)
            {
                if (!purchaseWatcher.enabled)
                {
                    purchaseWatcher.enabled = true;
                    BillingRegistry.refreshInventory(purchaseWatcher);
                }
            }
        }
    }
}
