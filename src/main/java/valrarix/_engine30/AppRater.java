/*
 * Decides on each launch whether to show a rating prompt, and builds that prompt.
 * appLaunchedWithListener keeps a launch count and a first-launch time in the "apprater"
 * preferences. Once both thresholds are met, it passes its open editor to showRateDialog. Each
 * dialog button hands that editor to a click listener, which either sets "dontshowagain" or resets
 * the counters.
 */
package valrarix._engine30;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AppRater {
	private static int daysUntilPrompt = 0;
	private static int launchesUntilPrompt = 0;
	/**
	 * Read by showRateDialog and assigned only by appLaunchedWithListener, so a direct call before
	 * that titles the dialog "Rate " with no name.
	 */
	private static String appName = "";
	
	public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor, final AppRaterListener listener) {
		final Dialog dialog = new Dialog(mContext);
		Resources res = mContext.getResources();
		
		final String appName = AppRater.appName;
		final String packageName = mContext.getPackageName();
		
		dialog.setTitle("Rate " + appName);
		
		((TextView)dialog.findViewById(android.R.id.title)).setSingleLine(false);
		
		LinearLayout ll = new LinearLayout(mContext);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		TextView tv = new TextView(mContext);
		tv.setText(res.getString(StringIds.rate_enjoy) + " " + appName + " " + res.getString(StringIds.rate_support));
		tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		tv.setPadding(7, 0, 7, 5);
		tv.setTextColor(Color.WHITE);
		tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		ll.addView(tv);
		
		Button b1 = new Button(mContext);
		b1.setText("Rate " + appName);
		b1.setOnClickListener(new RateClickListener(mContext, packageName, editor, dialog, listener));
		b1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		ll.addView(b1);
		
		Button b2 = new Button(mContext);
		b2.setText(res.getString(StringIds.rate_remind));
		b2.setOnClickListener(new RemindClickListener(editor, dialog, listener));
		b2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		ll.addView(b2);
		
		Button b3 = new Button(mContext);
		b3.setText(res.getString(StringIds.rate_no));
		b3.setOnClickListener(new DeclineClickListener(editor, dialog, listener));
		b3.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		ll.addView(b3);
		
		dialog.setContentView(ll);
		
		dialog.show();
	}
	
	
	public static boolean appLaunched(Context mContext, String aName, int pDaysUntilPrompt, int pLaunchesUntilPrompt) {
		return appLaunchedWithListener(mContext, aName, pDaysUntilPrompt, pLaunchesUntilPrompt, null);
	}
	
	public static boolean appLaunchedWithListener(Context mContext, String aName, int pDaysUntilPrompt, int pLaunchesUntilPrompt, final AppRaterListener listener) {
		// On Honeycomb and later the file opens with MODE_MULTI_PROCESS, so writes from another
		// process are reloaded; older releases use MODE_PRIVATE.
		SharedPreferences prefs = mContext.getSharedPreferences("apprater",
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
		boolean accepted = false;
		
		// Once the flag is set, no counting is done, no dialog is shown and false is returned.
		if(!prefs.getBoolean("dontshowagain", false)) {
			SharedPreferences.Editor editor = prefs.edit();
		
			appName = aName;
			daysUntilPrompt = pDaysUntilPrompt;
			launchesUntilPrompt = pLaunchesUntilPrompt;
			
			// Increment launch counter
			long launchCount = prefs.getLong("launch_count", 0) + 1;
			editor.putLong("launch_count", launchCount);

			// Get date of first launch
			Long dateFirstLaunch = prefs.getLong("date_firstlaunch", 0);
			// Zero means no first launch is recorded, either fresh or after a remind reset, so the
			// current time is stamped now.
			if(dateFirstLaunch == 0){
				dateFirstLaunch = System.currentTimeMillis();
				editor.putLong("date_firstlaunch", dateFirstLaunch);
			}
			
			// Example: with launchesUntilPrompt = 5 the fifth launch is the first to pass; 0 or 1
			// passes every time because launchCount starts at 1.
			if(launchCount >= launchesUntilPrompt){
				// 24L forces long math; for daysUntilPrompt = 3 the wait is 3 × 86,400,000 =
				// 259,200,000 ms after the first launch.
				if(System.currentTimeMillis() >= dateFirstLaunch + (daysUntilPrompt * 24L * 60 * 60 * 1000)){
					accepted = true;
					showRateDialog(mContext, editor, listener);
				}
			}
			
			// Runs right after show() returns, so the new count is saved before any button is
			// pressed; the click handlers later commit again on this editor.
			editor.commit();
		}		

		return accepted;
	}
	
	/**
	 * Zeroing date_firstlaunch makes the next launch stamp a fresh time, so both the launch and
	 * day thresholds start over.
	 */
	static void resetLaunchCounters(SharedPreferences.Editor aEditor)
	{
		if (aEditor != null)
		{
			aEditor.putLong("launch_count", 0);
			aEditor.putLong("date_firstlaunch", 0);
			aEditor.commit();
		}
	}
	
}
