/*
 * Combines several child adapters into one flat list, with one header row before each section's
 * items. Each position-based method walks the sections, subtracting each section's size (its item
 * count plus one) until the position falls inside one. Index 0 within a section is its header, and
 * other indices map to child item index − 1. View types, observers and clicks are routed to the
 * child adapters in the same way.
 */
package valrarix._engine30;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** Adapter that can be used in a ListView to display multiple sections with headers
 *  
 *  Currently only supports text as the header contents
 *  Headers are not selectable in the list
 */
public abstract class SectionedAdapter extends BaseAdapter {

	private List<Section> sections = new ArrayList<Section>();
	/**
	 * Header rows use type 0; each section's own view types are offset above it.
	 */
	private int sectionHeaderType = 0;
	/**
	 * Observers are kept so that sections added later are registered with them too.
	 */
	private List<DataSetObserver> observers = new ArrayList<DataSetObserver>();
	
	protected abstract View getHeaderView(String caption, int index, View convertView, ViewGroup parent);
	
	/**
	 * Example with sections of 2 and 3 items: position 5 is past the first section's 3 rows,
	 * leaving p=2 inside the second section. Its listener gets position 5 and item index p−1=1.
	 */
	public void dispatchItemClick(AdapterView parent, View view, int position, long id)
	{
		Section s = null;
		int p = position;
		for (Section section : sections)
		{
			int size = section.adapter.getCount() + 1;
			// p>0 skips header rows, so clicking a header dispatches nothing.
			if ((p > 0) && (p < size))
			{
				s = section;
				break;
			}
			p -= size;
		}
		if (s != null)
		{
			if (s.listener != null)
				s.listener.onSectionItemClick(parent, view, s.adapter, position, p - 1, id);
		}
	}
	
	/** Adds a new section to the adapter
	 * @param name Text to display in the section's header row
	 * @param listener Listener notified when an item of this section is clicked
	 */
	public void addSection(String name, Adapter adapter, SectionClickListener listener)
	{
		Section newSection = new Section(this, name, adapter, listener);
		for (DataSetObserver observer : observers)
		{
			newSection.registerObserver(observer);
		}
		sections.add(newSection);
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Example: sections of 2 and 3 items give 3 + 4 = 7 rows, with headers at positions 0 and
		// 3.
		int total = 0;
		for (Section section : sections)
		{
			total += section.adapter.getCount() + 1;// Add one for section header
		}
		return total;
	}

	@Override	
	public Object getItem(int position)
	{
		int p = position;
		for (Section section : sections)
		{
			if (p == 0)
				return section;
			int size = section.adapter.getCount() + 1;
			if (p < size)
				return section.adapter.getItem(p - 1);
			p -= size;
		}
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position)
	{
		// Example: if the first section has 1 view type and the second has 2, the first section's
		// items get type 1 and the second's get types 2 and 3.
		int typeOffset = sectionHeaderType + 1;
		int p = position;
		for (Section section : sections)
		{
			if (p == 0)
				return sectionHeaderType;
			int size = section.adapter.getCount() + 1;
			if (p < size)
			{
				return typeOffset + section.adapter.getItemViewType(p - 1);
			}
			
			p -= size;
			
			typeOffset += section.adapter.getViewTypeCount();
		}
		// Positions past the end return -1 here and null in getItem and getView.
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		int i = 0;
		int p = position;
		for (Section section : sections)
		{
			if (p == 0)
			{
				return getHeaderView(section.title, i, convertView, parent);
			}
			int size = section.adapter.getCount() + 1;
			if (p < size)
				return section.adapter.getView(p - 1, convertView, parent);
			p -= size;
			i++;
		}
		return null;
	}

	@Override
	public int getViewTypeCount()
	{
		// Equals 1 for the header plus every child's type count, matching the offsets in
		// getItemViewType.
		int typeCount = 1;
		for (Section section : sections)
		{
			typeCount += section.adapter.getViewTypeCount();
		}
		return typeCount;
	}

	@Override
	public boolean isEnabled(int position)
	{
		// Only header rows are disabled; a position past the end yields -1 and counts as enabled.
		return getItemViewType(position) != sectionHeaderType;
	}
	
	@Override
	public void registerDataSetObserver(DataSetObserver observer)
	{
		super.registerDataSetObserver(observer);
		// Registering on each child adapter too lets a child's data change reach the list
		// directly.
		if (!observers.contains(observer))
			observers.add(observer);
		for (Section section : sections)
		{
			section.registerObserver(observer);
		}
	}
	
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer)
	{
		super.unregisterDataSetObserver(observer);
		if (observers.contains(observer))
			observers.remove(observer);
		for (Section section : sections)
		{
			section.unregisterObserver(observer);
		}
	}
	
}
