package com.ixrilio.kurdistantv;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * List adapter made of sections: each section's header row is followed by its items.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	@Override
	public final int getCount() {
		// Each section takes one header row plus its items, so sections of 2 and 3 items give 7
		// rows.
		int count = 0;
		for (int i = 0; i < getSectionCount(); i++)
			count += getCountForSection(i) + 1;
		return count;
	}

	/** The section that list row position falls in. */
	public final int getSectionForPosition(int position) {
		int section = 0;
		// A section of n items covers positions 0..n. With counts 2 and 3, row 3 is past 2,
		// becomes 0, and falls in section 1. Position must be below getCount().
		while (position > getCountForSection(section)) {
			position -= getCountForSection(section) + 1;
			section++;
		}
		return section;
	}

	/** The row's place in its section: -1 for the header, else the item's index. */
	public final int getPositionInSectionForPosition(int position) {
		int section = getSectionForPosition(position);
		for (int i = 0; i < section; i++)
			position -= getCountForSection(i) + 1;
		// With counts 2 and 3, row 4 is in section 1; 4 - 3 = 1, and minus 1 gives item 0. Row 3
		// gives -1, the header.
		return position - 1;
	}

	public final boolean isSectionHeader(int position) {
		return getPositionInSectionForPosition(position) == -1;
	}

	@Override
	public final Object getItem(int position) {
		return getItem(getSectionForPosition(position), getPositionInSectionForPosition(position));
	}

	@Override
	public final long getItemId(int position) {
		return getItemId(getSectionForPosition(position), getPositionInSectionForPosition(position));
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (isSectionHeader(position))
			return getSectionHeaderView(getSectionForPosition(position), convertView, parent);
		return getItemView(getSectionForPosition(position),
				getPositionInSectionForPosition(position), convertView, parent);
	}

	// Headers and items are recycled apart, as their layouts differ.
	@Override
	public final int getItemViewType(int position) {
		// Types must stay below getViewTypeCount, which is 2.
		return isSectionHeader(position) ? 1 : 0;
	}

	@Override
	public final int getViewTypeCount() {
		return 2;
	}
}
