/*
 * Drives the settings activity through Robolectric to check its launch-counted rating prompt, its
 * default preference values, what each clickable entry starts, how long the billing watcher stays
 * registered, and the per-school ringtone entry. Entries are triggered by calling their click
 * listeners directly. What they start is read back from the shadow activity's queue of started
 * intents. The launch count lives in stored preferences that last across activities within a test,
 * so the first test builds and destroys three activities before the one it inspects.
 */
package ncaa.logolwp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyNotifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import twothumbz.ncaa.logolwptj.R;
import valrarix.billing.BillingRegistry;

@RunWith(RobolectricTestRunner.class)
public class WallpaperSettingsTest {

    /**
     * Fires an entry's click listener as a tap would, asserts that the listener reports the click
     * as handled, and returns the next intent the activity started, or null when the entry started
     * none.
     */
    private static Intent click(WallpaperSettings settings, String key) {
        Preference entry = settings.getPreferenceScreen().findPreference(key);
        assertTrue(entry.getOnPreferenceClickListener().onPreferenceClick(entry));
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void settingsStartEachEntryPromptOnTheFourthLaunchAndUnregisterOnLeaving() {
        // Launches one to three only add to the count; the assertion after the loop shows none of
        // them opened a dialog.
        for (int launch = 1; launch < 4; ++launch) {
            Robolectric.buildActivity(WallpaperSettings.class).setup().destroy();
        }
        assertNull(ShadowDialog.getLatestDialog());
        // The fourth launch is the one expected to show the rating prompt inspected further down.
        ActivityController<WallpaperSettings> controller = Robolectric.buildActivity(WallpaperSettings.class).setup();
        WallpaperSettings settings = controller.get();

        // These values are the defaults on a first run with no stored settings.
        assertEquals("dark", ((ListPreference) settings.getPreferenceScreen().findPreference("pref_bg")).getValue());
        assertEquals("5.0", settings.getPreferences().getString("pref_trail", null));
        assertNotNull(settings.getPreferenceScreen().findPreference("pref_music"));

        assertEquals(SchoolPickerActivity.class.getName(), click(settings, "pref_school_picker").getComponent().getClassName());
        // Runs the tasks the picker click queued on the main looper before the next entry is
        // exercised.
        shadowOf(Looper.getMainLooper()).idle();
        // the offers entry opens the offer wall, whose closing makes the close listener ask for the points
        List<String> balances = new ArrayList<>();
        TapjoyConnect.getTapjoyConnectInstance().setTapjoyViewNotifier(new TapjoyViewCloseListener(settings, new TapjoyNotifier() {
            public void getUpdatePoints(String currencyName, int pointTotal) { balances.add(currencyName); }
            public void getUpdatePointsFailed(String error) { balances.add(error); }
        }));
        // The offers entry starts no activity, so click returns null; idling the looper afterwards
        // delivers the balance callback, and exactly one callback, carrying the currency name
        // "Points", is expected.
        assertNull(click(settings, "pref_tapjoy"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Points"), balances);
        // The share entry starts a wrapper intent whose EXTRA_INTENT holds the actual ACTION_SEND,
        // as a chooser does.
        Intent share = click(settings, "pref_share").getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(settings.getString(R.string.share_text), share.getStringExtra(Intent.EXTRA_TEXT));
        Intent market = click(settings, "pref_market_listing");
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(settings.getString(R.string.market_listing_url), market.getDataString());
        // The mail entry builds its URI as "mailto:" followed by the configured address string.
        Intent mail = click(settings, "pref_mail");
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + settings.getString(R.string.mail_address), mail.getDataString());

        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // The prompt's content holds one container whose children are, in order, the message text
        // and the rate, remind and decline buttons.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) prompt.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((TextView) buttons.getChildAt(0)).getText().toString().startsWith(settings.getString(R.string.rate_enjoy)));
        assertEquals("Rate " + settings.getString(R.string.app_name_paid), ((Button) buttons.getChildAt(1)).getText());
        assertEquals(settings.getString(R.string.rate_remind), ((Button) buttons.getChildAt(2)).getText());
        assertEquals(settings.getString(R.string.rate_no), ((Button) buttons.getChildAt(3)).getText());

        // While the activity lives its purchase watcher is registered, so the registry returns a
        // list; after destroy it returns null, which shows that destroy unregisters it.
        assertNotNull(BillingRegistry.getPurchases(settings.purchaseWatcher));
        controller.pause().stop().destroy();
        assertNull(BillingRegistry.getPurchases(settings.purchaseWatcher));
    }

    @Test
    public void ringtoneEntryInstallsTheSchoolsRingtoneAndIsGoneWithoutOne() throws Exception {
        // One activity serves all three schools, and the entry is looked up again after each
        // commit, so the screen must follow the stored school without a relaunch.
        WallpaperSettings settings = Robolectric.buildActivity(WallpaperSettings.class).setup().get();
        Resources res = settings.getResources();
        for (String school : new String[] { "bball", "usa", "football" }) {
            settings.getPreferences().edit().putString("pref_school", school).commit();
            Preference entry = settings.getPreferenceScreen().findPreference("pref_installringtone");
            // The "usa" school has no ringtone, so its entry is absent from the screen rather than
            // merely disabled.
            if (school.equals("usa")) {
                assertNull(entry);
                continue;
            }
            // Title and audio are both found through the name pattern rt_<school>, once as a
            // string and once as a raw resource, for example rt_bball.
            String title = res.getString(res.getIdentifier("rt_" + school, "string", settings.getPackageName()));
            assertEquals(title, entry.getSummary());
            assertTrue(entry.getOnPreferenceClickListener().onPreferenceClick(entry));
            assertEquals(settings.getString(R.string.ringtoneset), ShadowToast.getTextOfLatestToast());

            // The click must have pointed the default ringtone URI at a media row that carries the
            // school's title, is flagged as a ringtone, and stores bytes equal to the raw resource
            // byte for byte.
            Uri installed = RingtoneManager.getActualDefaultRingtoneUri(settings, RingtoneManager.TYPE_RINGTONE);
            Cursor row = settings.getContentResolver().query(installed, new String[] { MediaStore.MediaColumns.TITLE, MediaStore.Audio.AudioColumns.IS_RINGTONE }, null, null, null);
            assertTrue(row.moveToFirst());
            assertEquals(title, row.getString(0));
            assertEquals(1, row.getInt(1));
            byte[] audio = res.openRawResource(res.getIdentifier("rt_" + school, "raw", settings.getPackageName())).readAllBytes();
            assertArrayEquals(audio, settings.getContentResolver().openInputStream(installed).readAllBytes());
        }
    }
}
