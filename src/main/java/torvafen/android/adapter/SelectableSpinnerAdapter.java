package torvafen.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner adapter of the action bar's menu: each row shows an item's label.
 */
public class SelectableSpinnerAdapter extends BaseAdapter {

	public static class SelectableMenuItem {
		public String label;
		public long id;

		public SelectableMenuItem(String label, long id) {
			this.label = label;
			this.id = id;
		}
	}

	public final List<SelectableMenuItem> items = new ArrayList<SelectableMenuItem>();
	private final LayoutInflater inflater;

	public SelectableSpinnerAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public final SelectableMenuItem getMenuItem(int position) {
		return position >= 0 && position < items.size() ? items.get(position) : null;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return items.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bind(position, convertView, parent, android.R.layout.simple_spinner_item);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return bind(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
	}

	private View bind(int position, View convertView, ViewGroup parent, int layout) {
		if (convertView == null) {
			convertView = inflater.inflate(layout, parent, false);
		}
		((TextView) convertView).setText(items.get(position).label);
		return convertView;
	}
}
