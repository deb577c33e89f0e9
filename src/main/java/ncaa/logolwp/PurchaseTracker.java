/*
 * Keeps a process-wide list of purchased item ids and stores it in the shared preferences as one
 * encrypted string. CryptoUtil joins and encrypts the ids with a per-installation random UUID as
 * the seed, and that UUID is saved in the same preferences. load fills the list once per process.
 * addItem encrypts with the installationId that load sets, so load is expected to run first.
 */
package ncaa.logolwp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PurchaseTracker {
    /**
     * Empty and duplicate ids are ignored. Otherwise the whole list is joined, so [a, b] becomes
     * "a,b", then encrypted and committed. If encryption fails, the id stays in memory but is not
     * saved.
     */
    public static void addItem(Context context, String id) {
        if (TextUtils.isEmpty(id))
            return;

        boolean found = false;

        for (String item : items) {
            if (TextUtils.equals(item, id)) {
                found = true;
                break;
            }
        }

        if (!found) {
            items.add(id);

            String string = "";

            for (String item : items) {
                string = string + item + ",";
            }

            if (string.length() > 0)
                string = string.substring(0, string.length() - 1);

            final String encoded;
            try {
                encoded = CryptoUtil.encrypt(installationId, string);
            } catch (Exception e) {
                return;
            }

            if (!TextUtils.isEmpty(encoded)) {
                final SharedPreferences prefs = getPrefs(context);
                final SharedPreferences.Editor e = prefs.edit();
                e.putString("pref_tj_items", encoded);
                e.commit();
            }
        }
    }

    /**
     * Returns the live static list, not a copy.
     */
    public static List getItems() {
        return items;
    }

    public static void load(Context context) {
        if (initialized)
            return;

        installationId = loadInstallationId(context);

        final SharedPreferences prefs = getPrefs(context);
        final String encrypted = prefs.getString("pref_tj_items", "");
        String raw = "";
        try {
            // Any failure to decrypt leaves raw empty, so the list loads empty. Splitting "" gives
            // one empty string, which the loop skips.
            raw = CryptoUtil.decrypt(installationId, encrypted);
        } catch (Exception e) {
            // Skip it.
        }

        final String[] split = raw.split(",");
        items.clear();

        for (String s : split) {
            if (!TextUtils.isEmpty(s))
                items.add(s);
        }

        initialized = true;
    }

    private static String loadInstallationId(Context context) {
        final SharedPreferences prefs = getPrefs(context);
        String id = prefs.getString("pref_installation_id", "");

        // The UUID is made and committed on first use and reused afterwards. load depends on this
        // to decrypt what earlier runs saved.
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();

            final SharedPreferences.Editor ed = prefs.edit();
            ed.putString("pref_installation_id", id);
            ed.commit();
        }

        return id;
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(
                "WallpaperPrefs",
                PrefsConstants.prefsMode);
    }

    private static String installationId = "";
    private static ArrayList<String> items = new ArrayList<>();
    private static boolean initialized = false;
}
