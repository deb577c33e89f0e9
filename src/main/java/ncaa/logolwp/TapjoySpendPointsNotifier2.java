/*
 * Handles Tapjoy's answer after points are spent on one school: on success it records the school
 * and refreshes the picker, and on failure it only logs.
 */
package ncaa.logolwp;

import android.text.TextUtils;
import android.util.Log;

import com.tapjoy.TapjoySpendPointsNotifier;

import purchase.PurchaseStore;

class TapjoySpendPointsNotifier2 implements TapjoySpendPointsNotifier {

	TapjoySpendPointsNotifier2(SchoolPickerActivity aActivity, String aSchool) {
		this.activity = aActivity;
		this.school = aSchool;
	}

	@Override
	public void getSpendPointsResponse(String currencyName, int pointTotal) {
		// The balance is kept only when it is reported in the currency named Points; the school is
		// recorded whatever the currency.
		if (TextUtils.equals(currencyName, "Points")) {
			activity.tapPoints = pointTotal;
		}

		// Record the school bought with points, then update and refresh the list.
		PurchaseTracker.addItem(activity, school);
		// updatePurchases rebuilds the owned list from the billing purchases and PurchaseTracker,
		// so the school added just before is included; the helper's two flags decide whether to
		// save it and take the free school.
		PurchaseStore.updatePurchases(activity, activity, activity.purchaseListener,
				activity.billingHelper.isAvailable(), activity.billingHelper.isLocked());
		// Android requires view changes on the UI thread, so the refresh is posted there.
		activity.runOnUiThread(new RefreshRunnable3(activity));
	}

	@Override
	public void getSpendPointsResponseFailed(String error) {
		Log.d("NCAA-Logo", "Spending points for [" + school + "] failed [" + error + "]");
	}

	final SchoolPickerActivity activity;
	private final String school;
}
