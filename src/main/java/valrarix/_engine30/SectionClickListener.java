/*
 * Callback for a click on a section item, getting that section's adapter and position indices.
 */
package valrarix._engine30;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

public interface SectionClickListener {

	void onSectionItemClick(AdapterView parent, View clickedView, Adapter sectionAdapter, int index, int sectionIndex, long id);
	
}
