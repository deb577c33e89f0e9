/*
 * Tests the school picker's owned and available lists, its restore of earlier purchases, buying a
 * school with offer points, and the in-app purchase through the store billing service. Before each
 * test the points tracker's static initialized flag is cleared. start() builds the activity and
 * idles the main looper until BillingRegistry reports the picker ready. settle() idles the looper
 * again after each tap or button press, since dialogs and results arrive as posted messages.
 * Without StoreBillingService.install() there is no store, which the last test relies on to make
 * billing and restore fail.
 */
package ncaa.logolwp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.vending.billing.StoreBillingService;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyViewNotifier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import purchase.PurchaseStore;
import valrarix.billing.BillingRegistry;

@RunWith(RobolectricTestRunner.class)
public class SchoolPickerActivityTest {

    @Before
    public void freshPointsStore() throws Exception {
        // Clearing the static flag makes the tracker treat its next use in this test as its first.
        setStatic(PurchaseTracker.class, "initialized", false);
    }

    @Test
    public void listsOwnedSchoolsAsPurchasedAndSavesTheTappedOne() {
        // Loads the tracker before adding, so texas is saved as owned before the picker starts.
        PurchaseTracker.load(RuntimeEnvironment.getApplication());
        PurchaseTracker.addItem(RuntimeEnvironment.getApplication(), "texas");
        prefs().edit().putString("pref_free_school", "duke").commit();
        SchoolPickerActivity picker = start().get();

        // texas bought with points, duke the free school
        assertEquals(List.of("bball", "football", "usa", "duke", "texas"), section(picker, 0));
        List<String> available = section(picker, 1);
        assertEquals(62 - 5, available.size());
        // Schools listed as owned, whether bought like texas or present without a purchase like
        // bball, are not offered again.
        assertFalse(available.contains("texas") || available.contains("bball"));

        // Tapping an owned school saves it as pref_school and finishes the picker.
        tap(picker, "texas");
        assertEquals("texas", prefs().getString("pref_school", null));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void restoreShowsItsProgressUntilItIsDone() {
        // With a store installed, the picker's restore starts at once and shows a progress dialog.
        StoreBillingService.install();
        SchoolPickerActivity picker = start().get();

        boolean progressShown = false;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            progressShown |= dialog instanceof ProgressDialog;
        }
        assertTrue(progressShown);
        // No message dialog followed: currentDialog is null and titles() is empty, so the restore
        // ended without an error.
        assertNull(picker.currentDialog);
        assertEquals(List.of(), titles());
    }

    @Test
    public void enoughPointsBuyTheSchoolWhichStaysOwnedAfterARestart() throws Exception {
        ActivityController<SchoolPickerActivity> controller = start();
        SchoolPickerActivity picker = controller.get();
        // 120 less the 21 points left after the purchase is 99, one more than the 98 the next test
        // finds too few.
        setPoints(120);

        tap(picker, "texas");
        // A tap on an unowned school shows a progress dialog first; the purchase dialog is the
        // latest once the looper has been idled.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        settle();
        AlertDialog purchase = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(purchase).getMessage().toString().contains("You have 120 points"));

        // The neutral button spends points; texas then moves from the available section to the
        // owned one.
        purchase.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        settle();
        assertTrue(section(picker, 0).contains("texas"));
        assertFalse(section(picker, 1).contains("texas"));
        assertEquals(21, picker.tapPoints);

