/*
 * Receives point-balance callbacks and stores the total on the picker activity. While the
 * activity's loaded flag is set, the first success or failure callback clears the flag and posts a
 * runnable to the UI thread that swaps dialog 8 for dialog 7.
 */
package ncaa.logolwp;

import android.text.TextUtils;

import com.tapjoy.TapjoyNotifier;

class PointsNotifier implements TapjoyNotifier {

	PointsNotifier(SchoolPickerActivity aActivity) {
		this.activity = aActivity;
	}
	
	@Override
	public void getUpdatePoints(String currencyName, int pointTotal) {
        // TextUtils.equals accepts null, so a null or other currency name leaves tapPoints
        // unchanged.
        if (TextUtils.equals(currencyName, "Points")){
            // Record the current point total.
        	activity.tapPoints = pointTotal;
        }

        // Re-display the dialog once, clearing the flag first.
        if ( activity.loaded )
        {
        	// Clearing the flag before posting means later callbacks post nothing until the
        	// activity sets loaded again.
        	activity.loaded = false;
            
            activity.runOnUiThread( new PointsUpdatedRunnable(this) );
        }
	}
	
	@Override
	public void getUpdatePointsFailed(String error) {
		if ( activity.loaded )
        {
            activity.loaded = false;
            
            // This does the same dialog swap as on success, but the stored point total is left as
            // it was.
            activity.runOnUiThread( new PointsFailedRunnable(this) );
        }
	}

	final SchoolPickerActivity activity;

};
