/*
 * Forwards a list's item clicks to the SectionedAdapter behind it, which finds the clicked section
 * and calls its listener. Clicks on lists using other adapters are ignored.
 */
package valrarix._engine30;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

public class SectionItemClickListener implements AdapterView.OnItemClickListener {

	private final SectionedAdapter sectionAdapter = null;
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (sectionAdapter == null)
		{
			Adapter a = parent.getAdapter();
			if (a instanceof SectionedAdapter)
			{
				SectionedAdapter sa = (SectionedAdapter) a;
				sa.dispatchItemClick(parent, view, position, id);
			}
		} else
		{
			sectionAdapter.dispatchItemClick(parent, view, position, id);
		}

	}

}