        // The activity goes through pause, stop and destroy and the flag is cleared, so the new
        // picker has to read texas back from saved storage.
        controller.pause().stop().destroy();
        setStatic(PurchaseTracker.class, "initialized", false);
        picker = start().get();
        assertTrue(PurchaseTracker.getItems().contains("texas"));
        assertTrue(section(picker, 0).contains("texas"));
    }

    @Test
    public void tooFewPointsToastAndTheThirdButtonOpensTheOffers() throws Exception {
        SchoolPickerActivity picker = start().get();
        setPoints(98);
        List<String> views = new ArrayList<>();
        // The notifier records "open" when the offers view opens, so the negative button's effect
        // can be checked.
        TapjoyConnect.getTapjoyConnectInstance().setTapjoyViewNotifier(recorder(views));

        tap(picker, "texas");
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        settle();
        assertEquals("Not enough points: earn more with the free offers", ShadowToast.getTextOfLatestToast());
        assertFalse(PurchaseStore.getAllSchools().contains("texas"));

        tap(picker, "texas");
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(views.contains("open"));
    }

    @Test
    public void inAppPurchaseReachesTheStoreAndGrantsNothing() throws Exception {
        StoreBillingService store = StoreBillingService.install();
        SchoolPickerActivity picker = start().get();

        tap(picker, "texas");
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Keeps idling until the store has recorded the buy request and BillingRegistry reports
        // the picker ready again.
        settle(() -> !store.buyRequests.isEmpty() && BillingRegistry.isReady(picker));
        assertEquals(List.of("texas"), store.buyRequests);
        // The store only records the request and sends no purchase back, so texas stays available
        // and unowned.
        assertTrue(section(picker, 1).contains("texas"));
        assertFalse(PurchaseStore.getAllSchools().contains("texas"));
    }

    @Test
    public void withoutAStoreBillingAndRestoreFailAndTheInAppButtonIsNotSupported() {
        SchoolPickerActivity picker = start().get();
        // Without an installed store, the billing check and the restore each fail and show a
        // titled dialog, in that order.
        assertEquals(List.of("Billing not supported", "Restoring failed"), titles());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dismissed here, so the later check of the latest dialog sees only the one that
            // follows the tap.
            dialog.dismiss();
        }

        tap(picker, "texas");
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // The positive button brings the billing failure dialog up again, and it is still showing.
        assertEquals("Billing not supported", title(ShadowDialog.getLatestDialog()));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private static ActivityController<SchoolPickerActivity> start() {
        ActivityController<SchoolPickerActivity> controller =
                Robolectric.buildActivity(SchoolPickerActivity.class).setup();
        // Each test begins only once billing setup has answered, whether it succeeded or failed.
        settle(() -> BillingRegistry.isReady(controller.get()));
        return controller;
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done, while the billing helper answers on its own thread. */
    private static void settle(BooleanSupplier done) {
        // At most 500 rounds of about 10 ms, roughly five seconds. If done never holds, it stops
        // without failing and leaves that to the assertions.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A last idle runs any messages posted by the final answer, even once done is already
        // true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The school keys of a section of the picker's list, in order. */
    private static List<String> section(SchoolPickerActivity picker, int wanted) {
        ListAdapter adapter = ((ListView) picker.findViewById(twothumbz.ncaa.logolwptj.R.id.listView)).getAdapter();
        List<String> schools = new ArrayList<>();
        // Starts at -1 so the first disabled header row begins section 0; enabled rows before any
        // header are never counted.
        int sectionIndex = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (!adapter.isEnabled(i)) {
                sectionIndex++;
            } else if (sectionIndex == wanted) {
                schools.add((String) adapter.getItem(i));
            }
        }
        return schools;
    }

    private static void tap(SchoolPickerActivity picker, String school) {
        ListView list = (ListView) picker.findViewById(twothumbz.ncaa.logolwptj.R.id.listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (school.equals(list.getAdapter().getItem(i))) {
                // Passes the row index as both the position and the id, with no view.
                list.performItemClick(null, i, i);
                return;
            }
        }
        // Fails the test when no row holds the school.
        throw new AssertionError(school + " not listed");
    }

    /** Titles of the message dialogs shown so far. */
    private static List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // ProgressDialog is an AlertDialog too, so it is left out explicitly; untitled dialogs
            // are skipped as well.
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && shadowOf((AlertDialog) dialog).getTitle() != null) {
                titles.add(title(dialog));
            }
        }
        return titles;
    }

    private static String title(Dialog dialog) {
        return shadowOf((AlertDialog) dialog).getTitle().toString();
    }

    private static android.content.SharedPreferences prefs() {
        // The same preferences file the picker saves pref_school and reads pref_free_school from.
        return RuntimeEnvironment.getApplication().getSharedPreferences("WallpaperPrefs", Context.MODE_PRIVATE);
    }

    /** Test-side balance: the stand-in connection starts every install with no points. */
    private static void setPoints(int points) throws Exception {
        Field field = TapjoyConnect.class.getDeclaredField("tapPoints");
        field.setAccessible(true);
        field.setInt(TapjoyConnect.getTapjoyConnectInstance(), points);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // The target is null because the field is static.
        field.set(null, value);
    }

    private static TapjoyViewNotifier recorder(List<String> views) {
        return new TapjoyViewNotifier() {
            public void viewWillOpen(int viewType) { }
            // Only the did-open and did-close callbacks record anything.
            public void viewDidOpen(int viewType) { views.add("open"); }
            public void viewWillClose(int viewType) { }
            public void viewDidClose(int viewType) { views.add("close"); }
        };
    }
}
