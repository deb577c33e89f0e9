/*
 * Supplies the section headers of the school picker's sectioned list, each a text view showing its
 * caption.
 */
package ncaa.logolwp;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import valrarix._engine30.SectionedAdapter;

import twothumbz.ncaa.logolwptj.R;

class SchoolHeaderAdapter extends SectionedAdapter {

	SchoolHeaderAdapter(SchoolPickerActivity aActivity) {
		this.activity = aActivity;
	}

	@Override
	protected View getHeaderView(String caption, int index, View convertView, ViewGroup parent) {
		TextView header = (TextView) convertView;
		// A recycled header arrives as convertView; a new one is inflated only when none is given,
		// with attachToRoot false so the list adds it itself.
		if (header == null) {
			header = (TextView) activity.getLayoutInflater().inflate(
					R.layout.schoolpicker_header, parent, false);
		}
		header.setText(caption);
		return header;
	}

	final SchoolPickerActivity activity;
}
