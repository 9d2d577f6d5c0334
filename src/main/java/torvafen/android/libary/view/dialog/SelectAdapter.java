/*
 * Adapter for SelectModel rows, each a TextView showing the item's name. The last row gets
 * main_color and every other row gets black_65.
 */
package torvafen.android.libary.view.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.R;
import torvafen.android.libary.view.SelectModel;

public class SelectAdapter extends ExtendBaseAdapter<SelectModel> {

	public SelectAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_text_select, parent, false);
		}
		TextView $textView = GlobalHolder.get(convertView, R.id.mTextView);
		$textView.setText(getItemAt(position).name);
		// With 4 items, position 3 gets main_color. The colour is set in both branches so a
		// recycled row does not keep the highlight.
		if (position == getItemCount() - 1) {
			$textView.setTextColor(context.getResources().getColor(R.color.main_color));
		} else {
			$textView.setTextColor(context.getResources().getColor(R.color.black_65));
		}
		return convertView;
	}
}
