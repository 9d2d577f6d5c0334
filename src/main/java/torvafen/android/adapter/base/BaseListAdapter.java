package torvafen.android.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over dataList. setData keeps the given list itself (null gives an empty one),
 * addData appends; both refresh the list.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	public List<T> dataList = new ArrayList<T>();
	public Context context;
	public LayoutInflater inflater;

	public BaseListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void setData(List<T> datas) {
		dataList = datas == null ? new ArrayList<T>() : datas;
		notifyDataSetChanged();
	}

	public void addData(List<T> datas) {
		if (datas != null) {
			dataList.addAll(datas);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public T getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
