/*
 * Handles a tap on a school not yet owned: it stores that school's entry on the picker activity,
 * replaces dialog 7 with dialog 8 and asks Tapjoy for the point balance, which is delivered to the
 * activity's points notifier.
 */
package ncaa.logolwp;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.tapjoy.TapjoyConnect;

import valrarix._engine30.SectionClickListener;

class AvailableSchoolClickListener implements SectionClickListener {

	AvailableSchoolClickListener(SchoolPickerActivity aActivity) {
		this.activity = aActivity;
	}

	@Override
	public void onSectionItemClick(AdapterView parent, View clickedView, Adapter sectionAdapter, int index, int sectionIndex, long id) {
		// The clicked item is a key into schoolsByValue; the entry stored here is the one
		// ConfirmPurchaseClickListener grants later.
		activity.freeSchoolEntry = (LabeledValue) activity.schoolsByValue.get( sectionAdapter.getItem( sectionIndex ) );

		// Show the loading dialog until the points arrive; PointsNotifier then shows the purchase dialog.
		activity.removeDialog( 7 );
		activity.showDialog( 8 );
		activity.loaded = true;
		TapjoyConnect.getTapjoyConnectInstance().getTapPoints( activity.tapPointsNotifier );
	}

	final SchoolPickerActivity activity;
}
