/*
 * Lets the user pick a school for the wallpaper, buy one through in-app billing or Tapjoy points,
 * or request a free one. loadSchools reads the school value and name arrays and marks the first
 * three values, plus every school from PurchaseStore, as owned. It then splits them into purchased
 * and available sections of a SectionedAdapter, and refreshList reruns it and reattaches the
 * adapter. BillingActivity callbacks update PurchaseStore and post runnables to the UI thread, and
 * the numbered dialogs in onCreateDialog present the results. saveSchool writes pref_school to the
 * WallpaperPrefs file, which the wallpaper service and settings screen listen to, and closes the
 * picker.
 */
package ncaa.logolwp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.tapjoy.TJEvent;
import com.tapjoy.TJEventCallback;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyNotifier;

import valrarix._engine30.ResourceHelper;
import valrarix._engine30.SectionItemClickListener;
import valrarix._engine30.SectionedAdapter;
import valrarix.billing.BillingActivity;
import valrarix.billing.BillingHelper;
import valrarix.billing.BillingRegistry;
import valrarix.tracker.FreeItemTracker;

import purchase.PurchaseStore;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import twothumbz.ncaa.logolwptj.R;

public class SchoolPickerActivity extends BillingActivity
{
    GoogleAnalyticsTracker analyticsTracker;

    SectionedAdapter schoolAdapter;
    /**
     * Maps each school value string to its LabeledValue. It is rebuilt from scratch on every
     * loadSchools call, so selected flags set earlier do not carry over.
     */
    Hashtable schoolsByValue;
    /**
     * The purchased and available lists are created once and cleared on each reload, and the
     * adapters built in loadSchools keep references to these same list objects.
     */
    private ArrayList purchasedSchools = null;
    private ArrayList availableSchools = null;
    /**
     * True until the first onInventoryReady call, which flips it so the restore progress runnable
     * is posted at most once.
     */
    private boolean initialCheck = true;
    boolean licenseFailed = false;
    private boolean billingPending = true;
    private boolean restoreDone = false;

    Dialog currentDialog = null;
    private String freeSchoolPurchase = "";
    String selectedSchool = "";
    LabeledValue freeSchoolEntry = null;

    /**
     * Tapjoy point balance. It starts at -1, so spendTapPoints2 shows the not-enough toast until a
     * value of at least 99 is stored.
     */
    int tapPoints = -1;

    /*
     * Tapjoy points and event handling.
     */
    final TapjoyNotifier tapPointsNotifier;
    private final TJEventCallback tapjoyEventCallback;
    private TJEvent freeSchoolEvent;

    /*
     * In-app Billing
     */
    final SchoolPurchaseListener purchaseListener;
    final ViewState billingHelper;

    private BillingHelper schoolEntry = null;
    boolean loaded = false;

    public SchoolPickerActivity()
    {
        tapPointsNotifier = new PointsNotifier(this);
        tapjoyEventCallback = new TapjoyEventListener(this);
        freeSchoolEvent = null;

        purchaseListener = new SchoolPurchaseListener(this);
        billingHelper = new ViewState(this);
    }

    /**
     * Rebuilds the adapter and attaches it. The null check lets this run before the layout is
     * inflated, in which case only the data is rebuilt.
     */
    final void refreshList()
    {
        loadSchools();
        ListView typeList = (ListView) findViewById(R.id.listView);
        if (schoolAdapter != null && typeList != null)
        {
            typeList.setAdapter(schoolAdapter);
        }
    }

    /**
     * Warning alert whose OK button has no listener, so OK only dismisses it; it is not
     * cancelable, so the back key does not close it.
     */
    private Dialog createMessageDialog(int titleId, int messageId)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(titleId)
                .setIcon(android.R.drawable.stat_sys_warning)
                .setMessage(messageId).setCancelable(false)
                .setNeutralButton(android.R.string.ok, null);

