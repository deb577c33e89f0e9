/*
 * Exercises the rating prompt's gate, which opens only once both a launch count and a number of
 * days since the first launch are reached, and the effect of each of its three buttons. Every call
 * to appLaunched counts one launch in the "apprater" preferences and returns whether it showed the
 * prompt. The buttons then reset that state or end prompting.
 */
package valrarix._engine30;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {
	private static final long DAY = 24L * 60 * 60 * 1000;

	private final Activity activity = Robolectric.setupActivity(Activity.class);

	private SharedPreferences prefs() {
		return activity.getSharedPreferences("apprater", 0);
	}

	// 1 rate, 2 remind, 3 decline, under the prompt's text
	private static void press(int button) {
		// Presses a button of the latest prompt by its index in the container, then checks that
		// the click dismissed the dialog.
		ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		((ViewGroup) content.getChildAt(0)).getChildAt(button).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void promptWaitsForBothTheLaunchesAndTheDays() {
		// With the first launch dated three days back and three launches required, calls one and
		// two return false and call three shows the prompt.
		prefs().edit().putLong("date_firstlaunch", System.currentTimeMillis() - 3 * DAY).commit();
		assertFalse(AppRater.appLaunched(activity, "App", 3, 3));
		assertFalse(AppRater.appLaunched(activity, "App", 3, 3));
		assertTrue(AppRater.appLaunched(activity, "App", 3, 3));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// After the clear, the first call stamps the first-launch date as now. The one required
		// launch is then met, but three days are not, until the stored date is moved three days
		// back.
		prefs().edit().clear().commit();
		assertFalse(AppRater.appLaunched(activity, "App", 3, 1));
		prefs().edit().putLong("date_firstlaunch", System.currentTimeMillis() - 2 * DAY).commit();
		assertFalse(AppRater.appLaunched(activity, "App", 3, 1));
		prefs().edit().putLong("date_firstlaunch", System.currentTimeMillis() - 3 * DAY).commit();
		assertTrue(AppRater.appLaunched(activity, "App", 3, 1));
	}

	@Test
	public void remindCountsTheLaunchesAgainWhileRateAndDeclineEndThePrompts() {
		assertTrue(AppRater.appLaunched(activity, "App", 0, 1));
		// Remind resets the launch count to 0. With two launches required, the next call is launch
		// one and returns false, and the call after it shows the prompt again.
		press(2);
		assertEquals(0, prefs().getLong("launch_count", -1));
		assertFalse(AppRater.appLaunched(activity, "App", 0, 2));
		assertTrue(AppRater.appLaunched(activity, "App", 0, 2));

		// Decline ends prompting: even with zero launches and zero days required, nothing is
		// shown.
		press(3);
		assertFalse(AppRater.appLaunched(activity, "App", 0, 0));

		prefs().edit().clear().commit();
		assertTrue(AppRater.appLaunched(activity, "App", 0, 1));
		// Rate opens the store page for this package and, like decline, ends prompting.
		press(1);
		assertEquals("market://details?id=" + activity.getPackageName(),
				shadowOf(activity).getNextStartedActivity().getDataString());
		assertFalse(AppRater.appLaunched(activity, "App", 0, 0));
	}
}
