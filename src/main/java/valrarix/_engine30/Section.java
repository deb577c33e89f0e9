/*
 * Holds one section of a SectionedAdapter: header title, child adapter and click listener. Its
 * observer methods forward registrations to the child adapter.
 */
package valrarix._engine30;

import android.database.DataSetObserver;
import android.widget.Adapter;

class Section {

	final SectionedAdapter parent;
	
	String title;// Text to display for the section header
	Adapter adapter;
	SectionClickListener listener;
	
	Section(SectionedAdapter parent, String title, Adapter adapter, SectionClickListener listener)
	{
		this.parent = parent;
		this.title = title;
		this.adapter = adapter;
		this.listener = listener;
	}
	
	public void registerObserver(DataSetObserver observer)
	{
		adapter.registerDataSetObserver(observer);
	}
	
	public void unregisterObserver(DataSetObserver observer)
	{
		adapter.unregisterDataSetObserver(observer);
	}
	
}
