/*
 * A tap on an owned school in the picker saves that school through the activity.
 */
package ncaa.logolwp;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import valrarix._engine30.SectionClickListener;

class PurchasedSchoolClickListener implements SectionClickListener {

	PurchasedSchoolClickListener(SchoolPickerActivity aActivity) {
		this.activity = aActivity;
	}

	@Override
	public void onSectionItemClick(AdapterView parent, View clickedView, Adapter sectionAdapter, int index, int sectionIndex, long id) {
		// The item at sectionIndex must be a String school key, or the cast throws
		// ClassCastException.
		activity.saveSchool( (String) sectionAdapter.getItem( sectionIndex ) );
	}

	final SchoolPickerActivity activity;
}
