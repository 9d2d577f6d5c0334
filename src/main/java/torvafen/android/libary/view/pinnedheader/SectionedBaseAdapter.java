package torvafen.android.libary.view.pinnedheader;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * List adapter made of sections: each section is a header row followed by its item rows.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int row, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section);

	@Override
	public int getCount() {
		int count = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			count += getCountForSection(i) + 1;
		}
		return count;
	}

	/** The section a list position falls in, or -1 past the end. */
	public final int getSectionForPosition(int position) {
		return locate(position)[0];
	}

	public final boolean isSectionHeader(int position) {
		return locate(position)[1] == -1;
	}

	// {section, row}; row -1 is the section's header
	private int[] locate(int position) {
		for (int section = 0; section < getSectionCount(); section++) {
			int size = getCountForSection(section) + 1;
			if (position < size) {
				return new int[]{section, position - 1};
			}
			position -= size;
		}
		return new int[]{-1, 0};
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return isSectionHeader(position) ? 0 : 1;
	}

	@Override
	public boolean isEnabled(int position) {
		return !isSectionHeader(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int[] at = locate(position);
		return at[1] == -1 ? getSectionHeaderView(at[0]) : getItemView(at[0], at[1], convertView, parent);
	}
}