        return builder.create();
    }

    private Dialog createTextDialog(String title, String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(title).setMessage(message)
                .setCancelable(false)
                .setNeutralButton(android.R.string.ok, null);

        return builder.create();
    }

    /**
     * commit() writes synchronously before finish(), so the new value is stored when the picker
     * closes. WallpaperService and WallpaperSettings both listen to WallpaperPrefs and react to
     * the pref_school key.
     */
    void saveSchool(String school)
    {
        SharedPreferences prefs = this.getSharedPreferences(
                "WallpaperPrefs", PrefsConstants.prefsMode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("pref_school", school);
        editor.commit();

        finish();
    }

    /**
     * Logs a generic page view and one suffixed with the school value. If BillingRegistry is not
     * ready nothing further happens; if the purchase flow cannot be launched, dialog 2 (billing
     * not supported) is shown.
     */
    synchronized void purchaseSchool(String school)
    {
        if (analyticsTracker != null)
        {
            analyticsTracker.trackPageView("/NCAALogoLWPTJPurchase");
            analyticsTracker.trackPageView("/NCAALogoLWPTJPurchase-" + school);
        }

        if (BillingRegistry.isReady(this))
        {
            if (!BillingRegistry.launchPurchaseFlow(this, this, school))
            {
                showDialog(2);
            }
        }
    }

    private void loadSchools()
    {
        // Values and names are read as parallel arrays, so the names array must be at least as
        // long as the values array. The values array must hold at least three entries because
        // indexes 0 to 2 are read directly.
        CharSequence schoolValues[] = getResources().getTextArray(
                R.array.array_schoolvalues);
        CharSequence schoolNames[] = getResources().getTextArray(
                R.array.array_schoolnames);

        this.schoolsByValue = new Hashtable();
        for (int i = 0; i < schoolValues.length; i++)
        {
            this.schoolsByValue.put(schoolValues[i].toString(),
                    new LabeledValue(schoolValues[i].toString(),
                            schoolNames[i].toString()));
        }

        // The first three values are marked owned unconditionally; these are the same three
        // entries WallpaperService and WallpaperSettings accept without a purchase.
        LabeledValue masterSchool = (LabeledValue) this.schoolsByValue
                .get(schoolValues[0].toString());
        if (masterSchool != null)
        {
            masterSchool.selected = true;
        }

        masterSchool = (LabeledValue) this.schoolsByValue
                .get(schoolValues[1].toString());
        if (masterSchool != null)
        {
            masterSchool.selected = true;
        }

        masterSchool = (LabeledValue) this.schoolsByValue
                .get(schoolValues[2].toString());
        if (masterSchool != null)
        {
            masterSchool.selected = true;
        }

        SharedPreferences prefs = this.getSharedPreferences(
                "WallpaperPrefs", PrefsConstants.prefsMode);
        selectedSchool = prefs.getString("pref_school",
                getString(R.string.pref_school_default));

        // Every school PurchaseStore reports is also marked owned. Reported schools that are not
        // in the values array are ignored because their lookup returns null.
        List schools = PurchaseStore.getAllSchools();
        if (schools != null)
        {
            for (int i = 0; i < schools.size(); i++)
            {
                masterSchool = (LabeledValue) this.schoolsByValue.get(schools
                        .get(i));
                if (masterSchool != null)
                {
                    masterSchool.selected = true;
                }
            }
        }

        // The stored choice is kept only if it matches the name field of an owned entry. Otherwise
        // it falls back to the default string resource, so a stored school with no purchase on
        // record reverts to the default.
        boolean found = false;
        for (Object next : this.schoolsByValue.values())
        {
            LabeledValue aUnit = (LabeledValue) next;
            if (aUnit.selected)
            {
                if (TextUtils.equals(selectedSchool, aUnit.name))
                {
                    found = true;
                    break;
                }
            }
        }

        if (!found)
        {
            selectedSchool = getString(R.string.pref_school_default);
        }

        if (this.purchasedSchools == null)
        {
            this.purchasedSchools = new ArrayList();
        }
        if (this.availableSchools == null)
        {
            this.availableSchools = new ArrayList();
        }

        // The lists are filled after the adapters are built; because the adapters hold the same
        // list objects, they still show the entries added below.
        this.purchasedSchools.clear();
        this.availableSchools.clear();
        this.schoolAdapter = new SchoolHeaderAdapter(this);
        this.schoolAdapter
                .addSection(
                        getString(R.string.header_schools_purchased),
                        new SchoolListAdapter(this, this,
                                R.layout.schoolpicker_purchaseditem,
                                this.purchasedSchools),
                        new PurchasedSchoolClickListener(this));

        // Walking the values array instead of the hashtable keeps resource order in both sections.
        // Every lookup here succeeds because each value was put into the table above.
        boolean hasAvailables = false;
        for (int i = 0; i < schoolValues.length; i++)
        {
            LabeledValue aUnit = (LabeledValue) this.schoolsByValue
                    .get(schoolValues[i].toString());

            if (aUnit.selected)
            {
                this.purchasedSchools.add(aUnit.name);
            }
            else
            {
                this.availableSchools.add(aUnit.name);
                hasAvailables = true;
            }
        }

        // The available section is added only when at least one school is unowned, so owning every
        // school leaves a single section.
        if (hasAvailables)
        {
            this.schoolAdapter
                    .addSection(
                            getString(R.string.header_schools_available),
                            new SchoolListAdapter(this, this,
                                    R.layout.schoolpicker_availableitem,
                                    this.availableSchools),
                            new AvailableSchoolClickListener(this));
        }
    }

    /**
     * After two analytics page views, asks FreeItemTracker for the school with purchaseListener as
     * callback. This happens only when freeSchoolPurchase is empty and billingHelper.isLocked()
     * returns true; otherwise only the analytics run.
     */
    synchronized void grantFreeSchool(String school)
    {
        if (analyticsTracker != null)
        {
            analyticsTracker.trackPageView("/NCAALogoLWPTJPurchaseFree");
            analyticsTracker.trackPageView("/NCAALogoLWPTJPurchaseFree-" + school);
        }

        if (TextUtils.isEmpty(freeSchoolPurchase)
                && this.billingHelper.isLocked())
        {
            FreeItemTracker.request(this.purchaseListener, school);
        }
    }

    /**
     * Spend Tapjoy points.
     */
    final synchronized void spendTapPoints2(String school)
    {
        // 99 points is both the threshold and the amount spent. For example, 150 points on an
        // unowned school starts a spend of 99 with a TapjoySpendPointsNotifier2 for that school,
        // while 98 points shows the not-enough toast and removes dialog 7.
        if (tapPoints >= 99)
        {
            boolean purchased = false;
            // A school already in PurchaseTracker's items is not charged again; dialog 7 is simply
            // removed.
            Iterator itr = PurchaseTracker.getItems().iterator();
            while (itr.hasNext())
            {
                if (TextUtils.equals(school, (String) itr.next()))
                {
                    purchased = true;
                    break;
                }
            }

            if (!purchased)
            {
                // Dialog 7 stays open in this branch, because nothing here removes it after the
                // spend request.
                TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(99,
                        new TapjoySpendPointsNotifier2(this, school));
            }
            else
            {
                removeDialog(7);
            }
        }
        else
        {
            Toast toast = Toast.makeText(this,
                    R.string.dialog_tapjoy_notenough, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, 200);
            toast.show();

            removeDialog(7);
        }
    }

    /**
     * Returns null when freeSchoolEntry is unset, which makes onCreateDialog return null for id 4.
     * The icon is the drawable named "icon_" plus the entry's name field; getIdentifier returns 0
     * when no such drawable exists.
     */
    private Dialog buildFreeSchoolDialog()
    {
        Dialog dialog = null;

        if (freeSchoolEntry != null)
        {
            Log.d("NCAA-Logo",
                    "Building a new free dialog with school ["
                            + freeSchoolEntry.name + "]");

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    this);

            alertDialogBuilder.setTitle(freeSchoolEntry.value);
            int resId = getResources().getIdentifier(
                    "icon_" + freeSchoolEntry.name, "drawable",
                    getPackageName());
            alertDialogBuilder.setIcon(resId);
            alertDialogBuilder.setMessage(getString(
                    R.string.purchase_free_school, freeSchoolEntry.value));

            // Set whether the dialog is cancelable or not.
            alertDialogBuilder.setCancelable(true);

            // Cancel button
            alertDialogBuilder.setNegativeButton(android.R.string.cancel,
                    new DismissDialogClickListener(this));

            // Yes button
            alertDialogBuilder.setPositiveButton(android.R.string.ok,
                    new ConfirmPurchaseClickListener(this));

            // Create dialog
            dialog = alertDialogBuilder.create();

            // Cancellation Event Listening
            dialog.setOnCancelListener(new DialogCancelListener2(this));
        }

        return dialog;
    }

    private Dialog buildLicenseFailedDialog()
    {
        AlertDialog.Builder failedDialog = new AlertDialog.Builder(this);

        failedDialog
                .setTitle(R.string.dialog_license_check_failed_title)
                .setIcon(android.R.drawable.stat_sys_warning)
                .setMessage(
                        getString(
                                R.string.dialog_license_check_failed_message,
                                getString(R.string.app_name_paid)))
                .setCancelable(true)
                .setNeutralButton(R.string.dialog_license_check_failed_button,
                        new MarketSelfClickListener(this));

        return failedDialog.create();
    }

    /**
     * Returns null when freeSchoolEntry is unset. getQuantityString uses tapPoints to pick the
     * plural form and again as the last format argument, after the school, the Tapjoy price and
     * the points price. Activity caches each dialog from onCreateDialog by id, so the text
     * reflects freeSchoolEntry and tapPoints when it was built. removeDialog(7) discards it, so
     * the next showDialog(7) builds it afresh.
     */
    private Dialog buildPurchaseDialog()
    {
        Dialog dialog = null;

        if (freeSchoolEntry != null)
        {
            Log.d("NCAA-Logo",
                    "Building a new purchase dialog with school ["
                            + freeSchoolEntry.name + "]");

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    this);

            alertDialogBuilder.setTitle(freeSchoolEntry.value);
            int resId = getResources().getIdentifier(
                    "icon_" + freeSchoolEntry.name, "drawable",
                    getPackageName());
            alertDialogBuilder.setIcon(resId);
            alertDialogBuilder.setMessage(getResources()
                    .getQuantityString(R.plurals.purchase_school, tapPoints,
                            freeSchoolEntry.value,
                            getString(R.string.price_school_tapjoy),
                            getString(R.string.price_school_points), tapPoints));

            // Set whether the dialog is cancelable or not.
            alertDialogBuilder.setCancelable(true);

            // In-app purchase button
            alertDialogBuilder.setPositiveButton(getString(
                    R.string.purchase_school_iap,
                    getString(R.string.price_school_tapjoy)),
                    new RestoreDialogListener(this));

            // Tapjoy button
            alertDialogBuilder.setNeutralButton(R.string.purchase_school_tapjoy,
                    new SchoolSelectListener(this));

            // More Tapjoy points button
            alertDialogBuilder.setNegativeButton(
                    R.string.purchase_school_more_tapjoy,
                    new TapjoyMorePointsListener(this));

            // Create dialog
            dialog = alertDialogBuilder.create();

            // Cancellation Event Listening
            dialog.setOnCancelListener(new DialogCancelListener(this));
        }

        return dialog;
    }

    /**
     * Not cancelable, so it stays until code dismisses or removes dialog 8.
     */
    private Dialog buildLoadingDialog()
    {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage(getString(R.string.dialog_loading));
        return dialog;
    }

    @Override
    protected String getPublicKey()
    {
        return "YOUR_LICENSE_PUBLIC_KEY";
    }

    /**
     * Refreshes PurchaseStore with billingHelper's current availability and lock state, then posts
     * RefreshRunnable3. runOnUiThread runs it at once on the UI thread or queues it from any other
     * thread. sku and granted are not used here.
     */
    @Override
    public void onItemPurchased(final String sku, final boolean granted)
    {
        PurchaseStore.updatePurchases(this, this, this.purchaseListener,
                this.billingHelper.isAvailable(), this.billingHelper.isLocked());
        this.runOnUiThread(new RefreshRunnable3(this));
    }

    /**
     * Hands granted to LoadCompleteRunnable on the UI thread.
     */
    @Override
    public void onSetupStatus(final boolean granted)
    {
        this.runOnUiThread(new LoadCompleteRunnable(this, granted));
    }

    @Override
    public void setPurchaseEnabled(final boolean result)
    {
    }

    /**
     * Being synchronized, together with initialCheck, means concurrent calls post
     * RestoreProgressRunnable only once.
     */
    @Override
    public synchronized void onInventoryReady()
    {
        if (this.initialCheck)
        {
            this.initialCheck = false;

            this.runOnUiThread(new RestoreProgressRunnable(this));
        }
    }

    /**
     * A false result sets licenseFailed. Purchases are then refreshed in PurchaseStore and
     * RestoreDoneRunnable is posted to the UI thread.
     */
    @Override
    public synchronized void onRestoreFinished(final boolean result)
    {
        if (!result)
        {
            this.licenseFailed = true;
        }

        this.billingPending = false;

        PurchaseStore.updatePurchases(this, this, this.purchaseListener,
                this.billingHelper.isAvailable(), this.billingHelper.isLocked());

        if (!this.billingPending)
        {
            this.runOnUiThread(new RestoreDoneRunnable(this));
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Billing logging, simulation mode and ResourceHelper are configured before super.onCreate
        // runs.
        BillingRegistry.setLogLevel(BillingRegistry.LOG_NONE);
        BillingRegistry.clearSimulationMode(false);
        ResourceHelper.init(this);

        super.onCreate(savedInstanceState);
        // Stored purchases are loaded before loadSchools, whose owned-school marks read
        // PurchaseStore.getAllSchools.
        PurchaseStore.loadPrefs(this);

        // Initialize Tapjoy connection.
        TapjoyConnect.requestTapjoyConnect(this,
                "YOUR_TAPJOY_APP_ID",
                "YOUR_TAPJOY_SECRET_KEY");

        // Initialize the free school tracking event.
        freeSchoolEvent = new TJEvent(this, "FREE_SCHOOL_PURCHASE",
                tapjoyEventCallback);
        freeSchoolEvent.enableAutoPresent(true);

        // loadSchools must run before the list view gets schoolAdapter; otherwise setAdapter would
        // receive null.
        loadSchools();

        setContentView(R.layout.schoolpicker);
        final ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(schoolAdapter);
        listView.setOnItemClickListener(new SectionItemClickListener());

        // The tracker is started only when this instance has none, with 60 as the dispatch
        // interval in seconds.
        if (analyticsTracker == null)
        {
            // Load Google Analytics
            analyticsTracker = GoogleAnalyticsTracker.getInstance();

            /*
             * Initialize the tracker with the tracking account and dispatch
             * interval as parameters.
             */
            analyticsTracker.startNewSession("YOUR_ANALYTICS_ACCOUNT_ID", 60,
                    this.getBaseContext());
        }

    }

    /**
     * Ids 1 to 3 are fixed warnings: cannot connect, billing not supported and restore failed. Ids
     * 4 and 7 depend on freeSchoolEntry, 5 is the free-school notice, 6 the license failure prompt
     * and 8 the loading spinner. Any other id yields null.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog = null;
        switch (id)
        {
            case 1:
                dialog = createMessageDialog(R.string.dialog_cannot_connect_title,
                                R.string.dialog_cannot_connect_message);
                break;
            case 2:
                dialog = createMessageDialog(
                        R.string.dialog_billing_not_supported_title,
                        R.string.dialog_billing_not_supported_message);
                break;
            case 3:
                dialog = createMessageDialog(
                        R.string.dialog_restoring_failed_title,
                        R.string.dialog_restoring_failed_message);
                break;
            case 4:
                dialog = buildFreeSchoolDialog();
                break;
            case 5:
                dialog = createTextDialog(
                        getString(R.string.dialog_alert_free_school_title),
                        getString(R.string.dialog_alert_free_school_message,
                                getString(R.string.app_name_paid)));
                break;
            case 6:
                dialog = buildLicenseFailedDialog();
                break;
                
            case 7:
                dialog = buildPurchaseDialog();
                break;
            case 8:
                dialog = buildLoadingDialog();
                break;
        }

        return dialog;
    }

    @Override
    public void onDestroy()
    {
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
        // Each resume asks Tapjoy for the current balance with tapPointsNotifier as callback.
        // appResume here pairs with appPause in onPause.
        super.onResume();
        TapjoyConnect.getTapjoyConnectInstance().appResume();
        TapjoyConnect.getTapjoyConnectInstance().getTapPoints(
                tapPointsNotifier);
    }
}
