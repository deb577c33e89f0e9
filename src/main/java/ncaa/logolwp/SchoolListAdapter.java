/*
 * Builds the school picker rows from a list of keys: each row is inflated from the given layout
 * and its text is filled from the activity's schoolsByValue map.
 */
package ncaa.logolwp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Lists school keys by their names.
 */
class SchoolListAdapter extends ArrayAdapter {

	SchoolListAdapter(Context context, SchoolPickerActivity aActivity, int layoutId, List schools) {
		super(context, layoutId, schools);
		this.activity = aActivity;
		this.layoutId = layoutId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView item = (TextView) convertView;
		// Reuses the recycled row when the list passes one, and inflates the layout only for a new
		// row.
		if (item == null) {
			item = (TextView) activity.getLayoutInflater().inflate(layoutId, parent, false);
		}
		LabeledValue school = (LabeledValue) activity.schoolsByValue.get(getItem(position));
		// Shows the entry's value field, or the key itself when the map has no entry for that key.
		item.setText(school != null ? school.value : (String) getItem(position));
		return item;
	}

	final SchoolPickerActivity activity;
	private final int layoutId;
}
